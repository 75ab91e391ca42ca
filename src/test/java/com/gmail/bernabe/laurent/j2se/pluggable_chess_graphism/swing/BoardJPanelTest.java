/*
 * Paints a BoardJPanel into an offscreen image and checks its pixels. Each named cell set and
 * piece set is read back through its getter. The default position draws a white rook bottom left,
 * and a flipped board draws a black one there. Coordinates can be hidden, and a refused piece set
 * keeps the current one.
 */
package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;

import org.junit.jupiter.api.Test;

/** The board as another program embeds it: image sets, a flipped board and the coordinates. */
class BoardJPanelTest {

	/**
	 * Cell side in pixels. The pixel helpers skip a half-cell margin before the first cell, and
	 * coordinates are looked for in that margin.
	 */
	private static final int CELL = 40;

	/**
	 * The panel is sized to its preferred size first, because a panel never laid out has zero
	 * width and height, and a zero-sized BufferedImage cannot be created.
	 */
	private static BufferedImage paint(BoardJPanel board) {
		board.setSize(board.getPreferredSize());
		BufferedImage image = new BufferedImage(board.getWidth(), board.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		board.paint(g);
		g.dispose();
		return image;
	}

	/** Brightness at the centre of the cell shown in the given screen column and row. */
	private static int brightnessAt(BufferedImage image, int column, int row) {
		// Skips the half-cell margin, then moves to the cell centre. With CELL 40, column 0 and
		// row 7 give x = 20 + 0 + 20 = 40 and y = 20 + 280 + 20 = 320.
		Color color = new Color(image.getRGB(CELL / 2 + CELL * column + CELL / 2, CELL / 2 + CELL * row + CELL / 2));
		return (color.getRed() + color.getGreen() + color.getBlue()) / 3;
	}

	private static boolean hasCoordinates(BufferedImage image) {
		for (int x = 0; x < image.getWidth(); x++) {
			for (int y = 0; y < CELL / 2; y++) {
				// Only the exact colour (255, 255, 10) counts, and only inside the top strip of
				// half a cell.
				if (image.getRGB(x, y) == new Color(255, 255, 10).getRGB()) return true;
			}
		}
		return false;
	}

	@Test
	void everyNamedSetLoadsAndAFlippedBoardPaintsBlackAtTheBottom() throws Exception {
		BoardJPanel board = new BoardJPanel(CELL);
		for (String set : new String[] { CellsSet.BLUE, CellsSet.BROWN, CellsSet.GRAY, CellsSet.MARBLE, CellsSet.WOOD }) {
			board.setCellsSet(set);
			assertEquals(set, board.getCellsSet());
		}
		for (String set : new String[] { PiecesSet.BERLIN, PiecesSet.JUMBO, PiecesSet.LEIPZIG, PiecesSet.MERIDA,
				PiecesSet.STAUNTON }) {
			board.setPiecesSet(set);
			assertEquals(set, board.getPiecesSet());
		}

		BufferedImage normal = paint(board);
		assertTrue(brightnessAt(normal, 0, 7) > 200, "a white rook on a1, bottom left");
		assertTrue(hasCoordinates(normal));
		assertTrue(brightnessAt(normal, 0, 5) < brightnessAt(normal, 1, 5), "a3 is a dark cell, b3 a light one");

		board.setBoardFlipped(true);
		board.setShowCoords(false);
		// The cell of a piece picked up on e4 shows in screen column 3, row 3 of a flipped board.
		board.registerStartCellToHighlight(4, 3);
		BufferedImage flipped = paint(board);
		assertTrue(brightnessAt(flipped, 0, 7) < 60, "a black rook on h8, bottom left");
		assertTrue(!hasCoordinates(flipped));
		// Unflipped, e4 would sit at column 4, row 7 - 3 = 4. Flipped, it is column 7 - 4 = 3, row
		// 3, and the centre of that cell must show exactly the pick-up highlight colour.
		assertEquals(new Color(0, 80, 0).getRGB(), flipped.getRGB(CELL / 2 + CELL * 3 + CELL / 2, CELL / 2 + CELL * 3 + CELL / 2));
	}

	@Test
	void anUnknownPieceSetIsRefusedAndTheOldOneKept() {
		BoardJPanel board = new BoardJPanel(CELL);
		assertThrows(FileNotFoundException.class, () -> board.setPiecesSet("none.png"));
		// A new board starts with JUMBO, so the failed load must leave that set in place.
		assertEquals(PiecesSet.JUMBO, board.getPiecesSet());
	}
}
