package com.sydanex.j2se.playing_uci_chess.engines_management;

/**
 * ERROR Error = error
 * check Boolean (with true or false) = check
 * spin Spin (signed integer) = spin
 * combo Combo (string) = combo
 * button Button (A button you can press, which results in commands sent
 *        to the engine) = button
 * string String (arbitrary single-line string) = string
 *
 */
public enum EngineOptionType {
	ERROR, check, spin, combo, button, string;

	public static EngineOptionType fromStr(final String str){
		return EngineOptionType.valueOf(str);
	}
}
