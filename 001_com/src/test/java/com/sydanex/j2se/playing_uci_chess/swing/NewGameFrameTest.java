package com.sydanex.j2se.playing_uci_chess.swing;

import static com.sydanex.j2se.playing_uci_chess.swing.GuiTestSupport.button;
import static com.sydanex.j2se.playing_uci_chess.swing.GuiTestSupport.pressForMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.Arrays;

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

	private static String message(String key) {
		return MessagesTranslator.getInstance().getMessage("new_game_dialog", key);
	}

	@Test
	void okWithNoEngineChosenShowsTheErrorDialog() throws Exception {
		for (String text : new String[] { "White", "Black", "Change...", "Cancel" }) {
			button(newGameFrame, text);
		}
		assertEquals(message("error_opening_engine_or_option"), pressForMessage(newGameFrame, "OK"));
		assertTrue(newGameFrame.isShowing());
	}

	@Test
	void buildConfigurationWithNoEngineChosenShowsTheErrorDialog() throws Exception {
		assertEquals(message("error_opening_engine"), pressForMessage(newGameFrame, "Build configuration"));
	}
}
