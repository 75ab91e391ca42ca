/*
 * Shows a window where a list of engine options can be edited, saved to a file and loaded back.
 * The constructor builds one row per option through addOptionLine, wraps the rows in a scroll
 * pane, and puts a save row and a load row beneath it. Saving walks rowOptions and the rows in
 * step, copies each control's value into its option and serializes the options one after another.
 * Loading reads options until the end of the stream, then replaces rowOptions and rebuilds the
 * rows. A chooser button must pick a file before save or load can reach it.
 */
package com.sydanex.j2se.playing_uci_chess.swing;

import com.sydanex.j2se.playing_uci_chess.engines_management.EngineOption;
import com.sydanex.j2se.playing_uci_chess.engines_management.EngineOptionType;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.filechooser.FileNameExtensionFilter;

import translations.MessagesTranslator;

public class EngineOptionFrame extends JFrame{
	private JPanel mainPanel = new JPanel();
	private JScrollPane scrollPane;

	/**
	 * The folder where the next save chooser opens; each approved chooser moves it to the folder
	 * that was browsed to.
	 */
	private File saveDirectory;
	/**
	 * The file the save button writes; null until the save chooser is approved, and it ends in
	 * .eor once set.
	 */
	private File savedFile;
	/**
	 * The folder where the next load chooser opens, updated the same way as saveDirectory.
	 */
	private File loadDirectory;
	/**
	 * The file the load button reads; null until the load chooser is approved.
	 */
	private File loadedFile;
	/** The options that the rows show, in row order: the constructor's, then the last loaded. */
	private EngineOption[] rowOptions;
	
	/**
	 * Appended to a chosen name that lacks it, so prefs becomes prefs.eor while prefs.eor is kept
	 * as it is.
	 */
	private final static String optionsFileSuffix = ".eor";


	private static final long serialVersionUID = 3544183287046436154L;

	public EngineOptionFrame(EngineOption[] optionsList) {
		super();
		
		setTitle(MessagesTranslator.getInstance().getMessage("engine_options_dialogs", "frame_title"));
		// Closing only hides the frame, so the rows, the options and the chosen files are still
		// there when it is shown again.
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		
		saveDirectory = new File(System.getProperty("user.home"));
		loadDirectory = new File(System.getProperty("user.home"));
		
		// One column of equal-height cells: the scrolling option rows, then the save row, then the
		// load row, in the order they are added below.
		setLayout(new GridLayout(0,1));

		mainPanel.setLayout(new GridLayout(0,1));

		// The caller's array is kept as it is, so saving writes values into the caller's option
		// objects.
		rowOptions = optionsList;
		for (EngineOption currOption : optionsList) {

			addOptionLine(currOption);

		}

		scrollPane = new JScrollPane(mainPanel);
		add(scrollPane);
		

		JPanel serializePanel = new JPanel();
		serializePanel.setLayout(new FlowLayout());

		JLabel saveInto = new JLabel(MessagesTranslator.getInstance().getMessage("engine_options_dialogs", "save_options_into"));
		// Only displays the chosen path; the save button writes to savedFile, not to whatever is
		// typed here.
		final JTextField txtBoxSaveInto = new JTextField(saveDirectory.getAbsolutePath());
		txtBoxSaveInto.setColumns(18);

		JButton btnSaveDir = new JButton(MessagesTranslator.getInstance().getMessage("engine_options_dialogs", "change_save_directory"));
		btnSaveDir.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser fileChooser = new JFileChooser(saveDirectory);
				fileChooser.setAcceptAllFileFilterUsed(false);
				fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Engine option record (*.eor)", "eor"));

				int result = fileChooser.showSaveDialog(EngineOptionFrame.this);

				if (result == JFileChooser.APPROVE_OPTION) {
					saveDirectory = fileChooser.getCurrentDirectory();

					savedFile = fileChooser.getSelectedFile();

					// Same suffix rule as the field comment: a chosen name without .eor gets it
					// appended.
					if ( ! savedFile.getAbsoluteFile().toString().endsWith(optionsFileSuffix)) {
						savedFile = new File(savedFile.getAbsoluteFile()+optionsFileSuffix);

					}

					txtBoxSaveInto.setText(savedFile.getAbsoluteFile().toString());
				}
			}
		});

		JButton btnSave = new JButton(MessagesTranslator.getInstance().getMessage("engine_options_dialogs", "save_options"));
		btnSave.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent evt) {
				// savedFile stays null until a file has been chosen, in which case
				// FileOutputStream throws a NullPointerException and the error dialog is shown.
				try(ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(savedFile))) {
					// Row optionIndex belongs to rowOptions[optionIndex], which a load replaces
					// together with the rows.
					for(int optionIndex=0; optionIndex < rowOptions.length; optionIndex++) {
						// Relies on mainPanel holding one row per option, in the same order as
						// rowOptions.
						EngineOption currOption = rowOptions[optionIndex];
						JPanel currCompPanel;
						synchronized (mainPanel.getTreeLock()) {
							// Read under the AWT tree lock, the lock Container itself uses for its
							// list of children.
							currCompPanel = (JPanel) mainPanel.getComponent(optionIndex);
						}
						// The panel subclass tells which control the row holds and fixes its child
						// index. A check box row holds only the box at 0; the other rows hold the
						// name label at 0 and the control at 1, as addOptionLine builds them.
						// Button rows match no branch and are written with their user value
						// unchanged.
						if (currCompPanel instanceof CheckBoxPanel) {
							JCheckBox checkBox;
							synchronized(currCompPanel) {
								checkBox = (JCheckBox) currCompPanel.getComponent(0);
							}
							currOption.setUserValue(checkBox.isSelected());
						}
						else if (currCompPanel instanceof ComboBoxPanel) {
							JComboBox<String> comboBox;
							synchronized(currCompPanel) {
								comboBox = (JComboBox<String>) currCompPanel.getComponent(1);
							}
							currOption.setUserValue(comboBox.getSelectedItem());
						}
						else if (currCompPanel instanceof SpinPanel) {
							JSpinner spinner;
							synchronized(currCompPanel) {
								spinner = (JSpinner) currCompPanel.getComponent(1);
							}
							// A spinner built on an int SpinnerNumberModel yields Integer values,
							// which matches the Integer cast that addOptionLine makes when the
							// options are loaded back.
							currOption.setUserValue(spinner.getValue());
						}
						else if (currCompPanel instanceof StringPanel) {
							JTextField txtBox;
							synchronized(currCompPanel) {
								txtBox = (JTextField)currCompPanel.getComponent(1);
							}
							currOption.setUserValue(txtBox.getText());
						}

						// Options are written one after another with no count or end marker. The
						// load side reads until the end of the stream.
						oos.writeObject(currOption);
					}
					
					// Reached only after every option was written without an exception.
					JOptionPane.showMessageDialog(EngineOptionFrame.this, 
							MessagesTranslator.getInstance().getMessage("engine_options_dialogs", "options_saved"), 
							MessagesTranslator.getInstance().getMessage("engine_options_dialogs", "options_saved"), 
							JOptionPane.INFORMATION_MESSAGE);
				}
				catch (IOException | NullPointerException ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(EngineOptionFrame.this, 
							MessagesTranslator.getInstance().getMessage("engine_options_dialogs", "error_saving_file"), 
							MessagesTranslator.getInstance().getMessage("engine_options_dialogs", "error_saving_file"), 
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});

		serializePanel.add(saveInto);
		serializePanel.add(txtBoxSaveInto);
		serializePanel.add(btnSaveDir);
		serializePanel.add(btnSave);

		add(serializePanel);
		
		JPanel unserializePanel = new JPanel();
		unserializePanel.setLayout(new FlowLayout());
		
		JLabel readFrom = new JLabel(MessagesTranslator.getInstance().getMessage("engine_options_dialogs", "load_options_from"));
		final JTextField txtBoxReadFrom = new JTextField(loadDirectory.getAbsolutePath());
		txtBoxReadFrom.setColumns(18);

		JButton btnReadDir = new JButton(MessagesTranslator.getInstance().getMessage("engine_options_dialogs", "change_load_directory"));
		btnReadDir.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JFileChooser fileChooser = new JFileChooser(loadDirectory);
				fileChooser.setAcceptAllFileFilterUsed(false);
				fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Engine option record (*.eor)", "eor"));

				int result = fileChooser.showOpenDialog(EngineOptionFrame.this);

				if (result == JFileChooser.APPROVE_OPTION) {
					loadDirectory = fileChooser.getCurrentDirectory();

					loadedFile = fileChooser.getSelectedFile();

					// Same suffix rule as the save chooser, so picking prefs makes the load read
					// prefs.eor.
					if ( ! loadedFile.getAbsolutePath().endsWith(optionsFileSuffix)) {
						loadedFile = new File(loadedFile.getAbsoluteFile().toString()+optionsFileSuffix);

					}

					txtBoxReadFrom.setText(loadedFile.getAbsoluteFile().toString());
				}
			}
		});

		JButton btnLoad = new JButton(MessagesTranslator.getInstance().getMessage("engine_options_dialogs", "load_options"));
		btnLoad.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent evt) {
				EngineOption currOption;
				// Options are gathered in file order, which becomes the new row order.
				ArrayList<EngineOption> allOptions = new ArrayList<EngineOption>();
				
				try(ObjectInputStream ois = new ObjectInputStream(new FileInputStream(loadedFile))) {
					// Set before the first readObject. Only classes in the EngineOption package,
					// java.lang and java.util may be deserialized. Any other class is rejected
					// with an InvalidClassException, an IOException that the error catch below
					// handles.
					ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
							EngineOption.class.getPackage().getName() + ".*;java.lang.*;java.util.*;!*"));
					// The loop has no normal exit for a file written by the save button, since it
					// never writes a null. Hitting the end of the stream raises EOFException, and
					// that catch block is where the options are applied.
					do {
						currOption = (EngineOption) ois.readObject();
						allOptions.add(currOption);
					}
					while (currOption != null);
				}
				catch (EOFException ex) {
					// reaching the end of the stream ends the reading: rebuild the panel from what was read
					EngineOption[] options = new EngineOption[allOptions.size()];
					allOptions.toArray(options);
					// Replaced together with the rows so that the save loop's pairing of row index
					// and option still holds.
					rowOptions = options;
					
					// The old rows are dropped before the loaded ones are added, so the panel
					// holds only the loaded options.
					mainPanel.removeAll();

					for (EngineOption loadedOption : options) {

						addOptionLine(loadedOption);
					}
					
					// Setting the view again makes the scroll pane lay out and show the rebuilt
					// panel.
					scrollPane.setViewportView(mainPanel);
					
					JOptionPane.showMessageDialog(EngineOptionFrame.this, 
							MessagesTranslator.getInstance().getMessage("engine_options_dialogs", "options_loaded"), 
							MessagesTranslator.getInstance().getMessage("engine_options_dialogs", "options_loaded"), 
							JOptionPane.INFORMATION_MESSAGE);
				}
				// No file chosen yet (loadedFile is null), a missing or unreadable file, or a class
				// that the filter refuses: the rows stay as they were and the error is shown.
				catch (ClassNotFoundException | IOException | NullPointerException ex) {
					ex.printStackTrace();
					JOptionPane.showMessageDialog(EngineOptionFrame.this, 
							MessagesTranslator.getInstance().getMessage("engine_options_dialogs", "error_loading_file"), 
							MessagesTranslator.getInstance().getMessage("engine_options_dialogs", "error_title"), 
							JOptionPane.INFORMATION_MESSAGE);
				}
			}
		});
		
		unserializePanel.add(readFrom);
		unserializePanel.add(txtBoxReadFrom);
		unserializePanel.add(btnReadDir);
		unserializePanel.add(btnLoad);
		
		add(unserializePanel);

		setSize(400, 400);
		setLocationRelativeTo(null);
	}

	private void addOptionLine(EngineOption currOption) {
		// Each case builds a panel subclass whose child order the save loop depends on. A user
		// value that is set wins over the default: a check option with user value false and
		// default true starts unchecked.
		switch(currOption.getType()) {
		case check:
			boolean isSelected;
			// The casts here and below expect check values to be Boolean, spin values Integer, and
			// combo and string values String.
			if (currOption.getUserValue() != null) isSelected = (Boolean)currOption.getUserValue();
			else isSelected = (Boolean)currOption.getDefaultValue();

			JPanel checkboxPanel = new CheckBoxPanel();
			JCheckBox checkBox = new JCheckBox(currOption.getName());

			checkBox.setSelected(isSelected);

			checkboxPanel.add(checkBox);

			mainPanel.add(checkboxPanel);
			break;
		case spin:
			int intValue;
			if (currOption.getUserValue() != null) intValue = (Integer)currOption.getUserValue();
			else intValue = (Integer)currOption.getDefaultValue();

			JPanel spinPanel = new SpinPanel();
			spinPanel.setLayout(new FlowLayout());

			// SpinnerNumberModel throws IllegalArgumentException when the start value lies outside
			// min to max. Each arrow click steps by 1, so min 0, max 100 and value 50 allows 0 to
			// 100 from 50.
			JSpinner spinner = new JSpinner(new SpinnerNumberModel(intValue, currOption.getMin().intValue(),
					currOption.getMax().intValue(), 1));

			spinPanel.add(new JLabel(currOption.getName()));
			spinPanel.add(spinner);

			mainPanel.add(spinPanel);

			break;
		case combo:
			String selectedItem;
			if (currOption.getUserValue() != null) selectedItem = (String)currOption.getUserValue();
			else selectedItem = (String)currOption.getDefaultValue();

			JPanel comboPanel = new ComboBoxPanel();
			comboPanel.setLayout(new FlowLayout());

			// The entries come from the option's available values; the stored or default value is
			// then selected among them.
			JComboBox<String> comboBox = new JComboBox<String>(currOption.getAvailableValues());
			comboBox.setSelectedItem(selectedItem);

			comboPanel.add(new JLabel(currOption.getName()));
			comboPanel.add(comboBox);

			mainPanel.add(comboPanel);

			break;

		case button:
			// Button rows carry only the option name, and no listener is attached to the button
			// here.
			JPanel buttonPanel = new ButtonPanel();
			JButton button = new JButton(currOption.getName());

			buttonPanel.add(button);

			mainPanel.add(buttonPanel);

			break;

		case string:
			String stringValue;
			if (currOption.getUserValue() != null) stringValue = (String)currOption.getUserValue();
			else stringValue = (String)currOption.getDefaultValue();

			JPanel txtboxPanel = new StringPanel();
			txtboxPanel.setLayout(new FlowLayout());

			JTextField txtBox = new JTextField(stringValue);
			txtBox.setColumns(14);
			
			txtboxPanel.add(new JLabel(currOption.getName()));
			txtboxPanel.add(txtBox);

			mainPanel.add(txtboxPanel);

			break;

		case ERROR:

			break;
		}
	}

	/**
	 * These subclasses are empty markers; the save loop tells row kinds apart by testing their
	 * type with instanceof.
	 */
	private class CheckBoxPanel extends JPanel {
		private static final long serialVersionUID = -709444894990906856L;
	}
	
	private class SpinPanel extends JPanel {
		private static final long serialVersionUID = -9066396330757075853L;
	}
	
	private class ComboBoxPanel extends JPanel {
		private static final long serialVersionUID = -4828750632693686507L;
	}
	
	private class ButtonPanel extends JPanel {
		private static final long serialVersionUID = -3297684679756566250L;
	}
	
	private class StringPanel extends JPanel {

		private static final long serialVersionUID = 1293558982495614865L;
		
	}
}
