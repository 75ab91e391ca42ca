package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

/**
 * Extends {@link JTable} in order to manage the data of all moves of the
 * {@link Match} currently played. An embedded {@link DefaultTableModel} is used
 * in order to manage the data model.<br>
 * The current implementation supports clicks on table cells in order to
 * preview the corresponding {@link Position} in a provided {@link BoardJPanel}.
 */
public class TableHistoryPanel extends JTable implements HistoryPrinter {

	private static final long serialVersionUID = 5046675364388171128L;
	private DefaultTableModel tableModel;

	public TableHistoryPanel(BoardJPanel previewBoard) {
		super();
		historyPreviewBoard = previewBoard;

		// Instanciation de la ressource internationalisée. // We internationalize GUI
		GuiBundle = ResourceBundle.getBundle(i18NPackage + ".GuiBundle");
		// Définition des colonnes du tableau
		String[] columnNames = { GuiBundle.getString("MoveNumber"), GuiBundle.getString("WhiteMove"),
				GuiBundle.getString("BlackMove") };
		// Définition du comportement de la JTable
		cellRenderer = new TableHistoryCellRenderer();
		setDefaultRenderer(Object.class, cellRenderer);
		// Overriding isCellEditable makes the whole history read-only, so clicks only select a
		// cell.
		tableModel = new DefaultTableModel(columnNames, 0) {

			private static final long serialVersionUID = -799425988874238604L;

			// C'est méthode empêche l'utilisateur d'éditer les cellules de la JTable.
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}

		};
		// On définit le modèle de table de la JTable elle-même
		setModel(tableModel);
		// Uses the JTable selection at click time to pick the move to preview on the board.
		addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent e) {
				int cellY = getSelectedRow();
				int cellX = getSelectedColumn();
				if (cellX >= 0 || cellY >= 0)
					setPositionRelatedToCell(cellX, cellY);
			}

		});
	}

	/**
	 * Renders each cell as a {@link JLabel}, highlighting the selected cell.
	 */
	private class TableHistoryCellRenderer implements TableCellRenderer {

		/**
		 * A new label is built for each cell. Only the cell stored through setSelectedCell is
		 * highlighted, whatever the JTable's own selection is.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			JLabel component = new JLabel((String) value);
			component.setOpaque(true);
			// Seule la cellule sélectionnée est peinte en orange clair.
			if (selectedColumn == column && selectedRow == row)
				component.setBackground(new Color(255, 200, 130));
			return component;
		}

		public void setSelectedCell(int column, int row) {
			selectedColumn = column;
			selectedRow = row;
		}

		private int selectedColumn = -1;
		private int selectedRow = -1;

	}

	// Le compteur de demi-coups
	private int nextMoveIndex = 0;

	private static final String i18NPackage = "com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.i18n";
	private ResourceBundle GuiBundle;
	private ArrayList<String> historyFENs = new ArrayList<>();
	private BoardJPanel historyPreviewBoard;
	private TableHistoryCellRenderer cellRenderer;
	/**
	 * Piece placement field only, the same form as the FENs passed to setFromFEN.
	 */
	private static final String START_POSITION = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR";

	/**
	 * Adds a half-move to the history table. A white move starts a new row
	 * (numbered from 1), a black move fills the last column of the current row.
	 * The position reached after the move is recorded as well.
	 */
	@Override
	public void addMove(String moveValue, String positionFENValue) {
		// Half-move index n goes to row n / 2. White moves (even n) add a row numbered n / 2 + 1,
		// and black moves fill column 2 of that row. For example, n = 3 lands at row 1, column 2.
		// Calls must alternate, starting with White.
		if (nextMoveIndex % 2 == 0)// nouveau blanc : on ajoute à la fin
			tableModel.addRow(new String[] { String.format("%d", (nextMoveIndex / 2) + 1), moveValue, "" });
		else // nouveau noir on modifie seulement le tableau
			tableModel.setValueAt(moveValue, nextMoveIndex / 2, 2);
		// On ajoute la position correspondante au coup
		historyFENs.add(positionFENValue);
		// historyFENs.get(i) is the position after half-move i, so the list index and
		// nextMoveIndex stay aligned.
		nextMoveIndex++;
	}

	// On lit la position enregistrée avec une certaine valeur d'index.
	protected void setPositionRelatedToCell(int cellColumn, int cellRow) {
		if (historyPreviewBoard != null) {
			// Column 0 holds the move numbers; clicking it shows the starting position instead.
			if (cellColumn % 3 != 0) { // La cellule pointée n'est pas dans la première colonne des numéros de coups.
				// This reverses the layout used by addMove: column 1, row 2 gives 4, and column 2,
				// row 2 gives 5.
				int clickedMoveIndex = (cellColumn - 1) + (2 * cellRow);
				// A black cell left empty on the last row maps to an index not yet recorded, so it
				// is skipped.
				if (clickedMoveIndex < nextMoveIndex) // Le coup existe
					historyPreviewBoard.setFromFEN(historyFENs.get(clickedMoveIndex));
			} else // cellColumn = 0 : on n'a cliqué que sur un numéro de coup ou sur l'espace
					// qui lui est associé
				// Remettre l'échiquier à la position de départ
				historyPreviewBoard.setFromFEN(START_POSITION);
			// The clicked cell is stored before repaint so that the renderer highlights it.
			cellRenderer.setSelectedCell(cellColumn, cellRow);
			repaint();
		}
	}
}
