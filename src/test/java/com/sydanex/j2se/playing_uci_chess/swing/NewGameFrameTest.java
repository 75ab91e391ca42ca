/*
 * Tests the New game dialog, which each test opens through the main window's first menu item and
 * disposes afterwards. Two tests check the error shown when OK or Build configuration is pressed
 * with no engine chosen. A third starts a game as Black against an engine, then fails to start a
 * second game, and checks that the first engine still answers a move.
 */
package com.sydanex.j2se.playing_uci_chess.swing;

import static com.sydanex.j2se.playing_uci_chess.swing.GuiTestSupport.STOCKFISH;
import static com.sydanex.j2se.playing_uci_chess.swing.GuiTestSupport.button;
import static com.sydanex.j2se.playing_uci_chess.swing.GuiTestSupport.drag;
import static com.sydanex.j2se.playing_uci_chess.swing.GuiTestSupport.findAll;
import static com.sydanex.j2se.playing_uci_chess.swing.GuiTestSupport.flushEvents;
import static com.sydanex.j2se.playing_uci_chess.swing.GuiTestSupport.pressForMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.TableHistoryPanel;

import java.awt.Window;
import java.util.Arrays;
import java.util.List;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import translations.MessagesTranslator;

/** The New game dialog, opened from the main window's menu. */
class NewGameFrameTest {

	private MainFrame mainFrame;
	private NewGameFrame newGameFrame;

	@BeforeEach
	void openDialog() throws Exception {
		mainFrame = new MainFrame();
		// The click runs on the event thread and waits, so the dialog is up before the window
		// search below.
		SwingUtilities.invokeAndWait(() -> mainFrame.getJMenuBar().getMenu(0).getItem(0).doClick());
		// orElseThrow fails setup when no NewGameFrame is showing.
		newGameFrame = (NewGameFrame) Arrays.stream(Window.getWindows())
				.filter(window -> window instanceof NewGameFrame && window.isShowing()).findFirst().orElseThrow();
	}

	@AfterEach
	void closeDialog() {
		newGameFrame.dispose();
		mainFrame.dispose();
	}

	private static String message(String key) {
		// Expected texts come from the translator under the "new_game_dialog" section, so the
		// tests do not depend on the display language.
		return MessagesTranslator.getInstance().getMessage("new_game_dialog", key);
	}

	@Test
	void okWithNoEngineChosenShowsTheErrorDialog() throws Exception {
		for (String text : new String[] { "White", "Black", "Change...", "Cancel" }) {
			// The results are not used; only the lookups by text are made.
			button(newGameFrame, text);
		}
		assertEquals(message("error_opening_engine_or_option"), pressForMessage(newGameFrame, "OK"));
		// An error leaves the dialog open so the user can correct the choice.
		assertTrue(newGameFrame.isShowing());
	}

	@Test
	void buildConfigurationWithNoEngineChosenShowsTheErrorDialog() throws Exception {
		assertEquals(message("error_opening_engine"), pressForMessage(newGameFrame, "Build configuration"));
	}

	@Test
	void aGameGoesOnWithItsEngineWhenTheNextOneCannotStart() throws Exception {
		// The fields, less the spinner's: start position, engine, options file.
		List<JTextField> fields = findAll(newGameFrame.getContentPane(), JTextField.class).stream()
				.filter(field -> field.getClass() == JTextField.class).toList();
		// All the settings and the OK click go in one event-thread task, so OK reads the values
		// just set.
		SwingUtilities.invokeAndWait(() -> {
			button(newGameFrame, "Black").doClick();
			findAll(newGameFrame.getContentPane(), JSpinner.class).get(0).setValue(50);
			fields.get(1).setText(STOCKFISH.getPath());
			button(newGameFrame, "OK").doClick();
		});
		// Queued events run first, so the dialog's hiding is seen.
		flushEvents();
		assertFalse(newGameFrame.isShowing());

		// Only the options path changes; the engine path from the first game is still set.
		SwingUtilities.invokeAndWait(() -> fields.get(2).setText("/nonexistent/options.eor"));
		assertEquals(message("error_opening_engine_or_option"), pressForMessage(newGameFrame, "OK"));

		drag(mainFrame.getGraphicalBoard(), "e2", "e4");
		TableHistoryPanel history = findAll(mainFrame.getContentPane(), TableHistoryPanel.class).get(0);
		// Row 0 holds White's move in column 1 and Black's reply in column 2, so a non-empty reply
		// shows the first game's engine still plays.
		assertEquals("e4", history.getModel().getValueAt(0, 1));
		assertFalse(((String) history.getModel().getValueAt(0, 2)).isEmpty());
		// Stops the engine this test started.
		SwingUtilities.invokeAndWait(newGameFrame::stopEngine);
	}
}
