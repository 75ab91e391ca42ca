package com.sydanex.j2se.playing_uci_chess.swing;

import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.BoardJPanel;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.mouse.InteractionClassicDragAndDrop;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.mouse.InteractionManager;
import com.sydanex.j2se.playing_uci_chess.engines_management.EnginePlayer;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;

import translations.MessagesTranslator;

/**
 * Main frame of application.
 *
 */
public class MainFrame extends JFrame {

	private BoardJPanel graphicalBoard;
	private PlayingBoardCallback boardCallback;
	private JLabel statusLabel;
	private InteractionManager interactionManager;
	private MouseEventsFilter mouseEventsFilter;
	
	private static final long serialVersionUID = -8857980821070969372L;
	
	/**
	 * Creates the window, menu, board...
	 */

	public MainFrame() {

		super();

		// The board fills the centre and the status label sits below it, so the window grows with
		// the board.
		setLayout(new BorderLayout());
		setTitle(MessagesTranslator.getInstance().getMessage(
				"misc_dialogs", //$NON-NLS-1$
				"APP_TITLE")); //$NON-NLS-1$

		final MenuBarBuilder menuBarBuilder = new MenuBarBuilder(this);
		setJMenuBar(menuBarBuilder.buildMenuBar());

		// Side length of one board cell in pixels, so the board panel is eight times this wide.
		int cellsSize = 50;
		boardCallback = new PlayingBoardCallback(this);
		graphicalBoard = new BoardJPanel(cellsSize);
		
		// Dragged moves are passed to the callback, which checks them against the logical board
		// before the graphical board accepts them.
		interactionManager = new InteractionClassicDragAndDrop(graphicalBoard);
		interactionManager.setMoveCallBackTo(boardCallback);
		
		graphicalBoard.setInteractionManager(interactionManager);
		// The glass pane lies above the board and blocks mouse input while the engine thinks; it
		// starts unblocked.
		mouseEventsFilter = new MouseEventsFilter(graphicalBoard);
		setGlassPane(mouseEventsFilter);
		setEventsBlockedStateTo(false);
		
		// A single space keeps the label's height when no message is shown, so pack() reserves
		// room for it.
		statusLabel = new JLabel(" "); //$NON-NLS-1$
		statusLabel.setFont(new Font("Arial", Font.PLAIN, 20)); //$NON-NLS-1$
		
		add(graphicalBoard,BorderLayout.CENTER);
		add(statusLabel,BorderLayout.SOUTH);
		
		addWindowListener(new WindowAdapter() {
			 /**
		     * As the frame is closed, we need to stop the playing engine.
		     */
			@Override
			public void windowClosing(WindowEvent e) {
				// The process exits even if stopping the engine throws.
				try{
					menuBarBuilder.stopEngine();
				}
				finally {
					System.exit(0);	
				}
			}
	});
		
		// pack() must come after all components are added, or the window is sized without them.
		pack();
		setLocationRelativeTo(null);
	}
	
	public BoardJPanel getGraphicalBoard() {
		return graphicalBoard;
	}

	/**
	 * Updates the message on the lower status bar.
	 * @param msg {@link String} : the new message to show.
	 */
	public void setStatusMessage(String msg) {
		statusLabel.setText(msg);
	}
	
	/**
	 * Sets the engine player.
	 * @param enginePlayer {@link EnginePlayer} : the chess engine player.
	 */
	public void setEnginePlayer(EnginePlayer enginePlayer) {
		boardCallback.setEnginePlayer(enginePlayer);
	}
	
	/**
	 * Starting a new game with given first position.
	 * @param computerHasWhite {@link Boolean}: should computer play white.
	 * @param position {@link String} : the FEN representing current position.
	 */
	public void startNewGame(boolean computerHasWhite,String position) {
		// The logical game is reset before the pieces are drawn, so the turn read by
		// updateBoardGraphically is the new one.
		boardCallback.startNewGame(position, computerHasWhite);
		graphicalBoard.getPiecesManager().loadFromFen(position);
		updateBoardGraphically();
	}
	
	public void updateBoardLogically(String newPosition, int startFile, int startRank, int endFile, int endRank) {
		// Called after the engine moves: the board is redrawn from the full FEN, and the engine's
		// move is highlighted.
		graphicalBoard.setFromFEN(newPosition);		
		graphicalBoard.setLastHighlightedMove(startFile, startRank, endFile, endRank);
	}
	
	public void updateBoardGraphically() {
		graphicalBoard.setPlayerTurn(boardCallback.isWhiteMove());
		graphicalBoard.repaint();
	}
	
	/**
	 * Starting a new game with the normal initial position of chess.
	 * @param computerHasWhite {@link Boolean}: should computer play white ?
	 */
	public void startNewGame(boolean computerHasWhite) {
		boardCallback.startNewGame(computerHasWhite);
		graphicalBoard.getPiecesManager().loadDefaultPosition();
		updateBoardGraphically();
	}

	/**
	 * Set if moves are blocked or not.
	 * @param mustBeBlocked {@link Boolean}: Should moves be blocked ?
	 */
	public void setEventsBlockedStateTo(boolean mustBeBlocked) {
		mouseEventsFilter.setEventBlockerStateTo(mustBeBlocked);
	}

}
