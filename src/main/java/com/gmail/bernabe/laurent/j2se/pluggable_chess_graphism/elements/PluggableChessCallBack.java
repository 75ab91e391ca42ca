/*
 * Declares the calls the board makes on the engine side: validating and recording moves,
 * exchanging FEN positions, and querying the side to move, computer turn and en-passant square.
 */
package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.elements;

public interface PluggableChessCallBack {
	public boolean tryToValidate(int fromCol, int fromRank, int toCol, int toRank);
	public void updateMoveInEngine(int fromCol, int fromRank, int toCol, int toRank, EnginePromotionPiece chosenPromoPiece);
	public void setPosition(String fenPosition);
	public String getCurrentPosition();
	public boolean isWhiteMove();
	public boolean isComputerMove();
	public int getLastEnPassantSquare();
}
