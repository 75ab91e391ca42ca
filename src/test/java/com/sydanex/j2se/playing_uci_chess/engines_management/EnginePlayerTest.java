/*
 * Runs the real engine binary at a fixed path as a child process of the test JVM. One test asks
 * for a move, finds the child process by its command, stops the engine and waits for the process
 * to end. Another saves the fetched options, with two values changed, to a file, starts a player
 * with that file and reads the engine's debug log to check the order of commands. The last checks
 * that a missing options file, or one holding a foreign class, makes the constructor throw, and
 * then waits for the child processes to end.
 */
package com.sydanex.j2se.playing_uci_chess.engines_management;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.awt.Point;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The engine behind a game, run as a child process. */
class EnginePlayerTest {

	private static final File STOCKFISH = new File("/usr/games/stockfish");

	@TempDir
	Path folder;

	/**
	 * The first child of this JVM whose command contains "stockfish"; a child with no known
	 * command counts as an empty string, and if none matches the test fails.
	 */
	private static ProcessHandle engineProcess() {
		return ProcessHandle.current().children().filter(child -> child.info().command().orElse("").contains("stockfish"))
				.findFirst().orElseThrow();
	}

	@Test
	void stoppingTheEngineEndsItsProcess() throws Exception {
		EnginePlayer player = new EnginePlayer(50, STOCKFISH, null);
		// A move in the four-character from-to form, such as e2e4, shows the engine answered.
		assertTrue(player.play("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1").matches("[a-h][1-8][a-h][1-8]"));
		ProcessHandle process = engineProcess();
		player.stopEngine();
		// get throws a TimeoutException after five seconds, failing the test if the process is
		// still alive.
		process.onExit().get(5, TimeUnit.SECONDS);
		assertFalse(process.isAlive());
	}

	@Test
	void theSavedOptionsAreSentBeforeTheGameStarts() throws Exception {
		EngineOption[] options = new UCI_Engine_Options_Fetcher().fetchFrom(STOCKFISH);
		Path log = folder.resolve("engine.log");
		File optionsFile = folder.resolve("options.eor").toFile();
		// Options are written one after another as serialized objects, the form in which the
		// player's constructor accepts the file.
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(optionsFile))) {
			for (EngineOption option : options) {
				// Stockfish writes what it receives into its debug log, once that option is set.
				if (option.getName().equals("Debug Log File")) option.setUserValue(log.toString());
				// A skill value of 3 gives a setoption line that is easy to find in the log.
				if (option.getName().equals("Skill Level")) option.setUserValue(3);
				out.writeObject(option);
			}
		}
		EnginePlayer player = new EnginePlayer(50, STOCKFISH, optionsFile);
		// White has only a king on e1 and a pawn on e2, so the six moves checked below are all its
		// legal moves.
		String move = player.play("4k3/8/8/8/8/8/4P3/4K3 w - - 0 1");
		player.stopEngine();
		assertTrue(Arrays.asList("e1d1", "e1f1", "e1d2", "e1f2", "e2e3", "e2e4").contains(move), move);
		String received = Files.readString(log);
		assertTrue(received.contains(">> setoption name Skill Level value 3"), received);
		// The option must be sent before isready, which comes before the search.
		assertTrue(received.indexOf("setoption name Skill Level") < received.indexOf(">> isready"), received);
	}

	@Test
	void anOptionsFileThatCannotBeReadFailsTheStartAndLeavesNoEngine() throws Exception {
		File missing = folder.resolve("missing.eor").toFile();
		// The constructor itself throws, so no player exists that the test could stop.
		assertThrows(FileNotFoundException.class, () -> new EnginePlayer(50, STOCKFISH, missing));

		// A value of a class outside the options package, java.lang and java.util is refused.
		EngineOption.EngineOptionBuilder skill = new EngineOption.EngineOptionBuilder("Skill Level", EngineOptionType.spin);
		EngineOption option = skill.build();
		// Point comes from java.awt, outside those packages.
		option.setUserValue(new Point(1, 2));
		File foreign = folder.resolve("foreign.eor").toFile();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(foreign))) {
			out.writeObject(option);
		}
		assertThrows(InvalidClassException.class, () -> new EnginePlayer(50, STOCKFISH, foreign));

		// Any engine left running from the failed starts would make get time out after five
		// seconds and fail the test.
		for (ProcessHandle child : ProcessHandle.current().children().toList()) {
			child.onExit().get(5, TimeUnit.SECONDS);
		}
	}
}
