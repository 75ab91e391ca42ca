package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.elements;

////////////////////////////////////////////////////////////////////////////////////
/**
 * Enum des pièces de promotion transmises au moteur
 */
public enum EnginePromotionPiece
{
	/** Aucune. */
	none,
	/** Reine. */
	queen,
	/** Tour. */
	rook,
	/** Fou. */
	bishop,
	/** Cavalier. */
	knight;
}
