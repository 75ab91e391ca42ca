/*
 * Drives TableHistoryPanel through its HistoryPrinter interface and checks both the table model
 * and the preview board. Rows fill once per move number, and a game that black starts fills the
 * black column first. Clicks on cells show the stored positions.
 */
package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/** The move table as another program feeds it, through {@link HistoryPrinter}. */
class TableHistoryPanelTest {

	/**
	 * JUnit creates a new instance for each test method, so each test gets its own table and
	 * preview board.
	 */
	private final BoardJPanel preview = new BoardJPanel(26);
	private final TableHistoryPanel table = new TableHistoryPanel(preview);
	private final HistoryPrinter printer = table;

	@Test
	void movesFillOneRowForEachMoveNumber() {
		table.newGame();
		// Three half moves: e4 and e5 share row 0, and Nf3 opens row 1 with its black cell left
		// empty.
		printer.addMove("e4", "rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR b KQkq e3 0 1");
		printer.addMove("e5", "rnbqkbnr/pppp1ppp/8/4p3/4P3/8/PPPP1PPP/RNBQKBNR w KQkq e6 0 2");
		printer.addMove("Nf3", "rnbqkbnr/pppp1ppp/8/4p3/4P3/5N2/PPPP1PPP/RNBQKB1R b KQkq - 1 2");
		TableModel model = table.getModel();
		assertEquals(2, model.getRowCount());
		assertEquals("1", model.getValueAt(0, 0));
		assertEquals("e5", model.getValueAt(0, 2));
		assertEquals("2", model.getValueAt(1, 0));
		assertEquals("Nf3", model.getValueAt(1, 1));
		assertEquals("", model.getValueAt(1, 2));
	}

	@Test
	void aGameThatBlackStartsFillsTheBlackColumnFirstAndKeepsItsMoveNumber() {
		// Fullmove 5 with black to move gives realHalfMoveIndex 9, so the first row is numbered 9
		// / 2 + 1 = 5.
		table.newGame("4k3/8/8/8/8/8/4P3/4K3 b - - 0 5");
		printer.addMove("Kd7", "8/3k4/8/8/8/8/4P3/4K3 w - - 1 6");
		printer.addMove("e4", "8/3k4/8/8/4P3/8/8/4K3 b - e3 0 6");
		TableModel model = table.getModel();
		assertEquals("5", model.getValueAt(0, 0));
		assertEquals("", model.getValueAt(0, 1));
		assertEquals("Kd7", model.getValueAt(0, 2));
		assertEquals("6", model.getValueAt(1, 0));
		assertEquals("e4", model.getValueAt(1, 1));

		// The empty white cell of the first row shows nothing; the move number shows the start.
		table.setPositionRelatedToCell(1, 0);
		// Half move index 0 is refused when black started, so the preview keeps the position of a
		// freshly built board.
		assertEquals(new BoardJPanel(26).getFEN(), preview.getFEN());
		// Index 1 maps to the first stored FEN, the one after Kd7. The expected strings hold only
		// the piece placement field.
		table.setPositionRelatedToCell(2, 0);
		assertEquals("8/3k4/8/8/8/8/4P3/4K3", preview.getFEN());
		table.setPositionRelatedToCell(0, 1);
		assertEquals("4k3/8/8/8/8/8/4P3/4K3", preview.getFEN());

		// A new game empties the rows but keeps the selected column; a click then shows nothing.
		table.changeSelection(1, 1, false, false);
		table.newGame();
		// The click listener previews only when both the selected row and column are at least 0.
		// With the rows removed, the preview keeps the start position from the last click.
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
		assertEquals("4k3/8/8/8/8/8/4P3/4K3", preview.getFEN());
	}
}
