package com.sydanex.j2se.playing_uci_chess.engines_management;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The engine behind a game, run as a child process. */
class EnginePlayerTest {

	private static ProcessHandle engineProcess() {
		return ProcessHandle.current().children().filter(child -> child.info().command().orElse("").contains("stockfish"))
				.findFirst().orElseThrow();
	}

	@Test
	void stoppingTheEngineEndsItsProcess() throws Exception {
		EnginePlayer player = new EnginePlayer(50, new File("/usr/games/stockfish"), null);
		assertTrue(player.play("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1").matches("[a-h][1-8][a-h][1-8]"));
		ProcessHandle process = engineProcess();
		player.stopEngine();
		process.onExit().get(5, TimeUnit.SECONDS);
		assertFalse(process.isAlive());
	}
}
