/*
 * Stand-in: the chess-rules library that PlayingBoardCallback names is served by no registry.
 * This file keeps only the members that the program calls; the rules themselves are handed on to
 * org.alcibiade:chess:2.0.0 (see Board).
 */
package com.prireto.chess;

import com.prireto.chess.bitboard.BitboardUtils;

/**
 * A move is an int: the start square index in bits 0-5, the end square index in bits 6-11 and the
 * promotion piece (0 none, then knight, bishop, rook, queen) from bit 12. 0 is no move.
 */
public class Move {

	static final String PROMOTION_PIECES = "nbrq";

	/**
	 * @param move a move in coordinate form, such as "e2e4" or "e7e8q".
	 * @param checkLegality when true, a move that is not legal on the board gives 0.
	 * @return the move as an int, or 0 when the string names no move.
	 */
	public static int getFromString(Board board, String move, boolean checkLegality) {
		if (move.length() != 4 && move.length() != 5) return 0;
		int from = BitboardUtils.algebraic2Index(move.substring(0, 2));
		int to = BitboardUtils.algebraic2Index(move.substring(2, 4));
		int promotion = move.length() == 5 ? PROMOTION_PIECES.indexOf(move.charAt(4)) + 1 : 0;
		if (from < 0 || to < 0 || from == to || (move.length() == 5 && promotion == 0)) return 0;
		int result = from | to << 6 | promotion << 12;
		if (checkLegality && !board.isMoveLegal(result)) return 0;
		return result;
	}

	static int getFromIndex(int move) {
		return move & 63;
	}

	static int getToIndex(int move) {
		return move >> 6 & 63;
	}

	/**
	 * @return 0 for no promotion, else 1 + the piece's place in PROMOTION_PIECES.
	 */
	static int getPromotion(int move) {
		return move >> 12;
	}
}
