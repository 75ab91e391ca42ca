/*
 * Opens the main window with a real engine, finds its history table, and plays games by sending
 * mouse events to the board. Each test then reads the board, the history cells and the status
 * label. start runs startNewGame on the event thread, then flushes events so that an engine reply
 * is in place before the checks. The cases cover legal and illegal drags, castling, promotion
 * through the dialog, en passant mate, stalemate, clicks in the history, and a game started from a
 * position made in the builder. The engine is stopped and the window disposed after each test.
 */
package com.sydanex.j2se.playing_uci_chess.swing;

import static com.sydanex.j2se.playing_uci_chess.swing.GuiTestSupport.STOCKFISH;
import static com.sydanex.j2se.playing_uci_chess.swing.GuiTestSupport.awaitDialog;
import static com.sydanex.j2se.playing_uci_chess.swing.GuiTestSupport.button;
import static com.sydanex.j2se.playing_uci_chess.swing.GuiTestSupport.drag;
import static com.sydanex.j2se.playing_uci_chess.swing.GuiTestSupport.findAll;
import static com.sydanex.j2se.playing_uci_chess.swing.GuiTestSupport.flushEvents;
import static com.sydanex.j2se.playing_uci_chess.swing.GuiTestSupport.pressForMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.elements.ChessPiece;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.BoardJPanel;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.HighlightedRadioButton;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.PositionBuilderFrame;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.PositionBuilderJPanel;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.TableHistoryPanel;
import com.sydanex.j2se.playing_uci_chess.engines_management.EnginePlayer;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import translations.MessagesTranslator;

/** A game against Stockfish in the main window, played by dragging pieces on its board. */
class MainFrameTest {

	/**
	 * Only the piece placement part of a FEN, since board.getFEN returns no side to move, castling
	 * rights or counters.
	 */
	private static final String START = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR";

	private MainFrame mainFrame;
	private EnginePlayer enginePlayer;
	private BoardJPanel board;
	private TableHistoryPanel history;

	@BeforeEach
	void openWindow() throws Exception {
		mainFrame = new MainFrame();
		enginePlayer = new EnginePlayer(50, STOCKFISH, null);
		mainFrame.setEnginePlayer(enginePlayer);
		board = mainFrame.getGraphicalBoard();
		// Column 0 holds the move number, column 1 white's move and column 2 black's move, as the
		// cell checks below show.
		history = findAll(mainFrame.getContentPane(), TableHistoryPanel.class).get(0);
	}

	@AfterEach
	void closeWindow() {
		enginePlayer.stopEngine();
		mainFrame.dispose();
	}

	private String status() {
		// The status line is taken as the first JLabel directly inside the content pane.
		for (Component child : mainFrame.getContentPane().getComponents()) {
			if (child instanceof JLabel) return ((JLabel) child).getText();
		}
		throw new AssertionError("no status line");
	}

	private static String message(String key) {
		return MessagesTranslator.getInstance().getMessage("misc_dialogs", key);
	}

	private Object cell(int row, int column) {
		return history.getModel().getValueAt(row, column);
	}

	private void start(boolean computerHasWhite, String fen) throws Exception {
		SwingUtilities.invokeAndWait(() -> mainFrame.startNewGame(computerHasWhite, fen));
		flushEvents();
	}

	@Test
	void opensOnTheStandardPositionWithTheGameNewMenu() {
		assertEquals(START, board.getFEN());
		assertEquals("Game", mainFrame.getJMenuBar().getMenu(0).getText());
		assertEquals("New", mainFrame.getJMenuBar().getMenu(0).getItem(0).getText());
		assertEquals(0, history.getRowCount());
		// Two boards: the playing board and the small preview board that history clicks update.
		assertEquals(2, findAll(mainFrame.getContentPane(), BoardJPanel.class).size());
	}

	@Test
	void userPlaysWhiteAndTheEngineAnswers() throws Exception {
		SwingUtilities.invokeAndWait(() -> mainFrame.startNewGame(false));
		// Once drag has flushed the events, row 0 holds white's e4 and the engine's answer.
		drag(board, "e2", "e4");
		assertEquals("e4", cell(0, 1));
		assertFalse(((String) cell(0, 2)).isEmpty());
		assertFalse(board.isBoardFlipped());
		assertEquals(ChessPiece.W_PAWN, board.getPiecesManager().getPieceAt(4, 3));
		assertEquals(message("player_turn"), status());
	}

	@Test
	void userPlaysBlackAfterTheEngineOpens() throws Exception {
		SwingUtilities.invokeAndWait(() -> mainFrame.startNewGame(true));
		// The engine opens as white, so its move must be in before the user drags.
		flushEvents();
		assertFalse(((String) cell(0, 1)).isEmpty());
		drag(board, "g8", "f6");
		// Row 1 holds the engine's reply to Nf6.
		assertEquals("Nf6", cell(0, 2));
		assertFalse(((String) cell(1, 1)).isEmpty());
		assertEquals(message("player_turn"), status());
	}

	@Test
	void anIllegalMoveIsRefusedAndThePieceGoesBack() throws Exception {
		SwingUtilities.invokeAndWait(() -> mainFrame.startNewGame(false));
		// e2e5 moves three squares and g1g3 is no knight move, so both are refused; the board, the
		// history and the status stay as at the start.
		drag(board, "e2", "e5");
		drag(board, "g1", "g3");
		assertEquals(START, board.getFEN());
		assertEquals(0, history.getRowCount());
		assertEquals(message("player_turn"), status());
	}

	@Test
	void castlingMovesKingAndRook() throws Exception {
		// The squares between each king and its rooks are empty and all castling rights are set,
		// so e1g1 is castling.
		start(false, "r3k2r/pppppppp/8/8/8/8/PPPPPPPP/R3K2R w KQkq - 0 1");
		drag(board, "e1", "g1");
		// The rook goes from h1 to f1: (5, 0) is f1 and (7, 0) is h1.
		assertEquals("O-O", cell(0, 1));
		assertEquals(ChessPiece.W_KING, board.getPiecesManager().getPieceAt(6, 0));
		assertEquals(ChessPiece.W_ROOK, board.getPiecesManager().getPieceAt(5, 0));
		assertEquals(ChessPiece.NONE, board.getPiecesManager().getPieceAt(7, 0));
	}

	@Test
	void promotionTakesThePieceChosenInTheDialog() throws Exception {
		start(false, "4k3/1P6/8/8/8/8/8/4K3 w - - 0 1");
		// drag does not return while the promotion dialog is open, so a second thread waits for
		// the dialog and presses the button.
		Thread chooser = new Thread(() -> {
			try {
				JDialog dialog = awaitDialog();
				// The buttons offer queen, rook, bishop and knight, in that order.
				JButton rook = findAll(dialog.getContentPane(), JButton.class).get(1);
				// The click runs on the event thread, as Swing requires.
				SwingUtilities.invokeLater(rook::doClick);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		chooser.start();
		drag(board, "b7", "b8");
		// Joining the thread and then flushing lets the engine's answer arrive before the checks.
		chooser.join();
		flushEvents();
		// The + appears because the rook on b8 checks the king on e8 along the empty eighth rank.
		assertEquals("b8=R+", cell(0, 1));
		// (1, 7) is b8.
		assertEquals(ChessPiece.W_ROOK, board.getPiecesManager().getPieceAt(1, 7));
		assertFalse(((String) cell(0, 2)).isEmpty());
	}

	@Test
	void enPassantMateIsAnnouncedAndLaterMovesAreRefused() throws Exception {
		// Black, in check from the bishop, can only block with d7-d5, which exd6 takes en passant.
		start(false, "6k1/3pR3/6N1/4P3/8/8/B7/1K6 b - - 0 1");
		// Black is to move, so the engine plays first and row 0 holds its d5 in black's column.
		assertEquals("d5", cell(0, 2));
		drag(board, "e5", "d6");
		assertEquals("exd6#", cell(1, 1));
		// (3, 4) is d5, where the pawn taken en passant stood.
		assertEquals(ChessPiece.NONE, board.getPiecesManager().getPieceAt(3, 4));
		assertEquals(message("checkmate"), status());
		String finalPosition = board.getFEN();
		// Any move after mate is refused, so the FEN stays as it was.
		drag(board, "a2", "b3");
		assertEquals(finalPosition, board.getFEN());
	}

	@Test
	void stalemateIsADraw() throws Exception {
		// Black can only move its d-pawn; whichever step it takes, exd6 leaves it no move.
		start(false, "k7/2Kp4/8/4P3/8/4B3/8/8 b - - 0 1");
		drag(board, "e5", "d6");
		assertEquals(message("draw"), status());
		// (3, 5) is d6, where the capturing pawn now stands.
		assertEquals(ChessPiece.W_PAWN, board.getPiecesManager().getPieceAt(3, 5));
	}

	@Test
	void aClickInTheHistoryShowsThatPositionOnTheSmallBoard() throws Exception {
		SwingUtilities.invokeAndWait(() -> mainFrame.startNewGame(false));
		drag(board, "e2", "e4");
		// The second board in tree order is the preview.
		BoardJPanel preview = findAll(mainFrame.getContentPane(), BoardJPanel.class).get(1);
		// Clicking white's e4 shows the position after it, while clicking the move number cell
		// shows the position before the move.
		click(0, 1);
		assertEquals("rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR", preview.getFEN());
		click(0, 0);
		assertEquals(START, preview.getFEN());
	}

	private void click(int row, int column) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// The cell is selected and then clicked at a point two pixels inside its corner, both
			// on the event thread.
			history.changeSelection(row, column, false, false);
			Rectangle cellBounds = history.getCellRect(row, column, true);
			history.dispatchEvent(new MouseEvent(history, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
					cellBounds.x + 2, cellBounds.y + 2, 1, false, MouseEvent.BUTTON1));
		});
	}

	@Test
	void aGameStartsFromThePositionMadeInTheBuilder() throws Exception {
		PositionBuilderFrame builder = new PositionBuilderFrame();
		List<HighlightedRadioButton> pieces = findAll(builder.getContentPane(), HighlightedRadioButton.class);
		PositionBuilderJPanel builderBoard = findAll(builder.getContentPane(), PositionBuilderJPanel.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			button(builder, "Clear").doClick();
			// As the FEN checked below shows, button 5 puts the white king on e1 and button 0 the
			// white pawn on e2.
			pieces.get(5).doClick();
			place(builderBoard, 4, 0);
			pieces.get(0).doClick();
			place(builderBoard, 4, 1);
			button(builder, "Black").doClick();
			// Spinner 1 sets the move number 12, which appears as the last field of the FEN.
			findAll(builder.getContentPane(), JSpinner.class).get(1).setValue(12);
		});
		// With no black king the FEN is refused.
		SwingUtilities.invokeLater(() -> button(builder, "OK").doClick());
		// The refusal shows an error dialog, which is closed before the check that the builder did
		// not validate.
		JDialog error = awaitDialog();
		SwingUtilities.invokeAndWait(error::dispose);
		assertFalse(builder.isLastClosingValidation());

		SwingUtilities.invokeAndWait(() -> {
			// Button 11 puts the black king on e8, which makes the position valid.
			pieces.get(11).doClick();
			place(builderBoard, 4, 7);
			button(builder, "OK").doClick();
		});
		assertTrue(builder.isLastClosingValidation());
		assertEquals("4k3/8/8/8/8/8/4P3/4K3 b - - 0 12", builder.getFenValue());

		// A pasted FEN whose eighth rank holds nine squares is refused and leaves the board as it was.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("4k4/8/8/8/8/8/4P3/4K3 w - - 0 1"), null);
		assertEquals(MessagesTranslator.getInstance().getMessage("position_builder_frame", "bad_fen_error"),
				pressForMessage(builder, "Paste FEN"));
		assertEquals("4k3/8/8/8/8/8/4P3/4K3 b - - 0 12", builder.getFenValue());

		// Black is to move at move 12, so row 0 shows 12, an empty white cell and the engine's
		// move.
		start(false, builder.getFenValue());
		builder.dispose();
		assertEquals("12", cell(0, 0));
		assertEquals("", cell(0, 1));
		assertFalse(((String) cell(0, 2)).isEmpty());
		// (4, 1) is e2, where the pawn from the builder stands.
		assertEquals(ChessPiece.W_PAWN, board.getPiecesManager().getPieceAt(4, 1));
	}

	private static void place(PositionBuilderJPanel builderBoard, int file, int rank) {
		int cell = builderBoard.getCellSize();
		// Rank 0 is drawn at the bottom, hence 7 - rank: with a 40-pixel cell, e1 is clicked at
		// (200, 320).
		builderBoard.dispatchEvent(new MouseEvent(builderBoard, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
				cell + cell * file, cell + cell * (7 - rank), 1, false, MouseEvent.BUTTON1));
	}
}
