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

import org.junit.jupiter.api.Test;

import translations.MessagesTranslator;

/** The New game dialog, opened from the main window's menu. */
class NewGameFrameTest {

	@Test
	void okWithNoEngineChosenShowsTheErrorDialog() throws Exception {
		MainFrame mainFrame = new MainFrame();
		SwingUtilities.invokeAndWait(() -> mainFrame.getJMenuBar().getMenu(0).getItem(0).doClick());
		NewGameFrame newGameFrame = (NewGameFrame) Arrays.stream(Window.getWindows())
				.filter(window -> window instanceof NewGameFrame && window.isShowing()).findFirst().orElseThrow();
		for (String text : new String[] { "White", "Black", "Build configuration", "Cancel" }) {
			button(newGameFrame, text);
		}
		SwingUtilities.invokeLater(() -> button(newGameFrame, "OK").doClick());
		JDialog error = awaitDialog();
		JOptionPane pane = findAll(error.getContentPane(), JOptionPane.class).get(0);
		assertEquals(MessagesTranslator.getInstance().getMessage("new_game_dialog", "error_opening_engine_or_option"),
				pane.getMessage());
		SwingUtilities.invokeAndWait(error::dispose);
		assertTrue(newGameFrame.isShowing());
		newGameFrame.dispose();
		mainFrame.dispose();
	}
}
