/*
 * Builds the settings window for a new game against a UCI engine: computer side, thinking time,
 * optional start position, engine executable and engine options file. Pressing OK reads the
 * fields, shows a waiting window and, on a later event-queue turn, builds an EnginePlayer, hands
 * it to the MainFrame and starts the game there, then hides. The start-position field is filled
 * only from the PositionBuilderFrame after a validated close. The frame keeps the active
 * EnginePlayer, to which play and stopEngine delegate, so those need one successful start first.
 */
package com.sydanex.j2se.playing_uci_chess.swing;

import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.PositionBuilderFrame;
import com.sydanex.j2se.playing_uci_chess.engines_management.EngineOption;
import com.sydanex.j2se.playing_uci_chess.engines_management.EnginePlayer;
import com.sydanex.j2se.playing_uci_chess.engines_management.UCI_Engine_Options_Fetcher;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import translations.MessagesTranslator;

/** class used to display settings dialog for a new game */
public class NewGameFrame extends JFrame{

	
	public NewGameFrame(MainFrame mainFrame) {
		super();
		
		this.mainFrame = mainFrame;
		
		setTitle(MessagesTranslator.getInstance().getMessage("new_game_dialog", "title"));
		// Closing only hides the frame, so the fields and remembered directories survive until the
		// next opening.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		// Zero rows with one column stacks any number of sections vertically.
		setLayout(new GridLayout(0,1));
		
		// These helpers are created once and reused each time the window is opened.
		engineOptionsFetcher = new UCI_Engine_Options_Fetcher();
		positionBuilderFrame = new PositionBuilderFrame();
		waitingFrame = new WaitingFrame(MessagesTranslator.getInstance().getMessage("misc_dialogs", "setting_computer"));
		
		JPanel gameParameters = new JPanel();
		gameParameters.setLayout(new GridLayout(0,1));
		gameParameters.setBorder(BorderFactory.createTitledBorder(MessagesTranslator.getInstance().getMessage("new_game_dialog", "game_parameters")));
		
		/* Computer side selection panel */
		JPanel computerSide = new JPanel();
		computerSide.setLayout(new FlowLayout(FlowLayout.LEFT));
		computerSide.add(new JLabel(MessagesTranslator.getInstance().getMessage("new_game_dialog", "computer_side")));
		
		whiteSide = new JRadioButton(MessagesTranslator.getInstance().getMessage("new_game_dialog", "white_side"));
		blackSide = new JRadioButton(MessagesTranslator.getInstance().getMessage("new_game_dialog", "black_side"));
		computerSideGroup = new ButtonGroup();
		computerSideGroup.add(whiteSide);
		computerSideGroup.add(blackSide);
		// The group makes the choice exclusive; only whiteSide.isSelected() is read later, so
		// blackSide acts only by unselecting white.
		whiteSide.setSelected(true);
		
		computerSide.add(whiteSide);
		computerSide.add(blackSide);
		gameParameters.add(computerSide);
		
		
		/* Computer thinking time selection panel */
		JPanel timePanel = new JPanel();
		timePanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		timePanel.add(new JLabel(MessagesTranslator.getInstance().getMessage("new_game_dialog", "computer_thinking_time")));
		 // Bounded from 10 to 60000 in steps of 1 and read back as an Integer when the
		 // EnginePlayer is built.
		 timeSpinner = new JSpinner(new SpinnerNumberModel(1000,  //initial
			 													10, //min
			 													60000, //max 
			 													1));
		 timePanel.add(timeSpinner);
		gameParameters.add(timePanel);
		
		
		/* Starting position selection panel */
		JPanel startPosition = new JPanel();
		startPosition.setLayout(new FlowLayout(FlowLayout.LEFT));
		startPosition.add(new JLabel(MessagesTranslator.getInstance().getMessage("new_game_dialog", "start_position")));
		txtboxStartPosition = new JTextField(TXTBOX_COLUMNS);
		// Read-only, so a position can only come from the builder frame; left empty it means the
		// standard start.
		txtboxStartPosition.setEditable(false);
		btnChangeStartPosition = new JButton(MessagesTranslator.getInstance().getMessage("new_game_dialog", "change_start_position"));
		btnChangeStartPosition.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				positionBuilderFrame.setVisible(true);
			}
		});
		startPosition.add(txtboxStartPosition);
		startPosition.add(btnChangeStartPosition);
		gameParameters.add(startPosition);
		
		add(gameParameters);
		
		
		JPanel computerParametersPanel = new JPanel();
		computerParametersPanel.setLayout(new GridLayout(0,1));
		computerParametersPanel.setBorder(BorderFactory.createTitledBorder(MessagesTranslator.getInstance().getMessage("new_game_dialog", "computer_parameters")));

		
		/* Engine location selection panel */
		JPanel engineLocation = new JPanel();
		engineLocation.setLayout(new FlowLayout(FlowLayout.LEFT));
		engineLocation.add(new JLabel(MessagesTranslator.getInstance().getMessage("new_game_dialog", "engine")));
		
		txtboxEngineLocation = new JTextField(TXTBOX_COLUMNS);
		btnEngineLocation = new JButton(MessagesTranslator.getInstance().getMessage("new_game_dialog", "change_engine_file"));
		btnEngineLocation.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// engineDirectory is null until a first approved choice, and JFileChooser then
				// opens in the user's default directory.
				JFileChooser fileChooser = new JFileChooser(engineDirectory);
				fileChooser.setAcceptAllFileFilterUsed(true);
				int result = fileChooser.showOpenDialog(NewGameFrame.this);
				if (result == JFileChooser.APPROVE_OPTION) {
					// Remembered so the next chooser opens where the engine was last found.
					engineDirectory = fileChooser.getCurrentDirectory();
					engineFile = fileChooser.getSelectedFile();
					txtboxEngineLocation.setText(engineFile.getAbsoluteFile().toString());
				}
			}
			
		});
		engineLocation.add(txtboxEngineLocation);
		engineLocation.add(btnEngineLocation);
	
		/* Options file location */
		JPanel engineOptions = new JPanel();
		engineOptions.setLayout(new FlowLayout(FlowLayout.LEFT));
		engineOptions.add(new JLabel(MessagesTranslator.getInstance().getMessage("new_game_dialog", "engine_options_file")));
			
		txtboxOptionsFile = new JTextField(TXTBOX_COLUMNS);
		btnChooseOptionsFile = new JButton(MessagesTranslator.getInstance().getMessage("new_game_dialog", "change_engine_options_file"));
		btnChooseOptionsFile.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser fileChooser = new JFileChooser(optionsDirectory);
				// Only .eor files are offered, with no all-files option.
				fileChooser.setAcceptAllFileFilterUsed(false);
				fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Engine option record (*.eor)", "eor"));
				int result = fileChooser.showOpenDialog(NewGameFrame.this);
				if (result == JFileChooser.APPROVE_OPTION) {
					optionsDirectory = fileChooser.getCurrentDirectory();
					optionsFile = fileChooser.getSelectedFile();
					txtboxOptionsFile.setText(optionsFile.getAbsoluteFile().toString());
				}
			}
		});
		btnCreateOptionsFile = new JButton(MessagesTranslator.getInstance().getMessage("new_game_dialog", "build_configuration"));
		btnCreateOptionsFile.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// Reads the text field rather than a previous choice, so a typed path is
					// honoured.
					engineFile = new File(txtboxEngineLocation.getText());
					// Any failure while querying the engine, such as a wrong path or a non-engine
					// file, falls to the catch below and shows an error dialog.
					EngineOption[] engineOptions = engineOptionsFetcher.fetchFrom(engineFile);
					engineOptionFrame = new EngineOptionFrame(engineOptions);
					engineOptionFrame.setVisible(true);
				} 
				catch(Exception e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(
							NewGameFrame.this, 
							MessagesTranslator.getInstance().getMessage("new_game_dialog", "error_opening_engine"), 
							MessagesTranslator.getInstance().getMessage("new_game_dialog", "error"), 
							JOptionPane.ERROR_MESSAGE
					);
				}
															
			}
		});
		
		engineOptions.add(txtboxOptionsFile);
		engineOptions.add(btnChooseOptionsFile);
		engineOptions.add(btnCreateOptionsFile);
				
		computerParametersPanel.add(engineLocation);
		computerParametersPanel.add(engineOptions);

		add(computerParametersPanel);
				
		
		
		
		/* Validation panel */
		JPanel validationPanel = new JPanel();
		validationPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		btnValidate = new JButton(MessagesTranslator.getInstance().getMessage("misc_dialogs", "ok_button"));
		btnCancel = new JButton(MessagesTranslator.getInstance().getMessage("misc_dialogs", "cancel_button"));
		
		// Cancel only hides the window, leaving the current engine and game untouched.
		btnValidate.addActionListener(e->this.tryToStartNewGame());
		btnCancel.addActionListener(e->{NewGameFrame.this.setVisible(false);});
		
		validationPanel.add(btnValidate);
		validationPanel.add(btnCancel);
		add(validationPanel);

		// listen to change position requests.
		positionBuilderFrame.addWindowListener(new WindowAdapter() {
			// Deactivation happens whenever the builder loses focus, so the validation check keeps
			// cancelled edits from reaching the field.
			public void windowDeactivated(WindowEvent e) {
				if (positionBuilderFrame.isLastClosingValidation()) {
					txtboxStartPosition.setText(positionBuilderFrame.getFenValue());
				}
			}
		});
		
		// Sizes the window to its content, then centres it on screen.
		pack();
		setLocationRelativeTo(null);
	}
	
	/**
	 * enginePlayer stays null until a new game has started successfully, so calling this earlier
	 * throws NullPointerException.
	 */
	public String play(String fenPosition) {
		return enginePlayer.play(fenPosition);
	} 

	
	public void stopEngine() {
		enginePlayer.stopEngine();
	}
	
	private void tryToStartNewGame() {
		
		try
		{
			// A path typed into a field counts as much as one picked with its chooser; an empty
			// options field means no options file.
			engineFile = new File(txtboxEngineLocation.getText());
			optionsFile = txtboxOptionsFile.getText().isEmpty() ? null : new File(txtboxOptionsFile.getText());
			
			// The engine start is deferred with invokeLater so events already queued, such as
			// showing this window, are handled before the start blocks the event thread.
			waitingFrame.setVisible(true);
			
			SwingUtilities.invokeLater(
					() -> {
						try {
							// If building the player fails, control jumps to the catch before the
							// old player or game is touched.
							EnginePlayer newEnginePlayer = new EnginePlayer((Integer) timeSpinner.getValue(), engineFile, optionsFile);
							
							// The old engine is stopped only once the new one runs, so a failed start
							// leaves the current game playing against it.
							try {
								// On the first game there is no previous player; the resulting
								// NullPointerException is swallowed.
								enginePlayer.stopEngine();
							}
							catch(NullPointerException e) {}
							enginePlayer = newEnginePlayer;
							
							// The MainFrame gets the new player before the game starts, since the
							// computer may have to move first.
							mainFrame.setEnginePlayer(enginePlayer);
							
							// An empty field starts from the standard position; otherwise its FEN
							// is used.
							if (txtboxStartPosition.getText().isEmpty())
								mainFrame.startNewGame(whiteSide.isSelected());
							else
								mainFrame.startNewGame(whiteSide.isSelected(), txtboxStartPosition.getText());
							
							waitingFrame.setVisible(false);
							setVisible(false);			
							
						} catch (Exception e) {
							e.printStackTrace();
							waitingFrame.setVisible(false);
							// Inside the lambda this is still the NewGameFrame, so the dialog is
							// parented to it.
							JOptionPane.showMessageDialog(
									this, 
									MessagesTranslator.getInstance().getMessage("new_game_dialog", "error_opening_engine_or_option"),
									MessagesTranslator.getInstance().getMessage("new_game_dialog", "error"),
									JOptionPane.ERROR_MESSAGE
							);
						}
					}
			);
		}
		catch(Exception ex) {
			// Only setup before invokeLater can land here; errors in the deferred block are caught
			// by the inner handler.
			ex.printStackTrace();
		}
		
	}
	
	private ButtonGroup computerSideGroup;
	
	private JRadioButton whiteSide;
	private JRadioButton blackSide;
	
	private JTextField txtboxStartPosition;
	private JTextField txtboxEngineLocation;
	private JTextField txtboxOptionsFile;
	
	private JButton btnChangeStartPosition;
	private JButton btnEngineLocation;
	private JButton btnChooseOptionsFile;
	private JButton btnCreateOptionsFile;
	private JButton btnValidate;
	private JButton btnCancel;
	
	private JSpinner timeSpinner;
	
	private EngineOptionFrame engineOptionFrame;
	private PositionBuilderFrame positionBuilderFrame;
	private WaitingFrame waitingFrame;
	private MainFrame mainFrame;
	private UCI_Engine_Options_Fetcher engineOptionsFetcher;
	
	/**
	 * Overwritten from the text fields when OK is pressed, so chooser picks matter only through
	 * the text they write.
	 */
	private File engineFile;
	/**
	 * Last directories approved in each chooser; null until then.
	 */
	private File engineDirectory;
	private File optionsFile;
	private File optionsDirectory;
	
	/**
	 * Replaced only after a new player is built, so a failed start keeps the previous one.
	 */
	private EnginePlayer enginePlayer;	
	
	/**
	 * Width, in columns, shared by the three text fields.
	 */
	private static final int TXTBOX_COLUMNS = 16;
	private static final long serialVersionUID = 2903533909458705608L;
	
	
	
}
