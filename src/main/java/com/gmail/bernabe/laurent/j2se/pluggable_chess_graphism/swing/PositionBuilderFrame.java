/*
 * Provides a Swing window for composing a chess position and exporting it as a FEN string.
 * Clicking the board panel writes the selected piece into the BoardPieces obtained from that
 * panel. The two tabs of controls hold side to move, castling rights, en passant file, halfmove
 * count and move number, and each change rebuilds the read-only FEN field through updateFenValue.
 * Pasted clipboard text is first checked by isValidFEN and then parsed back into the board and the
 * controls by updateFromFen. A caller shows the frame, waits for it to hide, then reads
 * isLastClosingValidation and getFenValue.
 */
package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing;

import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.elements.BoardPieces;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.elements.ChessPiece;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import translations.MessagesTranslator;

public class PositionBuilderFrame extends JFrame {

	/**
	 * Board drawing panel; its mouse clicks are mapped to cells, and it is repainted after every
	 * board change.
	 */
	private PositionBuilderJPanel builderPanel;

	/**
	 * These controls hold every FEN field except the board: appendStateValueIn reads them and
	 * updateControlsFromFenParts writes them.
	 */
	private JRadioButton whiteTurn, blackTurn;
	private JRadioButton noEnPassantCell, chooseEnPassantCell;
	private JCheckBox whiteKingCastling, whiteQueenCastling, blackKingCastling, blackQueenCastling;
	private JComboBox<String> enPassantFile;
	private JSpinner fiftyMovesCount, moveNumber;
	private JTextField fenField;

	/**
	 * Piece written into the clicked cell; the trash button sets NONE, so a click then empties the
	 * cell.
	 */
	private ChessPiece currentEditingPiece;

	/**
	 * Board state that FEN export reads and that clicks, the clear and standard buttons and
	 * pasting write.
	 */
	private BoardPieces boardPieces;

	/**
	 * Set to true only by OK when readyForGivingFEN passes, and reset to false each time the
	 * window is activated, so a hide through Cancel or the close box reads as not validated.
	 */
	private boolean lastClosingIsValidation;

	/**
	 * System clipboard used by the copy and paste buttons.
	 */
	private Clipboard clipBoard;

	private static final long serialVersionUID = 3049751949168504606L;

	public PositionBuilderFrame() {
		super();
		this.clipBoard = Toolkit.getDefaultToolkit().getSystemClipboard();
		// Pixel size of one square, shared by the piece images, the board panel and the click
		// mapping, which must all agree.
		final int cellSize = 28;
		// settings
		this.setTitle(MessagesTranslator.getInstance().getMessage("position_builder_frame", "title"));
		// Closing only hides the frame, so it can be shown again and its FEN and flag read
		// afterwards.
		this.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		final ImagesManager imagesManager = new ImagesManager();
		try {
			// Can throw FileNotFoundException, which is reported in an error dialog below, after
			// which construction continues.
			imagesManager.setPiecesSet(PiecesSet.JUMBO, cellSize);

			this.builderPanel = new PositionBuilderJPanel(cellSize);
			this.boardPieces = this.builderPanel.getPiecesManager();

		} catch (final FileNotFoundException e) {
			e.printStackTrace();
			JOptionPane.showMessageDialog(this, MessagesTranslator.getInstance().getMessage("position_builder_frame", "file_not_found"),
					MessagesTranslator.getInstance().getMessage("position_builder_frame", "error"), JOptionPane.ERROR_MESSAGE);
		}
		this.setLayout(new GridLayout(0, 1));

		// Matches whitePawn being the preselected button further down.
		this.currentEditingPiece = ChessPiece.W_PAWN;

		this.builderPanel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				final int mouseX = e.getX(), mouseY = e.getY();
				// The board starts half a cell in from the panel edge and rank 7 is drawn at the
				// top. With cellSize 28, a click at x=50, y=20 gives file floorDiv(36,28)=1 and
				// rank 7-floorDiv(6,28)=7, which is square b8.
				int file = Math.floorDiv(mouseX - cellSize / 2, cellSize), rank = 7
						- Math.floorDiv(mouseY - cellSize / 2, cellSize);
				// Clicks in the border land outside 0..7 and are ignored. floorDiv rounds down, so
				// a point before the left or top edge gives file -1 or rank 8.
				if (file >= 0 && file < 8 && rank >= 0 && rank < 8) {
					// Repainting and regenerating the FEN keep the picture and the text field in
					// step with the board.
					PositionBuilderFrame.this.boardPieces.setPieceAt(PositionBuilderFrame.this.currentEditingPiece, file, rank);
					PositionBuilderFrame.this.builderPanel.repaint();
					updateFenValue();
				}
			}
		});

		final JTabbedPane topPane = new JTabbedPane();
		this.add(topPane);

		// EDITING BOARD FORM
		final JPanel editingBoardPanel = new JPanel();
		editingBoardPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

		final JPanel editingBoardActions = new JPanel();
		editingBoardActions.setLayout(new BoxLayout(editingBoardActions, BoxLayout.PAGE_AXIS));

		final JPanel turnPanel = new JPanel();
		turnPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		turnPanel.add(new JLabel(MessagesTranslator.getInstance().getMessage("position_builder_frame", "player_turn")));
		this.whiteTurn = new JRadioButton(MessagesTranslator.getInstance().getMessage("position_builder_frame", "white_turn"));
		this.blackTurn = new JRadioButton(MessagesTranslator.getInstance().getMessage("position_builder_frame", "black_turn"));
		final ButtonGroup turnGroup = new ButtonGroup();
		turnGroup.add(this.whiteTurn);
		turnGroup.add(this.blackTurn);
		this.whiteTurn.setSelected(true);
		turnPanel.add(this.whiteTurn);
		turnPanel.add(this.blackTurn);

		final JPanel defaultEditingBoardActions = new JPanel();
		defaultEditingBoardActions.setLayout(new FlowLayout(FlowLayout.CENTER));
		final JButton clearButton = new JButton(MessagesTranslator.getInstance().getMessage("position_builder_frame", "clear_position"));
		final JButton standardButton = new JButton(MessagesTranslator.getInstance().getMessage("position_builder_frame", "standard_position"));
		defaultEditingBoardActions.add(clearButton);
		defaultEditingBoardActions.add(standardButton);

		final JPanel piecesEditingBoardActions = new JPanel();
		// Six columns put the white pieces on the first row, the black pieces on the second and
		// the trash button alone on the third.
		piecesEditingBoardActions.setLayout(new GridLayout(0, 6, 10, 10));
		// white pieces
		final HighlightedRadioButton whitePawn = new HighlightedRadioButton(new ImageIcon(imagesManager.getWhitePawn()));
		final HighlightedRadioButton whiteKnight = new HighlightedRadioButton(new ImageIcon(imagesManager.getWhiteKnight()));
		final HighlightedRadioButton whiteBishop = new HighlightedRadioButton(new ImageIcon(imagesManager.getWhiteBishop()));
		final HighlightedRadioButton whiteRook = new HighlightedRadioButton(new ImageIcon(imagesManager.getWhiteRook()));
		final HighlightedRadioButton whiteQueen = new HighlightedRadioButton(new ImageIcon(imagesManager.getWhiteQueen()));
		final HighlightedRadioButton whiteKing = new HighlightedRadioButton(new ImageIcon(imagesManager.getWhiteKing()));
		// black pieces
		final HighlightedRadioButton blackPawn = new HighlightedRadioButton(new ImageIcon(imagesManager.getBlackPawn()));
		final HighlightedRadioButton blackKnight = new HighlightedRadioButton(new ImageIcon(imagesManager.getBlackKnight()));
		final HighlightedRadioButton blackBishop = new HighlightedRadioButton(new ImageIcon(imagesManager.getBlackBishop()));
		final HighlightedRadioButton blackRook = new HighlightedRadioButton(new ImageIcon(imagesManager.getBlackRook()));
		final HighlightedRadioButton blackQueen = new HighlightedRadioButton(new ImageIcon(imagesManager.getBlackQueen()));
		final HighlightedRadioButton blackKing = new HighlightedRadioButton(new ImageIcon(imagesManager.getBlackKing()));
		// trash
		final HighlightedRadioButton trashButton = new HighlightedRadioButton(new ImageIcon(imagesManager.getTrash()));

		// Grouping keeps exactly one piece choice selected, which matches the single
		// currentEditingPiece value.
		final ButtonGroup piecesButtonGroup = new ButtonGroup();
		piecesButtonGroup.add(whitePawn);
		piecesButtonGroup.add(whiteKnight);
		piecesButtonGroup.add(whiteBishop);
		piecesButtonGroup.add(whiteRook);
		piecesButtonGroup.add(whiteQueen);
		piecesButtonGroup.add(whiteKing);
		piecesButtonGroup.add(blackPawn);
		piecesButtonGroup.add(blackKnight);
		piecesButtonGroup.add(blackBishop);
		piecesButtonGroup.add(blackRook);
		piecesButtonGroup.add(blackQueen);
		piecesButtonGroup.add(blackKing);
		piecesButtonGroup.add(trashButton);

		whitePawn.setSelected(true);
		// Each listener only changes the piece used by later clicks; nothing on the board changes
		// here.
		whitePawn.addActionListener(e -> PositionBuilderFrame.this.currentEditingPiece = ChessPiece.W_PAWN);
		whiteKnight.addActionListener(e -> PositionBuilderFrame.this.currentEditingPiece = ChessPiece.W_KNIGHT);
		whiteBishop.addActionListener(e -> PositionBuilderFrame.this.currentEditingPiece = ChessPiece.W_BISHOP);
		whiteRook.addActionListener(e -> PositionBuilderFrame.this.currentEditingPiece = ChessPiece.W_ROOK);
		whiteQueen.addActionListener(e -> PositionBuilderFrame.this.currentEditingPiece = ChessPiece.W_QUEEN);
		whiteKing.addActionListener(e -> PositionBuilderFrame.this.currentEditingPiece = ChessPiece.W_KING);
		blackPawn.addActionListener(e -> PositionBuilderFrame.this.currentEditingPiece = ChessPiece.B_PAWN);
		blackKnight.addActionListener(e -> PositionBuilderFrame.this.currentEditingPiece = ChessPiece.B_KNIGHT);
		blackBishop.addActionListener(e -> PositionBuilderFrame.this.currentEditingPiece = ChessPiece.B_BISHOP);
		blackRook.addActionListener(e -> PositionBuilderFrame.this.currentEditingPiece = ChessPiece.B_ROOK);
		blackQueen.addActionListener(e -> PositionBuilderFrame.this.currentEditingPiece = ChessPiece.B_QUEEN);
		blackKing.addActionListener(e -> PositionBuilderFrame.this.currentEditingPiece = ChessPiece.B_KING);
		trashButton.addActionListener(e -> PositionBuilderFrame.this.currentEditingPiece = ChessPiece.NONE);

		piecesEditingBoardActions.add(whitePawn);
		piecesEditingBoardActions.add(whiteKnight);
		piecesEditingBoardActions.add(whiteBishop);
		piecesEditingBoardActions.add(whiteRook);
		piecesEditingBoardActions.add(whiteQueen);
		piecesEditingBoardActions.add(whiteKing);
		piecesEditingBoardActions.add(blackPawn);
		piecesEditingBoardActions.add(blackKnight);
		piecesEditingBoardActions.add(blackBishop);
		piecesEditingBoardActions.add(blackRook);
		piecesEditingBoardActions.add(blackQueen);
		piecesEditingBoardActions.add(blackKing);
		piecesEditingBoardActions.add(trashButton);

		editingBoardActions.add(turnPanel);
		editingBoardActions.add(defaultEditingBoardActions);
		editingBoardActions.add(piecesEditingBoardActions);

		editingBoardPanel.add(this.builderPanel);
		editingBoardPanel.add(editingBoardActions);
		// END OF EDITING BOARD FORM

		this.add(editingBoardPanel);

		// ADVANCED OPTIONS FORM
		final JPanel advancedOptionsPanel = new JPanel();
		advancedOptionsPanel.setLayout(new GridLayout(0, 1));

		final JPanel castlingPanel = new JPanel();
		castlingPanel.setLayout(new GridLayout(0, 1));
		castlingPanel.setBorder(BorderFactory.createTitledBorder(MessagesTranslator.getInstance().getMessage("position_builder_frame", "castling")));
		this.whiteKingCastling = new JCheckBox(MessagesTranslator.getInstance().getMessage("position_builder_frame", "white_king_castling"));
		this.whiteQueenCastling = new JCheckBox(MessagesTranslator.getInstance().getMessage("position_builder_frame", "white_queen_castling"));
		this.blackKingCastling = new JCheckBox(MessagesTranslator.getInstance().getMessage("position_builder_frame", "black_king_castling"));
		this.blackQueenCastling = new JCheckBox(MessagesTranslator.getInstance().getMessage("position_builder_frame", "black_queen_castling"));

		this.whiteKingCastling.setSelected(true);
		this.whiteQueenCastling.setSelected(true);
		this.blackKingCastling.setSelected(true);
		this.blackQueenCastling.setSelected(true);

		castlingPanel.add(this.whiteKingCastling);
		castlingPanel.add(this.whiteQueenCastling);
		castlingPanel.add(this.blackKingCastling);
		castlingPanel.add(this.blackQueenCastling);

		advancedOptionsPanel.add(castlingPanel);

		final JPanel enPassantPanel = new JPanel();
		enPassantPanel.setLayout(new GridLayout(0, 1));
		enPassantPanel
				.setBorder(BorderFactory.createTitledBorder(MessagesTranslator.getInstance().getMessage("position_builder_frame", "en_passant_square")));
		final JPanel noEnPassantCellPanel = new JPanel();
		noEnPassantCellPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.noEnPassantCell = new JRadioButton(MessagesTranslator.getInstance().getMessage("position_builder_frame", "no_en_passant_square"));
		noEnPassantCellPanel.add(this.noEnPassantCell);
		final JPanel chooseThisEnPassantCellPanel = new JPanel();
		chooseThisEnPassantCellPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		this.chooseEnPassantCell = new JRadioButton(MessagesTranslator.getInstance().getMessage("position_builder_frame", "this_en_passant_file"));
		// Entries are the file letters in order, so a letter's index is its offset from 'a'.
		this.enPassantFile = new JComboBox<>(new String[] { "a", "b", "c", "d", "e", "f", "g", "h" });
		// Selection is limited to the listed letters, so charAt(0) in appendStateValueIn always
		// yields a to h.
		this.enPassantFile.setEditable(false);
		chooseThisEnPassantCellPanel.add(this.chooseEnPassantCell);
		chooseThisEnPassantCellPanel.add(this.enPassantFile);

		// One group for both radio buttons, so either no en passant square or the chosen file is
		// active, never both.
		final ButtonGroup enPassantGroup = new ButtonGroup();
		enPassantGroup.add(this.noEnPassantCell);
		enPassantGroup.add(this.chooseEnPassantCell);
		this.noEnPassantCell.setSelected(true);
		enPassantPanel.add(noEnPassantCellPanel);
		enPassantPanel.add(chooseThisEnPassantCellPanel);

		advancedOptionsPanel.add(enPassantPanel);

		final JPanel fiftyMovesPanel = new JPanel();
		fiftyMovesPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		fiftyMovesPanel
				.add(new JLabel(MessagesTranslator.getInstance().getMessage("position_builder_frame", "fifty_moves_rule_count")));
		// Halfmove count is limited to 0..99 and starts at 0; the move number spinner below is
		// limited to 1..999 and starts at 1.
		this.fiftyMovesCount = new JSpinner(new SpinnerNumberModel(0, 0, 99, 1));
		fiftyMovesPanel.add(this.fiftyMovesCount);
		advancedOptionsPanel.add(fiftyMovesPanel);

		final JPanel moveNumberPanel = new JPanel();
		moveNumberPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		moveNumberPanel.add(new JLabel(MessagesTranslator.getInstance().getMessage("position_builder_frame", "move_number")));
		this.moveNumber = new JSpinner(new SpinnerNumberModel(1, 1, 999, 1));
		moveNumberPanel.add(this.moveNumber);
		advancedOptionsPanel.add(moveNumberPanel);
		// END OF ADVANCED OPTIONS FORM

		topPane.addTab(MessagesTranslator.getInstance().getMessage("position_builder_frame", "board_editing"), editingBoardPanel);
		topPane.addTab(MessagesTranslator.getInstance().getMessage("position_builder_frame", "advanced_options"), new JScrollPane(advancedOptionsPanel));

		// FEN LINE & VALIDATION BUTTONS
		final JPanel bottomElements = new JPanel();
		bottomElements.setLayout(new BoxLayout(bottomElements, BoxLayout.PAGE_AXIS));
		final JPanel fenPanel = new JPanel();
		fenPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		fenPanel.add(new JLabel(MessagesTranslator.getInstance().getMessage("position_builder_frame", "fen")));
		// The field is 45 columns wide.
		this.fenField = new JTextField(45);
		fenPanel.add(this.fenField);
		bottomElements.add(fenPanel);

		final JPanel copyPanel = new JPanel();
		copyPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		final JButton copyFen = new JButton(MessagesTranslator.getInstance().getMessage("position_builder_frame", "copy_fen"));
		final JButton pasteFen = new JButton(MessagesTranslator.getInstance().getMessage("position_builder_frame", "paste_fen"));
		// Copies the field text unchanged; a null owner means no callback when the clipboard
		// content is later replaced.
		copyFen.addActionListener(e -> PositionBuilderFrame.this.clipBoard.setContents(new StringSelection(PositionBuilderFrame.this.fenField.getText()), null));
		pasteFen.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				try {
					// Throws UnsupportedFlavorException when the clipboard holds no text; that
					// case and IOException lead to the paste error dialog below.
					final String fenValue = (String) PositionBuilderFrame.this.clipBoard.getData(DataFlavor.stringFlavor);
					// Validation must come first because updateFromFen indexes the six fields and
					// parses the counters without checks. isValidFEN may itself show a king count
					// dialog before the bad FEN dialog.
					if (isValidFEN(fenValue)) {
						updateFromFen(fenValue);
						// Shows the pasted text as it was, replacing the string that updateFromFen
						// just regenerated.
						PositionBuilderFrame.this.fenField.setText(fenValue);
					} else {
						JOptionPane.showMessageDialog(PositionBuilderFrame.this, MessagesTranslator.getInstance().getMessage("position_builder_frame", "bad_fen_error"), MessagesTranslator.getInstance().getMessage("position_builder_frame", "error"),
								JOptionPane.ERROR_MESSAGE);
					}
				} catch (UnsupportedFlavorException | IOException e1) {
					e1.printStackTrace();
					JOptionPane.showMessageDialog(PositionBuilderFrame.this, MessagesTranslator.getInstance().getMessage("position_builder_frame", "paste_fen_error"), MessagesTranslator.getInstance().getMessage("position_builder_frame", "error"),
							JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		copyPanel.add(copyFen);
		copyPanel.add(pasteFen);
		bottomElements.add(copyPanel);

		final JPanel validationPanel = new JPanel();
		validationPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		final JButton okButton = new JButton(MessagesTranslator.getInstance().getMessage("position_builder_frame", "ok"));
		final JButton cancelButton = new JButton(MessagesTranslator.getInstance().getMessage("position_builder_frame", "cancel"));
		validationPanel.add(okButton);
		validationPanel.add(cancelButton);
		bottomElements.add(validationPanel);

		this.add(bottomElements);
		// END OF FEN LINE AND VALIDATION BUTTONS

		standardButton.addActionListener(e -> {
			// The board is changed before the other controls, so any FEN rebuild that a spinner
			// change triggers on the way already sees the new board.
			PositionBuilderFrame.this.boardPieces.loadDefaultPosition();
			PositionBuilderFrame.this.builderPanel.repaint();
			setStandardAdvancedParameters();
			// Needed because setSelected on the check boxes and radio buttons fires no
			// ActionEvent, so their listeners do not rebuild the FEN.
			updateFenValue();
		});
		clearButton.addActionListener(e -> {
			PositionBuilderFrame.this.boardPieces.clear();
			PositionBuilderFrame.this.builderPanel.repaint();
			clearAdvancedParamaters();
			updateFenValue();
		});
		// These listeners rebuild the FEN on user clicks. The spinner change listeners and the
		// combo box listener also fire when code changes the value, so loading a FEN can rebuild
		// the text several times before the final call.
		this.whiteTurn.addActionListener(e -> updateFenValue());
		this.blackTurn.addActionListener(e -> updateFenValue());
		this.whiteKingCastling.addActionListener(e -> updateFenValue());
		this.whiteQueenCastling.addActionListener(e -> updateFenValue());
		this.blackKingCastling.addActionListener(e -> updateFenValue());
		this.blackQueenCastling.addActionListener(e -> updateFenValue());
		this.noEnPassantCell.addActionListener(e -> updateFenValue());
		this.chooseEnPassantCell.addActionListener(e -> updateFenValue());
		this.enPassantFile.addActionListener(e -> updateFenValue());
		this.fiftyMovesCount.addChangeListener(e -> updateFenValue());
		this.moveNumber.addChangeListener(e -> updateFenValue());
		// The user cannot type a FEN; the field changes only through regeneration or a validated
		// paste.
		this.fenField.setEditable(false);
		okButton.addActionListener(e -> {
			// The frame stays open when validation fails, so the flag can only become true with a
			// FEN that passed isValidFEN.
			if (readyForGivingFEN()) {
				PositionBuilderFrame.this.lastClosingIsValidation = true;
				PositionBuilderFrame.this.setVisible(false);
			}
		});
		cancelButton.addActionListener(e -> PositionBuilderFrame.this.setVisible(false));
		// Builds the first FEN once every control it reads exists.
		updateFenValue();
		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(final WindowEvent e) {
				// Clears a previous OK before each new use of the window.
				PositionBuilderFrame.this.lastClosingIsValidation = false;
			}
		});
		// Fixed 700 by 600 size, not resizable, centered on screen.
		this.setSize(700, 600);
		this.setResizable(false);
		this.setLocationRelativeTo(null);
	}

	/**
	 * Returns true when the latest hide came from OK with a FEN that passed validation.
	 */
	public boolean isLastClosingValidation() {
		return this.lastClosingIsValidation;
	}

	/**
	 * Returns the field text with surrounding whitespace trimmed.
	 */
	public String getFenValue() {
		return this.fenField.getText().trim();
	}

	/**
	 * appendBoardValueIn ends with a space, so the state fields follow directly after it.
	 */
	private void updateFenValue() {
		final StringBuilder sb = new StringBuilder();
		appendBoardValueIn(sb);
		appendStateValueIn(sb);
		this.fenField.setText(sb.toString());
	}

	/**
	 * Writes ranks from 7 down to 0, because FEN starts with the eighth rank, and files from a to
	 * h. Each run of empty cells becomes one digit. For a rank holding only a pawn on e, the
	 * writer emits 4, then P, then 3, giving "4P3".
	 */
	private void appendBoardValueIn(final StringBuilder sb) {
		for (int rank = 7; rank >= 0; rank--) {
			int succEmptyCells = 0;
			for (int file = 0; file <= 7; file++) {
				final ChessPiece currPiece = this.boardPieces.getPieceAt(file, rank);
				if (currPiece == ChessPiece.NONE) {
					succEmptyCells++;
				} else {
					if (succEmptyCells > 0) {
						sb.append(succEmptyCells);
					}
					// Restarting the count after a piece keeps earlier empty cells from being
					// added to the next run.
					succEmptyCells = 0;
					sb.append(currPiece.exportToFen());
				}
			}
			// Writes any empty cells at the end of the rank; a fully empty rank becomes "8".
			if (succEmptyCells > 0) {
				sb.append(succEmptyCells);
			}
			// Ranks are separated by '/', and a space closes the board part before the state
			// fields.
			if (rank > 0) {
				sb.append('/');
			} else {
				sb.append(' ');
			}
		}
	}

	/**
	 * Appends side to move, castling letters in K, Q, k, q order, en passant square, halfmove
	 * count and move number, separated by spaces. For example, white to move with only K and q
	 * checked gives "w Kq " before the en passant field.
	 */
	private void appendStateValueIn(final StringBuilder sb) {
		if (this.whiteTurn.isSelected()) {
			sb.append("w ");
		} else {
			sb.append("b ");
		}

		// With no right checked, the castling field is "-", so it is never left empty.
		if (!this.whiteKingCastling.isSelected() && !this.whiteQueenCastling.isSelected() && !this.blackKingCastling.isSelected()
				&& !this.blackQueenCastling.isSelected()) {
			sb.append('-');
		} else {
			if (this.whiteKingCastling.isSelected())
				sb.append('K');
			if (this.whiteQueenCastling.isSelected())
				sb.append('Q');
			if (this.blackKingCastling.isSelected())
				sb.append('k');
			if (this.blackQueenCastling.isSelected())
				sb.append('q');
		}

		sb.append(' ');

		if (this.noEnPassantCell.isSelected()) {
			sb.append("- ");
		} else {
			// case where this.chooseEnPassantCell is selected.
			final boolean isWhiteTurn = this.whiteTurn.isSelected();
			// The target square lies behind a pawn that has just moved two squares. With white to
			// move, black moved last and the square is on rank 6; with black to move it is on rank
			// 3. File d with black to move gives "d3".
			final char enPassantRankChar = isWhiteTurn ? '6' : '3';
			final char enPassantFileChar = ((String) this.enPassantFile.getSelectedItem()).charAt(0);
			sb.append(enPassantFileChar);
			sb.append(enPassantRankChar);
			sb.append(' ');
		}

		// Spinner values are Integer objects and are appended as decimal text.
		sb.append(this.fiftyMovesCount.getValue());
		sb.append(' ');
		sb.append(this.moveNumber.getValue());
	}

	/**
	 * Same defaults as setStandardAdvancedParameters except that all castling rights are off,
	 * which suits an empty board.
	 */
	private void clearAdvancedParamaters() {
		this.whiteTurn.setSelected(true);
		this.whiteKingCastling.setSelected(false);
		this.whiteQueenCastling.setSelected(false);
		this.blackKingCastling.setSelected(false);
		this.blackQueenCastling.setSelected(false);
		this.noEnPassantCell.setSelected(true);
		this.fiftyMovesCount.setValue(0);
		this.moveNumber.setValue(1);
	}

	private void setStandardAdvancedParameters() {
		this.whiteTurn.setSelected(true);
		this.whiteKingCastling.setSelected(true);
		this.whiteQueenCastling.setSelected(true);
		this.blackKingCastling.setSelected(true);
		this.blackQueenCastling.setSelected(true);
		this.noEnPassantCell.setSelected(true);
		this.fiftyMovesCount.setValue(0);
		this.moveNumber.setValue(1);
	}

	/**
	 * Every check runs even after a failure, so several error dialogs can appear in a row. The
	 * result is true only if the current field text passes isValidFEN and both counters are in
	 * range.
	 */
	private boolean readyForGivingFEN() {
		boolean isValid = true;
		if (!isValidFEN(this.fenField.getText())) {
			isValid = false;
		}
		// Both spinners use integer models, so their values unbox to int.
		final int moveNumberValue = (int) this.moveNumber.getValue(), fiftyMovesCountValue = (int) this.fiftyMovesCount.getValue();
		if (moveNumberValue <= 0) {
			JOptionPane.showMessageDialog(this, MessagesTranslator.getInstance().getMessage("position_builder_frame", "move_number_error"),
					MessagesTranslator.getInstance().getMessage("position_builder_frame", "error"), JOptionPane.ERROR_MESSAGE);
			isValid = false;
		}
		if (fiftyMovesCountValue < 0) {
			JOptionPane.showMessageDialog(this, MessagesTranslator.getInstance().getMessage("position_builder_frame", "fifty_moves_error"),
					MessagesTranslator.getInstance().getMessage("position_builder_frame", "error"), JOptionPane.ERROR_MESSAGE);
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Splits on single spaces, so a double space yields an empty field that fails its pattern. A
	 * missing field makes the index throw, which the catch turns into false. All checks set
	 * isValid instead of returning early, and fields after the sixth are not checked.
	 */
	private boolean isValidFEN(final String fenValue) {
		boolean isValid = true;
		final String[] parts = fenValue.split(" ");
		try {
			final String boardPart = parts[0].trim();
			// Each rank is checked for allowed characters and a length of 1 to 8, then its squares
			// are summed, so "44" or "8p" fails: updateBoardFromFenParts must write files 0 to 7 only.
			final String boardLinePart = "[1-8pnbrqkPNBRQK]{1,8}";
			// Requires exactly eight rank groups joined by seven '/' characters.
			final String goodBoardRegex = String.format("^(%s/){7}%s$", boardLinePart, boardLinePart);
			final boolean goodBoardFormat = boardPart.matches(goodBoardRegex);
			if (!goodBoardFormat) {
				isValid = false;
			}
			for (final String boardLine : boardPart.split("/")) {
				int squares = 0;
				for (final char currChar : boardLine.toCharArray()) {
					// A digit adds its value and a piece letter adds one square, so "3p4" sums to
					// 8.
					squares += Character.isDigit(currChar) ? currChar - '0' : 1;
				}
				if (squares != 8) {
					isValid = false;
				}
			}
			/*
			 * We validate the FEN only if these is exactly one king of each color.
			 */
			final boolean oneKingOnEachSide = countCharIn('k', boardPart) == 1 && countCharIn('K', boardPart) == 1;
			if (!oneKingOnEachSide) {
				JOptionPane.showMessageDialog(this, MessagesTranslator.getInstance().getMessage("position_builder_frame", "king_count_error"),
						MessagesTranslator.getInstance().getMessage("position_builder_frame", "error"), JOptionPane.ERROR_MESSAGE);
				isValid = false;
			}
			// Side to move must be exactly w or b.
			if (!parts[1].trim().matches("^[wb]$")) {
				isValid = false;
			}
			// matches() requires the whole field to match, so this accepts either a single "-" or
			// any non-empty run of K, Q, k and q, such as "KQkq" or "qK".
			if (!parts[2].trim().matches("^[KkQq]+|-$")) {
				isValid = false;
			}
			// Accepts a square such as "e3", or "-". updateControlsFromFenParts reads only the
			// file letter, and the rank is later derived from the side to move.
			if (!parts[3].trim().matches("^([a-h][1-8])|-$")) {
				isValid = false;
			}
			// Digits only, so signs are rejected and a negative count cannot pass.
			if (!parts[4].trim().matches("^\\d+$")) {
				isValid = false;
			}
			if (!parts[5].trim().matches("^\\d+$")) {
				isValid = false;
			}
		} catch (final IndexOutOfBoundsException e) {
			isValid = false;
		}
		return isValid;
	}

	/**
	 * Expects a string that passed isValidFEN. It loads the board and then the controls, and
	 * rebuilds the FEN field from the result.
	 */
	private void updateFromFen(final String fenValue) {
		final String[] parts = fenValue.split(" ");
		updateBoardFromFenParts(parts);
		updateControlsFromFenParts(parts);
		updateFenValue();
	}

	private void updateBoardFromFenParts(final String[] parts) {
		// Clearing is required because digit runs skip cells without writing them, so pieces from
		// the previous board would otherwise stay.
		this.boardPieces.clear();
		final String boardPart = parts[0].trim();
		final String[] lines = boardPart.split("/");
		for (int rank = 0; rank < 8; rank++) {
			// The first FEN line describes rank 7, so line index 7-rank maps each line to the
			// board's rank numbering.
			final String currLineValue = lines[7 - rank];
			int file = 0;
			for (final char currChar : currLineValue.toCharArray()) {
				// Digits in a board line are empty-cell counts: "3" skips three files. Only one
				// digit is read at a time, which is enough because a count never exceeds 8.
				if (Character.isDigit(currChar)) {
					file += currChar - '0';
				} else {
					// Each piece letter is converted to its ChessPiece, and the file moves on by
					// one square.
					final ChessPiece piece = ChessPiece.getFromFen(currChar);
					this.boardPieces.setPieceAt(piece, file, rank);
					file++;
				}
			}
		}
		this.builderPanel.repaint();
	}

	private void updateControlsFromFenParts(final String[] parts) {
		// Any value other than 'w' selects black, which is safe because isValidFEN allows only w
		// or b.
		if (parts[1].charAt(0) == 'w') {
			this.whiteTurn.setSelected(true);
		} else {
			this.blackTurn.setSelected(true);
		}
		// A "-" field contains none of the letters, so it clears all four check boxes.
		this.whiteKingCastling.setSelected(parts[2].contains("K"));
		this.whiteQueenCastling.setSelected(parts[2].contains("Q"));
		this.blackKingCastling.setSelected(parts[2].contains("k"));
		this.blackQueenCastling.setSelected(parts[2].contains("q"));
		if (parts[3].charAt(0) == '-') {
			this.noEnPassantCell.setSelected(true);
		} else {
			this.chooseEnPassantCell.setSelected(true);
			// The file letter becomes a combo index: "e3" selects index 4, which holds "e".
			this.enPassantFile.setSelectedIndex(parts[3].charAt(0) - 'a');
		}
		// setValue fires the spinner change listeners, each rebuilding the FEN before
		// updateFromFen makes its final rebuild.
		this.fiftyMovesCount.setValue(Integer.parseInt(parts[4].trim()));
		this.moveNumber.setValue(Integer.parseInt(parts[5].trim()));
	}

	/**
	 * Returns how many times the character occurs in the string, or 0 for an empty string.
	 */
	private int countCharIn(final char searched, final String input) {
		int count = 0;
		for (final char current : input.toCharArray()) {
			if (current == searched) {
				count++;
			}
		}
		return count;
	}

}
