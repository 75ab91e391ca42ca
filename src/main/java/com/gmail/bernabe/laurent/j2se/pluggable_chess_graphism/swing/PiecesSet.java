package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing;

/**
 * Contains the names of the sets of chess pieces that may be used in the
 * construction of chessboard.
 */
public interface PiecesSet {
	/**
	 * Each value is a file name looked up under /images/pieces/ by ImagesManager.setPiecesSet.
	 */
	final String BERLIN = "berlin.png";
	final String JUMBO = "jumbo.png";
	final String LEIPZIG = "leipzig.png";
	final String MERIDA = "merida.png";
	final String STAUNTON = "staunton.png";
}
