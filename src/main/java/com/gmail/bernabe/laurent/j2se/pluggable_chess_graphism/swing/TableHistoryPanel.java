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
 * Swing table showing the game's moves as rows of move number, white move and black move; clicking
 * a move cell previews the position stored after that move on the preview board. An embedded
 * {@link DefaultTableModel} is used in order to manage the data model.
 */
public class TableHistoryPanel extends JTable implements HistoryPrinter {

	private static final long serialVersionUID = 5046675364388171128L;

	private DefaultTableModel tableModel;

	/**
	 * An indice incremented with each half move added.
	 * Is Odd for black moves and even for white ones
	 */
	private int nextHalfMoveIndex = 0;
	/**
	 * Half move index in the whole game, counted from the move number of the start position.
	 * Used to compute the move number shown in the first column.
	 */
	private int realHalfMoveIndex;
	
	private static final String i18NPackage = "com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.i18n";
	private ResourceBundle GuiBundle;
	
	private ArrayList<String> historyFENs = new ArrayList<String>();
	
	private BoardJPanel historyPreviewBoard;
	
	private TableHistoryCellRenderer cellRenderer;
	
	private boolean whiteHasStarted;
	private boolean firstMove;
	private String startPositionFEN;
		
	/**
	 * Clears the table and starts again from the standard position.
	 */
	public void newGame() {
		
		//Classical game
		newGame("rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1");
	}
	
	/**
	 * Clears the table and takes the move number and the side to move from the given FEN, whose
	 * position a click on a move number shows.
	 */
	public void newGame(String startPositionFen) {
		
		//I erase all of my data
		clearData();
	
		//Get informations about the starting position of the game.
		startPositionFEN = startPositionFen;
		String[] fenParts = startPositionFen.split(" ");
		// The FEN must have all six space-separated fields; the sixth is the fullmove number, made
		// zero-based here.
		int startMoveNumber = Integer.parseInt(fenParts[5]) - 1; 
		boolean firstMoveForWhite = fenParts[1].charAt(0) == 'w';
		whiteHasStarted = firstMoveForWhite;
		
		// Starting at 1 when black moves first puts that first move in the black column of row 0.
		nextHalfMoveIndex = (firstMoveForWhite) ? 0 : 1;
		// The move number column is derived from this. Example: fullmove 5 with black to move
		// gives 4 * 2 + 1 = 9, and 9 / 2 + 1 shows move 5.
		realHalfMoveIndex = startMoveNumber * 2 + ((firstMoveForWhite) ? 0 : 1);
		
		firstMove = true; 
	}
	
	public TableHistoryPanel(BoardJPanel previewBoard) {
		
		super();
		
		historyPreviewBoard = previewBoard;
		
		GuiBundle = ResourceBundle.getBundle(i18NPackage + ".GuiBundle");	//$NON-NLS-1$
		
		//Column names
		String[] columnNames = { GuiBundle.getString("MoveNumber"), GuiBundle.getString("WhiteMove"), GuiBundle.getString("BlackMove") };	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		
		//Renderer
		cellRenderer = new TableHistoryCellRenderer();
		// Every cell holds a String, which the cast in the renderer relies on.
		this.setDefaultRenderer(Object.class, cellRenderer);
		
		//Table model preparation
		// Overriding isCellEditable makes the whole history read-only, so clicks only select a
		// cell.
		tableModel = new DefaultTableModel(columnNames, 0)
		{
		
			private static final long serialVersionUID = -799425988874238604L;
			
			@Override
			public boolean isCellEditable(int row, int column){	
		     //Cells are read only
		     return false;
		    }
		};
		
		this.setModel(tableModel);
		
		// Uses the JTable selection at click time to pick the move to preview on the board.
		this.addMouseListener(new MouseAdapter() {
			
			@Override
			public void mouseClicked(MouseEvent e) {
				
				int cellY = TableHistoryPanel.this.getSelectedRow();
				int cellX = TableHistoryPanel.this.getSelectedColumn() ;
				
				if(cellX >= 0 && cellY >= 0) {
					TableHistoryPanel.this.setPositionRelatedToCell(cellX, cellY);
				}
			}
		});
	}
	
	private void clearData() {
		
		//Clear move history
		historyFENs.clear();
		
		//Clear move table
		if(tableModel.getRowCount() > 0) {
			// Removing from the last row keeps the remaining row indices valid during the loop.
			for (int lineIndex = tableModel.getRowCount() - 1; lineIndex > -1; lineIndex--){//In order to remove from last to first row
					tableModel.removeRow(lineIndex);
			}
		}
	}
	
	/**
	 * Adds a half-move to the history table. A white move starts a new row (numbered from the
	 * start position's move number), a black move fills the last column of the current row, or
	 * starts the first row when Black moves first.
	 * The position reached after the move is recorded as well.
	 */
	@Override
	public void addMove(String moveValue, String positionFENValue) {
		
		//Adding move to table
		
		if((nextHalfMoveIndex % 2 == 0) || (firstMove)){//A new row is needed
			
			//Adding a new line
			if(nextHalfMoveIndex % 2 == 0) {
				tableModel.addRow(new String[] {String.format("%d", (realHalfMoveIndex / 2) + 1), moveValue, ""});	//$NON-NLS-1$ //$NON-NLS-2$
			}else {
				tableModel.addRow(new String[] {String.format("%d", (realHalfMoveIndex / 2) + 1), "", moveValue});	//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}else{					//Black move completes the current row
			
			// Two half moves per row, so row = nextHalfMoveIndex / 2; index 3 lands in row 1.
			tableModel.setValueAt(moveValue, nextHalfMoveIndex / 2, 2);
		}
		
		//Adding move to game history
		historyFENs.add(positionFENValue);
		
		//Updating indexes
		nextHalfMoveIndex += 1;
		realHalfMoveIndex += 1;
		firstMove = false;
	}
	
	protected void setPositionRelatedToCell(int cellColumn, int cellRow){
		
		if(historyPreviewBoard != null){
			
			// Column 0, the move number, shows the start position instead of a move.
			if(cellColumn % 3 != 0){
				
				// Maps a move cell to a half move index: column 2 of row 1 gives 1 + 2 = 3.
				int clickedMoveIndex = (cellColumn - 1) + cellRow * 2;
				
				boolean firstCellThoughForbidden = (clickedMoveIndex == 0) && !whiteHasStarted;
				
				if(!firstCellThoughForbidden){
					
					if(clickedMoveIndex < nextHalfMoveIndex){
							
						// historyFENs starts at the first move actually played, so when black
						// started, half move index 1 is stored at position 0.
						historyPreviewBoard.setFromFEN(historyFENs.get(clickedMoveIndex - (whiteHasStarted ? 0 : 1)));	//If white has played first move has integer index is 0, else 1
					}
				}
			}else{
				
				historyPreviewBoard.setFromFEN(startPositionFEN);
			}
			
			// The highlight is kept in the renderer, so the table must be repainted to show it.
			cellRenderer.setSelectedCell(cellColumn, cellRow);
			this.repaint();
		}
	}
	
	/**
	 * Renders each cell as a {@link JLabel}, highlighting the selected cell.
	 */
	private class TableHistoryCellRenderer implements TableCellRenderer {

		public TableHistoryCellRenderer(){}
		
		private int selectedColumn = - 1;
		private int selectedRow = - 1;
				
		/**
		 * A new label is built for each cell. Only the cell stored through setSelectedCell is
		 * highlighted, whatever the JTable's own selection is.
		 */
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			
			// Only the cell set through setSelectedCell is highlighted; JTable's own isSelected
			// flag is ignored.
			JLabel component = new JLabel((String) value);
			component.setOpaque(true);
			
			if(this.selectedColumn == column && this.selectedRow == row){
				
				component.setBackground(new Color(255, 200, 130));
			}
			
			return component;
		}

		public void setSelectedCell(int column, int row) {
			
			selectedColumn = column;
			selectedRow = row;
		}
	}
}
