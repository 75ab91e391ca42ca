/*
 * Named integer coordinates for the 8x8 board. Files A to H and ranks 1 to 8 map to 0 to 7, and
 * each cell number is file + 8 * rank. That is the same index BoardPieces uses in getPieceAt and
 * setPieceAt. So rank 1 holds cells 0 to 7 and rank 8 holds cells 56 to 63, the top row that
 * loadFromFen fills from the first FEN rank.
 */
package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.elements;

public interface ChessCell
{
	/**
	 * Both sentinels equal -1, which is outside every valid coordinate (0 to 7) and cell number (0
	 * to 63), so they never collide with a real square; because they share a value, a check
	 * against one also matches the other.
	 */
	public final static int UNKNOWN_COORD = -1;
	public final static int NONE_CELL = -1;
	public final static int FILE_A = 0;
	public final static int FILE_B = 1;
	public final static int FILE_C = 2;
	public final static int FILE_D = 3;
	public final static int FILE_E = 4;
	public final static int FILE_F = 5;
	public final static int FILE_G = 6;
	public final static int FILE_H = 7;
	public final static int RANK_1 = 0;
	public final static int RANK_2 = 1;
	public final static int RANK_3 = 2;
	public final static int RANK_4 = 3;
	public final static int RANK_5 = 4;
	public final static int RANK_6 = 5;
	public final static int RANK_7 = 6;
	public final static int RANK_8 = 7;
	
	/**
	 * Cell number = file + 8 * rank, e.g. CELL_E4 = FILE_E (4) + 8 * RANK_4 (3) = 28, and each
	 * following rank block starts 8 higher.
	 */
	public final static int CELL_A1 = 0;
	public final static int CELL_B1 = 1;
	public final static int CELL_C1 = 2;
	public final static int CELL_D1 = 3;
	public final static int CELL_E1 = 4;
	public final static int CELL_F1 = 5;
	public final static int CELL_G1 = 6;
	public final static int CELL_H1 = 7;

	public final static int CELL_A2 = 8;
	public final static int CELL_B2 = 9;
	public final static int CELL_C2 = 10;
	public final static int CELL_D2 = 11;
	public final static int CELL_E2 = 12;
	public final static int CELL_F2 = 13;
	public final static int CELL_G2 = 14;
	public final static int CELL_H2 = 15;

	public final static int CELL_A3 = 16;
	public final static int CELL_B3 = 17;
	public final static int CELL_C3 = 18;
	public final static int CELL_D3 = 19;
	public final static int CELL_E3 = 20;
	public final static int CELL_F3 = 21;
	public final static int CELL_G3 = 22;
	public final static int CELL_H3 = 23;

	public final static int CELL_A4 = 24;
	public final static int CELL_B4 = 25;
	public final static int CELL_C4 = 26;
	public final static int CELL_D4 = 27;
	public final static int CELL_E4 = 28;
	public final static int CELL_F4 = 29;
	public final static int CELL_G4 = 30;
	public final static int CELL_H4 = 31;

	public final static int CELL_A5 = 32;
	public final static int CELL_B5 = 33;
	public final static int CELL_C5 = 34;
	public final static int CELL_D5 = 35;
	public final static int CELL_E5 = 36;
	public final static int CELL_F5 = 37;
	public final static int CELL_G5 = 38;
	public final static int CELL_H5 = 39;

	public final static int CELL_A6 = 40;
	public final static int CELL_B6 = 41;
	public final static int CELL_C6 = 42;
	public final static int CELL_D6 = 43;
	public final static int CELL_E6 = 44;
	public final static int CELL_F6 = 45;
	public final static int CELL_G6 = 46;
	public final static int CELL_H6 = 47;

	public final static int CELL_A7 = 48;
	public final static int CELL_B7 = 49;
	public final static int CELL_C7 = 50;
	public final static int CELL_D7 = 51;
	public final static int CELL_E7 = 52;
	public final static int CELL_F7 = 53;
	public final static int CELL_G7 = 54;
	public final static int CELL_H7 = 55;

	/**
	 * Rank 8 is the last block, starting at 7 * 8 = 56, and CELL_H8 = 63 is the final slot of the
	 * 64-entry board array.
	 */
	public final static int CELL_A8 = 56;
	public final static int CELL_B8 = 57;
	public final static int CELL_C8 = 58;
	public final static int CELL_D8 = 59;
	public final static int CELL_E8 = 60;
	public final static int CELL_F8 = 61;
	public final static int CELL_G8 = 62;
	public final static int CELL_H8 = 63;
}
