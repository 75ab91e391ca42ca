/*
 * Runs the two engines installed under /usr/games through UCI_Engine_Options_Fetcher and picks
 * options by name from the array it returns. The checks cover every option kind, string, spin,
 * check, button and combo, each read with its type, its default and its bounds or choices.
 */
package com.sydanex.j2se.playing_uci_chess.engines_management;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The options that the real engines announce, read as the Build configuration button does. */
class UCI_Engine_Options_FetcherTest {

	/**
	 * A name that the engine does not announce fails the test through orElseThrow.
	 */
	private static EngineOption option(EngineOption[] options, String name) {
		return Arrays.stream(options).filter(option -> option.getName().equals(name)).findFirst().orElseThrow();
	}

	@Test
	void readsEveryKindOfStockfishOptionWithItsDefault() throws Exception {
		EngineOption[] options = new UCI_Engine_Options_Fetcher().fetchFrom(new File("/usr/games/stockfish"));

		EngineOption logFile = option(options, "Debug Log File");
		assertEquals(EngineOptionType.string, logFile.getType());
		assertEquals("", logFile.getDefaultValue());

		EngineOption skill = option(options, "Skill Level");
		assertEquals(EngineOptionType.spin, skill.getType());
		// The spin default must be an Integer, since 20 is boxed and compared with equals.
		assertEquals(20, skill.getDefaultValue());
		assertEquals(0, skill.getMin());
		assertEquals(20, skill.getMax());

		assertEquals(EngineOptionType.check, option(options, "Ponder").getType());
		// A check default is read as a Boolean, not as the text "false".
		assertEquals(false, option(options, "Ponder").getDefaultValue());
		assertEquals(EngineOptionType.button, option(options, "Clear Hash").getType());
		// A button carries no default, so its value is null.
		assertNull(option(options, "Clear Hash").getDefaultValue());
	}

	@Test
	void readsTogaComboAndStringOptions() throws Exception {
		EngineOption[] options = new UCI_Engine_Options_Fetcher().fetchFrom(new File("/usr/games/toga2"));

		EngineOption combo = option(options, "Verification Search");
		assertEquals(EngineOptionType.combo, combo.getType());
		assertEquals("Always", combo.getDefaultValue());
		// The choices keep the order in which the engine announces them.
		assertArrayEquals(new String[] { "Always", "Endgame", "Never" }, combo.getAvailableValues());

		assertEquals("/usr/share/egbb/", option(options, "Bitbases Path").getDefaultValue());
		assertEquals(1, option(options, "Number of Threads").getMin());
	}
}
