package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.elements;

////////////////////////////////////////////////////////////////////////////////////
/**
 * La classe pièce d'échec, avec conversion vers et depuis la notation FEN.
 */
public enum ChessPiece
{
	NONE,
	W_PAWN,
	W_KNIGHT,
	W_BISHOP,
	W_ROOK,
	W_QUEEN,
	W_KING,
	B_PAWN,
	B_KNIGHT,
	B_BISHOP,
	B_ROOK,
	B_QUEEN,
	B_KING;
	/**
	 * Exporte un objet ChessPiece vers la notation FEN
	 *
	 * @return le caractère FEN de la pièce, ou une chaine vide pour NONE
	 */
	public String exportToFen()
	{
		// Uppercase letters are white pieces and lowercase letters are black. NONE yields "", so
		// the caller must count empty cells itself, as BoardPieces.getFen does.
		switch(this)
		{
			case W_PAWN: return "P";
			case W_KNIGHT: return "N";
			case W_BISHOP: return "B";
			case W_ROOK: return "R";
			case W_QUEEN: return "Q";
			case W_KING: return "K";
			case B_PAWN: return "p";
			case B_KNIGHT: return "n";
			case B_BISHOP: return "b";
			case B_ROOK: return "r";
			case B_QUEEN: return "q";
			case B_KING: return "k";
			default: return "";
		}
	}

	/**
	 * Retourne la pièce correspondant à un caractère FEN
	 *
	 * @param pieceFen Le caractère décrivant une pièce d'échec dans le cadre de la notation FEN
	 * @return la pièce correspondante, ou NONE si le caractère est inconnu
	 */
	public static ChessPiece getFromFen(char pieceFen)
	{
		// An unknown character becomes NONE, so loadFromFen turns it into an empty cell while
		// still advancing one column.
		switch (pieceFen)
		{
			case 'P': return W_PAWN;
			case 'N': return W_KNIGHT;
			case 'B': return W_BISHOP;
			case 'R': return W_ROOK;
			case 'Q': return W_QUEEN;
			case 'K': return W_KING;

			case 'p': return B_PAWN;
			case 'n': return B_KNIGHT;
			case 'b': return B_BISHOP;
			case 'r': return B_ROOK;
			case 'q': return B_QUEEN;
			case 'k': return B_KING;

			default: return NONE;
		}
	}

}
