/*
 * Opens the options window on the options fetched from the engine and works it as a user would,
 * through GuiTestSupport. Spinners are found by the label of their row, and files are picked in
 * the chooser that a "Choose..." button opens. Save or Load is then pressed until a message dialog
 * shows. Tests check that a saved value comes back on loading, that saving with no file chosen
 * shows the error, and that a missing or mixed file shows the loading error and leaves the number
 * of rows unchanged.
 */
package com.sydanex.j2se.playing_uci_chess.swing;

import static com.sydanex.j2se.playing_uci_chess.swing.GuiTestSupport.STOCKFISH;
import static com.sydanex.j2se.playing_uci_chess.swing.GuiTestSupport.awaitDialog;
import static com.sydanex.j2se.playing_uci_chess.swing.GuiTestSupport.findAll;
import static com.sydanex.j2se.playing_uci_chess.swing.GuiTestSupport.pressForMessage;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sydanex.j2se.playing_uci_chess.engines_management.EngineOption;
import com.sydanex.j2se.playing_uci_chess.engines_management.EngineOptionType;
import com.sydanex.j2se.playing_uci_chess.engines_management.UCI_Engine_Options_Fetcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import translations.MessagesTranslator;

/** The options window that Build configuration opens: one row an option, saved to and loaded from a file. */
class EngineOptionFrameTest {

	/**
	 * JUnit gives each test an empty folder of its own for the files it saves and loads.
	 */
	@TempDir
	Path folder;

	private EngineOptionFrame frame;

	@BeforeEach
	void openWindow() throws Exception {
		frame = new EngineOptionFrame(new UCI_Engine_Options_Fetcher().fetchFrom(STOCKFISH));
	}

	@AfterEach
	void closeWindow() {
		frame.dispose();
	}

	private JSpinner spinner(String optionName) {
		// Finds the row by its label text, then takes the first spinner in the label's parent
		// panel; an unknown name fails with an AssertionError.
		for (JLabel label : findAll(frame.getContentPane(), JLabel.class)) {
			if (label.getText().equals(optionName)) {
				return findAll((JPanel) label.getParent(), JSpinner.class).get(0);
			}
		}
		throw new AssertionError("no row " + optionName);
	}

	/** The panel that holds one row an option, inside the scroll pane. */
	private JPanel optionRows() {
		// The rows panel is taken as the first JPanel in tree order, so its component count stands
		// for the number of rows.
		return findAll(frame.getContentPane(), JPanel.class).get(0);
	}

	/** Picks a file in the chooser that the n-th "Choose..." button opens. */
	private void choose(int chooserButton, File file) throws Exception {
		// skip picks the n-th "Choose..." button counting from zero; the tests use 0 before Save
		// and 1 before Load.
		AbstractButton choose = findAll(frame.getContentPane(), AbstractButton.class).stream()
				.filter(b -> "Choose...".equals(b.getText())).skip(chooserButton).findFirst().orElseThrow();
		// invokeLater keeps the test thread free, because the click opens the chooser dialog and
		// does not return until it closes.
		SwingUtilities.invokeLater(choose::doClick);
		JFileChooser chooser = findAll(awaitDialog().getContentPane(), JFileChooser.class).get(0);
		// Selecting and approving on the event thread closes the chooser and lets the click
		// finish.
		SwingUtilities.invokeAndWait(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	private static String message(String key) {
		// Expected texts come from the engine_options_dialogs group of the translator, not from
		// fixed strings.
		return MessagesTranslator.getInstance().getMessage("engine_options_dialogs", key);
	}

	@Test
	void savedOptionsComeBackWhenTheFileIsLoaded() throws Exception {
		SwingUtilities.invokeAndWait(() -> spinner("Skill Level").setValue(5));
		// The name is given without extension, and the check below shows that saving writes
		// mine.eor.
		choose(0, folder.resolve("mine").toFile());
		assertEquals(message("options_saved"), pressForMessage(frame, "Save"));
		assertTrue(folder.resolve("mine.eor").toFile().isFile());

		// Setting 12 after saving means that a 5 read back afterwards can only come from the file.
		SwingUtilities.invokeAndWait(() -> spinner("Skill Level").setValue(12));
		choose(1, folder.resolve("mine").toFile());
		assertEquals(message("options_loaded"), pressForMessage(frame, "Load"));
		assertEquals(5, spinner("Skill Level").getValue());
	}

	@Test
	void savingBeforeAFileIsChosenShowsTheError() throws Exception {
		// No file has been chosen in this fresh window, so Save must fail.
		assertEquals(message("error_saving_file"), pressForMessage(frame, "Save"));
	}

	@Test
	void aFileThatCannotBeLoadedShowsTheErrorAndKeepsTheRows() throws Exception {
		int rows = optionRows().getComponentCount();
		// Nothing exists under this name, so loading must fail.
		choose(1, folder.resolve("missing").toFile());
		assertEquals(message("error_loading_file"), pressForMessage(frame, "Load"));
		// An equal count shows that the failed load did not rebuild the rows.
		assertEquals(rows, optionRows().getComponentCount());

		EngineOption.EngineOptionBuilder ponder = new EngineOption.EngineOptionBuilder("Ponder", EngineOptionType.check);
		ponder.setDefaultValue(true);
		File file = folder.resolve("foreign.eor").toFile();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(ponder.build());
			// A stray AtomicInteger between two valid options makes the whole file refused, not
			// just part of it.
			out.writeObject(new AtomicInteger(1));
			out.writeObject(ponder.build());
		}
		choose(1, file);
		assertEquals(message("error_loading_file"), pressForMessage(frame, "Load"));
		assertEquals(rows, optionRows().getComponentCount());
	}
}
