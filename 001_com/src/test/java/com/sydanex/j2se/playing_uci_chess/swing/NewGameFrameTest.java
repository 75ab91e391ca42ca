package com.sydanex.j2se.playing_uci_chess.swing;

import static com.sydanex.j2se.playing_uci_chess.swing.GuiTestSupport.awaitDialog;
import static com.sydanex.j2se.playing_uci_chess.swing.GuiTestSupport.button;
import static com.sydanex.j2se.playing_uci_chess.swing.GuiTestSupport.findAll;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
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
		SwingUtilities.invokeAndWait(() -> mainFrame.getJMenuBar().getMenu(0).getItem(0).doClick());
		newGameFrame = (NewGameFrame) Arrays.stream(Window.getWindows())
				.filter(window -> window instanceof NewGameFrame && window.isShowing()).findFirst().orElseThrow();
	}

	@AfterEach
	void closeDialog() {
		newGameFrame.dispose();
		mainFrame.dispose();
	}

	/** Presses a button that ends in the error dialog, and returns its message. */
	private Object pressForError(String text) throws Exception {
		SwingUtilities.invokeLater(() -> button(newGameFrame, text).doClick());
		JDialog error = awaitDialog();
		Object message = findAll(error.getContentPane(), JOptionPane.class).get(0).getMessage();
		SwingUtilities.invokeAndWait(error::dispose);
		return message;
	}

	private static String message(String key) {
		return MessagesTranslator.getInstance().getMessage("new_game_dialog", key);
	}

	@Test
	void okWithNoEngineChosenShowsTheErrorDialog() throws Exception {
		for (String text : new String[] { "White", "Black", "Change...", "Cancel" }) {
			button(newGameFrame, text);
		}
		assertEquals(message("error_opening_engine_or_option"), pressForError("OK"));
		assertTrue(newGameFrame.isShowing());
	}

	@Test
	void buildConfigurationWithNoEngineChosenShowsTheErrorDialog() throws Exception {
		assertEquals(message("error_opening_engine"), pressForError("Build configuration"));
	}
}
