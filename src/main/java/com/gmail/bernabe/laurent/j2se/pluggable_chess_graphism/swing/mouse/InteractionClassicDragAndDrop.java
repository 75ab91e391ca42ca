package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.mouse;

import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.elements.ChessPiece;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.BoardJPanel;

import java.awt.event.MouseEvent;

/**
 * Moves a piece by drag and drop: the piece is picked up by a press, or by the first drag when no
 * press came before it, follows the pointer, and is dropped on the cell under the release.
 */
public class InteractionClassicDragAndDrop extends InteractionManager {

	public InteractionClassicDragAndDrop(BoardJPanel relatedGraphicBoard) {
		this.relatedGraphicBoard = relatedGraphicBoard;
	}

	@Override
	public boolean aSelectionIsStarted() {
		return movedPieceByMouse != ChessPiece.NONE;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		pickUpPieceAt(e);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		if (!aSelectionIsStarted()) {
			pickUpPieceAt(e);
		}
		if (aSelectionIsStarted()) {
			movePieceTo(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (!aSelectionIsStarted()) return;
		if (isOnACell(e)) {
			tryToRegisterMove(movedPieceOriginalFile, movedPieceOriginalRank,
					relatedGraphicBoard.getCellFile(e.getX()), relatedGraphicBoard.getCellRank(e.getY()));
		}
		// A refused move leaves the board as it was, so the piece is drawn back on its cell.
		clearMovedPieceValue();
		relatedGraphicBoard.repaint();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	private void pickUpPieceAt(MouseEvent e) {
		if (!isOnACell(e)) return;
		int file = relatedGraphicBoard.getCellFile(e.getX());
		int rank = relatedGraphicBoard.getCellRank(e.getY());
		ChessPiece piece = relatedGraphicBoard.getPiecesManager().getPieceAt(file, rank);
		if (piece == ChessPiece.NONE) return;
		movedPieceByMouse = piece;
		movedPieceOriginalFile = file;
		movedPieceOriginalRank = rank;
		movePieceTo(e);
	}

	/**
	 * True when the pointer is on one of the 64 cells: isInBoard, with the file and rank it gives
	 * from 0 to 7.
	 */
	private boolean isOnACell(MouseEvent e) {
		int file = relatedGraphicBoard.getCellFile(e.getX());
		int rank = relatedGraphicBoard.getCellRank(e.getY());
		return relatedGraphicBoard.isInBoard(e.getPoint()) && file >= 0 && file <= 7 && rank >= 0 && rank <= 7;
	}

	private void movePieceTo(MouseEvent e) {
		// The piece is drawn from its top left corner, so it is centred on the pointer.
		movedPieceLocationX = e.getX() - relatedGraphicBoard.getCellSize() / 2;
		movedPieceLocationY = e.getY() - relatedGraphicBoard.getCellSize() / 2;
		relatedGraphicBoard.repaint();
	}
}
