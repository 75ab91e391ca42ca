package com.sydanex.j2se.playing_uci_chess.swing;

import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.BoardJPanel;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.TableHistoryPanel;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.mouse.InteractionClassicDragAndDrop;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.mouse.InteractionManager;
import com.sydanex.j2se.playing_uci_chess.engines_management.EnginePlayer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import translations.MessagesTranslator;

/**
 * Main window: playing board in the centre, status line at the bottom, and move history with its
 * own small board on the right.
 */
public class MainFrame extends JFrame {
	
	private BoardJPanel graphicalBoard;
	private PlayingBoardCallback boardCallback;
	private JLabel statusLabel;
	private InteractionManager interactionManager;
	private MouseEventsFilter mouseEventsFilter;
	private TableHistoryPanel historyTable;
	private BoardJPanel historyGraphicalBoard;
	
	private static final long serialVersionUID = -8857980821070969372L;

	/**
	 * Creates the window, menu, board...
	 */
	public MainFrame() {
		super();
		
		// The board fills the centre and the status label sits below it, so the window grows with
		// the board.
		setLayout(new BorderLayout());
		setTitle(MessagesTranslator.getInstance().getMessage("misc_dialogs", "APP_TITLE"));
		
		MenuBarBuilder menuBarBuilder = new MenuBarBuilder(this);
		setJMenuBar(menuBarBuilder.buildMenuBar());
		
		// Side length of one board cell in pixels, so the board panel is eight times this wide.
		int cellsSize = 50;
		boardCallback = new PlayingBoardCallback(this);
		graphicalBoard = new BoardJPanel(cellsSize);
		// Dragged moves are passed to the callback, which checks them against the logical board
		// before the graphical board accepts them.
		interactionManager =  new InteractionClassicDragAndDrop(graphicalBoard);
		interactionManager.setMoveCallBackTo(boardCallback);
		graphicalBoard.setInteractionManager(interactionManager);
		mouseEventsFilter = new MouseEventsFilter(graphicalBoard);
		// The glass pane covers the board and can swallow mouse events, for example to stop input
		// while it is not the user's turn. It starts unblocked.
		setGlassPane(mouseEventsFilter);
		setEventsBlockedStateTo(false);
		
		// A single space gives the label a non-zero height before pack(), so the layout does not
		// jump when the first message arrives.
		statusLabel = new JLabel(" ");
		statusLabel.setFont(new Font("Arial", Font.PLAIN, 20));
		
		add(graphicalBoard, BorderLayout.CENTER);
		add(statusLabel, BorderLayout.SOUTH);
		
		addWindowListener(new WindowAdapter(){
			 /**
		     * As the frame is closed, we need to stop the playing engine.
		     */
			@Override
			public void windowClosing(WindowEvent e) {
				// The engine is stopped before the JVM exits. The finally block makes the exit
				// happen even if stopping throws.
				try {
					menuBarBuilder.stopEngine();
				}
				finally {
					System.exit(0);
				}
			}
		});
		
		JPanel historyPanel = new JPanel();
		historyPanel.setLayout(new BoxLayout(historyPanel, BoxLayout.Y_AXIS));
		
		historyGraphicalBoard = new BoardJPanel(26);
		historyGraphicalBoard.setBorderColor(Color.BLUE);
		
		historyTable = new TableHistoryPanel(historyGraphicalBoard);
		
		historyPanel.add(new JScrollPane(historyTable));
		historyPanel.add(historyGraphicalBoard);
		add(historyPanel, BorderLayout.EAST);
		
		// pack() has to come after every component is added, since it sizes the frame from their
		// preferred sizes.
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
	 * The game logic, the main board, the history table and the history board all start from the
	 * same FEN. The turn indicator is refreshed last, once the callback knows the side to move.
	 * @param computerHasWhite {@link Boolean}: should computer play white.
	 * @param position {@link String} : the FEN representing current position.
	 */
	public void startNewGame(boolean computerHasWhite, String position) {
		// The logical game is reset before the pieces are drawn, so the turn read by
		// updateBoardGraphically is the new one.
		boardCallback.startNewGame(position, computerHasWhite);
		graphicalBoard.getPiecesManager().loadFromFen(position);
		
		historyTable.newGame(position);
		historyGraphicalBoard.getPiecesManager().loadFromFen(position);
		historyGraphicalBoard.repaint();
		
		updateBoardGraphically();
	}
	
	/**
	 * Only updates the board state. Call updateBoardGraphically afterwards to set the turn and
	 * repaint.
	 */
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
	 * Same reset order as the FEN overload, but starting from the standard position.
	 * @param computerHasWhite {@link Boolean}: should computer play white ?
	 */
	public void startNewGame(boolean computerHasWhite) {
		boardCallback.startNewGame(computerHasWhite);
		graphicalBoard.getPiecesManager().loadDefaultPosition();
		
		historyTable.newGame();
		historyGraphicalBoard.getPiecesManager().loadDefaultPosition();
		historyGraphicalBoard.repaint();
		
		updateBoardGraphically();
	}

	/**
	 * Set if moves are blocked or not.
	 * @param mustBeBlocked {@link Boolean}: Should moves be blocked ?
	 */
	public void setEventsBlockedStateTo(boolean mustBeBlocked) {
		mouseEventsFilter.setEventBlockerStateTo(mustBeBlocked);
	}
	
	public void addMoveToHistory (String moveSan, String moveFen) {
		historyTable.addMove(moveSan, moveFen);
	}
}
