package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.elements;

import java.util.Arrays;

public class BoardPieces {
	
	////////// Private attributes ///////////////
	
	private ChessPiece[] values = new ChessPiece[64];
	
	// Constant attributes
	
	private final static String classicStartFEN = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR";

	////////// Public methods ///////////////

	// Basic initialization and usage
	public void clear()
	{
		Arrays.fill(this.values, ChessPiece.NONE);
	}
	
	public ChessPiece getPieceAt(int file, int rank)
	{
		// Index is file + 8 * rank, with A1 at 0 and H8 at 63. For example, E4 (file 4, rank 3)
		// gives 4 + 24 = 28, matching CELL_E4 in ChessCell.
		return values[file + 8 * rank];
	}
	
	public void setPieceAt(ChessPiece piece, int file, int rank)
	{
		values[file + 8 * rank] = piece;
	}
	
	// FEN
	public void loadFromFen(String fenStr)
	{
		this.clear();
		// Keep only the piece placement field and split it into ranks
		String[] piecesLines = fenStr.split(" ")[0].split("/");
		// For each line
		for(int cellLine = 0; cellLine < 8; ++cellLine)
		{
			// get the current FEN line, starting from A8 down to A1
			String currentPiecesLine = piecesLines[cellLine];
			// and prepare for the filling of the matrix from A1,B1,... up to A8,B8
			int cellColumn = 0;
			// The read position is kept apart from cellColumn because one digit character fills
			// several columns.
			int indexInThisLine_FEN_Pos = 0;
			// main loop : it ends when a column index exceeds 7
			do
			{
				// digit or piece
				Character currentFENValue = currentPiecesLine.charAt(indexInThisLine_FEN_Pos);
				// si c'est un nombre
				if(Character.isDigit(currentFENValue))
				{
					// on ajoute autant d'items
					int emptySpacesNumber = currentFENValue.compareTo('0');
					for(int skipCellNumber = 0; skipCellNumber < emptySpacesNumber; ++skipCellNumber)
					{
						// on passe autant de cases
						values[(7-cellLine) * 8 + cellColumn] = ChessPiece.NONE;
						++cellColumn;
					}
					++indexInThisLine_FEN_Pos;
				}
				// c'est un caractère
				else
				{
					// on ajoute l'élément
					values[((7-cellLine) * 8 + cellColumn)] = ChessPiece.getFromFen(currentFENValue);
					++cellColumn;
					++indexInThisLine_FEN_Pos;
				}
			}
			while(cellColumn < 8);
		}
	}
	
	public String getFen()
	{
		StringBuilder stringResult = new StringBuilder();
		// Ranks are written from 8 down to 1 to follow FEN order.
		for(int cellLine = 7; cellLine >= 0; --cellLine)
		{
			int emptyCells = 0;
			for(int cellCol = 0; cellCol < 8; ++cellCol)
			{
				ChessPiece currPiece = values[cellLine * 8 + cellCol];
				// Null is counted as empty because the array holds nulls until clear or a load
				// runs.
				if(currPiece == null || currPiece == ChessPiece.NONE)
				{
					++emptyCells;
				}
				else
				{
					if(emptyCells > 0)
					{
						stringResult.append(Integer.toString(emptyCells));
						emptyCells = 0;
					}
					stringResult.append(currPiece.exportToFen());
				}
			}
			// Flush the trailing run of empty cells, so a fully empty rank comes out as "8".
			if(emptyCells > 0)
			{
				stringResult.append(Integer.toString(emptyCells));
			}
			if(cellLine > 0)
			{
				stringResult.append('/');
			}
		}
		return stringResult.toString();
	}
	
	// Dedicated methods
	public void loadDefaultPosition()
	{
		this.loadFromFen(classicStartFEN);
	}
	
	// Conversions to String and other representations
	@Override
	public String toString() {
		return Arrays.toString(values);
	}
	
}
