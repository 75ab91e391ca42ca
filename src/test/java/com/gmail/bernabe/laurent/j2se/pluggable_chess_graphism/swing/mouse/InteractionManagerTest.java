/*
 * Attaches an engine to a fresh main window and feeds move strings to the interaction manager of
 * its board. First it plays e2e4 on the event thread and checks that the pawn arrived. Then it
 * checks that strings with a bad file, a bad rank or an unknown promotion letter throw
 * IllegalMoveStringException, with the bundle text followed by the string as the message. Last, it
 * loads a promotion position and checks that a bare pawn move to the last rank returns false and
 * leaves the board as it was.
 */
package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.mouse;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.elements.ChessPiece;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.BoardJPanel;
import com.sydanex.j2se.playing_uci_chess.engines_management.EnginePlayer;
import com.sydanex.j2se.playing_uci_chess.swing.MainFrame;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Moves given as strings, on the program's board with its own callback. */
class InteractionManagerTest {

	/**
	 * Expected messages are built from this bundle's keys, so the test follows whatever wording
	 * the default locale loads.
	 */
	private static final ResourceBundle GUI_BUNDLE = ResourceBundle
			.getBundle("com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.i18n.GuiBundle");

	@Test
	void aMoveStringIsPlayedAndAMalformedOneIsRefusedWithItsMessage() throws Exception {
		MainFrame mainFrame = new MainFrame();
		EnginePlayer engine = new EnginePlayer(50, new File("/usr/games/stockfish"), null);
		mainFrame.setEnginePlayer(engine);
		BoardJPanel board = mainFrame.getGraphicalBoard();
		InteractionManager manager = board.getInteractionManager();
		// Runs before any move string, since the refusals below are compared against bundle text.
		manager.setGuiBundle();
		try {
			// Board changes run inside invokeAndWait, so they happen on the event thread and
			// finish before the test goes on.
			SwingUtilities.invokeAndWait(() -> {
				mainFrame.startNewGame(false);
				try {
					assertTrue(manager.tryToRegisterMove("e2e4"));
				} catch (IllegalMoveStringException e) {
					throw new AssertionError(e);
				}
				// Indices are zero-based file then rank, so (4, 3) is e4, where e2e4 puts the
				// pawn.
				assertEquals(ChessPiece.W_PAWN, board.getPiecesManager().getPieceAt(4, 3));
			});
			// An empty task waits until the event thread has run everything the first step queued.
			SwingUtilities.invokeAndWait(() -> { });

			// Each string breaks one part: i lies past file h, 9 and 0 lie outside ranks 1 to 8,
			// and x names no promotion piece.
			assertEquals(GUI_BUNDLE.getString("BAD_START_FILE") + " i2e4",
					assertThrows(IllegalMoveStringException.class, () -> manager.tryToRegisterMove("i2e4")).getMessage());
			assertEquals(GUI_BUNDLE.getString("BAD_START_RANK") + " e9e4",
					assertThrows(IllegalMoveStringException.class, () -> manager.tryToRegisterMove("e9e4")).getMessage());
			assertEquals(GUI_BUNDLE.getString("BAD_END_RANK") + " e2e0",
					assertThrows(IllegalMoveStringException.class, () -> manager.tryToRegisterMove("e2e0")).getMessage());
			assertEquals(GUI_BUNDLE.getString("BAD_PROMOTION_PIECE") + " e7e8x",
					assertThrows(IllegalMoveStringException.class, () -> manager.tryToRegisterMove("e7e8x")).getMessage());

			// A pawn reaching its last rank with no piece named is refused, the board unchanged.
			SwingUtilities.invokeAndWait(() -> {
				mainFrame.startNewGame(false, "4k3/1P6/8/8/8/8/8/4K3 w - - 0 1");
				// assertDoesNotThrow returns the call's result, so the false answer is checked
				// along with the absence of an exception.
				assertFalse(assertDoesNotThrow(() -> manager.tryToRegisterMove("b7b8")));
				assertEquals("4k3/1P6/8/8/8/8/8/4K3", board.getFEN());
			});
		} finally {
			// The finally block stops the engine and closes the window even when an assertion
			// fails.
			engine.stopEngine();
			mainFrame.dispose();
		}
	}
}
