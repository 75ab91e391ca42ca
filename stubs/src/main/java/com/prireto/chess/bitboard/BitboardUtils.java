/*
 * Stand-in: the chess-rules library that PlayingBoardCallback names is served by no registry.
 * This file keeps only the members that the program calls; the rules themselves are handed on to
 * org.alcibiade:chess:2.0.0 (see com.prireto.chess.Board).
 */
package com.prireto.chess.bitboard;

/**
 * Square names. A square index i is file 7 - i % 8 and rank i / 8, so h1 is 0, a1 is 7 and a8 is
 * 63; a bitboard holds square i in bit i.
 */
public class BitboardUtils {

	/**
	 * @return the algebraic name of the square, such as "e4".
	 */
	public static String index2Algebraic(int index) {
		return "" + (char) ('a' + 7 - index % 8) + (char) ('1' + index / 8);
	}

	/**
	 * @param square a bitboard holding one square.
	 * @return the algebraic name of that square, or "--" for an empty bitboard.
	 */
	public static String square2Algebraic(long square) {
		if (square == 0) return "--";
		return index2Algebraic(Long.numberOfTrailingZeros(square));
	}

	/**
	 * @return the index of an algebraic square name such as "e4", or -1 when it names none.
	 */
	public static int algebraic2Index(String name) {
		if (name.length() != 2) return -1;
		int file = name.charAt(0) - 'a';
		int rank = name.charAt(1) - '1';
		if (file < 0 || file > 7 || rank < 0 || rank > 7) return -1;
		return 7 - file + 8 * rank;
	}
}
