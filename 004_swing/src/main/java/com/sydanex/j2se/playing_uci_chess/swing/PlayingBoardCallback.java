package com.sydanex.j2se.playing_uci_chess.swing;

import com.prireto.chess.Board;
import com.prireto.chess.Move;
import com.prireto.chess.bitboard.BitboardUtils;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.elements.EnginePromotionPiece;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.elements.PluggableChessCallBack;
import com.sydanex.j2se.playing_uci_chess.engines_management.EnginePlayer;

import javax.swing.SwingUtilities;

import translations.MessagesTranslator;

/**
 * Managing playing actions.
 *
 */
public class PlayingBoardCallback implements PluggableChessCallBack {

	private boolean gameRunning = false;
	private Board logicalBoard = new Board();
	private EnginePlayer enginePlayer;
	private boolean computerHasWhite;
	private MainFrame mainFrame;

	/**
	 * Set the frame object, to show playing information.
	 * @param mainFrame {@link MainFrame} : the frame as container.
	 */
	public PlayingBoardCallback(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}

	/** Starting a new game.
	 * @param position {@link String}: the position which initializes the new game.
	 *  @param computerHasWhite {@link Boolean}: indicates if the engine plays white pieces.
	 */
	public void startNewGame(String position, boolean computerHasWhite) {
		mainFrame.setStatusMessage(" "); //$NON-NLS-1$
		mainFrame.getGraphicalBoard().clearLastMoveHighlighting();
		this.computerHasWhite = computerHasWhite;
		logicalBoard.setFen(position);
		gameRunning = true;
		
		if (isComputerMove()) {
			mainFrame.setEventsBlockedStateTo(true);
			letEnginePlay();
		}
		else {
			mainFrame.setEventsBlockedStateTo(false);
			letUserPlay();
		}
	}
	

	/** Starting a new game.
	 * @param computerHasWhite {@link Boolean}: indicates if the engine plays white pieces.
	 */
	public void startNewGame(boolean computerHasWhite) {
		mainFrame.setStatusMessage(" "); //$NON-NLS-1$
		mainFrame.getGraphicalBoard().clearLastMoveHighlighting();
		this.computerHasWhite = computerHasWhite;
		logicalBoard.startPosition();
		gameRunning = true;
		
		if (isComputerMove()) {
			mainFrame.setEventsBlockedStateTo(true);
			letEnginePlay();
		}
		else {
			mainFrame.setEventsBlockedStateTo(false);
			letUserPlay();
		}
		
	}

	@Override
	/**
	 * @return {@link String}: the position as a FEN expression, and player turn.
	 */
	public String getCurrentPosition() {
		return logicalBoard.getFen();
	}
	
	@Override
	/** Tells if it's computer turn.
	 * @return {@link Boolean}: computer turn ?
	 */
	public boolean isComputerMove() {
		// Computer's turn when the side to move matches the side it plays.
		boolean computerMove = isWhiteMove() == computerHasWhite;
		return computerMove;
	}
	
	@Override
	/** Tells if it's white turn.
	 * @return {@link Boolean}: white turn ?
	 */
	public boolean isWhiteMove() {
		return logicalBoard.getTurn();
	}

	@Override
	/** 
	 * Update current logical position.
	 * @param position {@link String}: the FEN describing the new current position. 
	 */
	public void setPosition(String position) {
		logicalBoard.setFen(position);
	}

	@Override
	/** 
	 * Tries a move, by checking whether it is legal in the current position.
	 * @param startFile {@link Integer}: file of starting cell.
	 * @param startRank {@link Integer}: rank of starting cell.
	 * @param endFile {@link Integer}: file of ending cell.
	 * @param endRank {@link Integer}: rank of ending cell.
	 * @return {@link Boolean}: true if validated, false otherwise.
	 */
	public boolean tryToValidate(int startFile, int startRank, int endFile, int endRank) {
		
		// Once the game is over, every drop is refused.
		if (!gameRunning) return false;
		
		final int fromIndex = cellToIndex(startFile,startRank);
		final int toIndex = cellToIndex(endFile, endRank);
		// Both the plain and queen-promotion forms are built, so a pawn move to the last rank is
		// accepted before the promotion piece is chosen.
		final int moveWithoutPromotion = Move.getFromString(logicalBoard, String.valueOf(BitboardUtils.index2Algebraic(fromIndex)) + 
				BitboardUtils.index2Algebraic(toIndex), true);
		final int moveWithPromotion = Move.getFromString(logicalBoard, String.valueOf(BitboardUtils.index2Algebraic(fromIndex)) + 
				BitboardUtils.index2Algebraic(toIndex) + 'q', true);

	    if (!logicalBoard.isMoveLegal(moveWithPromotion) && !logicalBoard.isMoveLegal(moveWithoutPromotion)) {
			return false;
		}

		return true;
	}

	@Override
	/**
	 * Update move in the engine, and starts computer play if needed.
	 * @param startFile {@link Integer}: file of starting cell.
	 * @param startRank {@link Integer}: rank of starting cell.
	 * @param endFile {@link Integer}: file of ending cell.
	 * @param endRank {@link Integer}: rank of ending cell.
	 * @param promotionPiece {@link EnginePromotionPiece}: which piece do promote a pawn which is just about to arrive on last rank.
	 */
	public void updateMoveInEngine(int startFile, int startRank, int endFile, int endRank,
			EnginePromotionPiece promotionPiece) {
		
		final int fromIndex = cellToIndex(startFile,startRank);
		final int toIndex = cellToIndex(endFile, endRank);
		final int move;
		// Any other enum value falls back to a queen.
		if (promotionPiece != EnginePromotionPiece.none) {
			
			final char promotionPieceChar;
			switch(promotionPiece) {
			case queen:
				promotionPieceChar = 'q';
				break;
			case rook:
				promotionPieceChar = 'r';
				break;
			case bishop:
				promotionPieceChar = 'b';
				break;
			case knight:
				promotionPieceChar = 'n';
				break;
				default:
				promotionPieceChar = 'q';
				break;
			}
			move = Move.getFromString(logicalBoard, String.valueOf(BitboardUtils.index2Algebraic(fromIndex)) + 
					BitboardUtils.index2Algebraic(toIndex) + promotionPieceChar, true);
		}
		else {
			move = Move.getFromString(logicalBoard, String.valueOf(BitboardUtils.index2Algebraic(fromIndex)) + 
					BitboardUtils.index2Algebraic(toIndex), true);
			
		}
		// The move is applied without a legality check; callers must pass a move that
		// tryToValidate accepted or that the engine returned.
		logicalBoard.doMove(move);
		
		updateGameRunningStatus();
		
		// A finished game hands the turn to no one, so the end message from
		// updateGameRunningStatus stays shown.
		if (gameRunning) {
			if (isComputerMove()) {
				mainFrame.setEventsBlockedStateTo(true);
				letEnginePlay();
			}
			else {
				mainFrame.setEventsBlockedStateTo(false);
				letUserPlay();
			}
		}
	}
	
	/**
	 * Maps file and rank to the bitboard index by mirroring the file: file 0, rank 0 gives 7, and
	 * file 7, rank 7 gives 56.
	 */
	private int cellToIndex(int file, int rank) {
		return (7 - file) + 8 * rank;
	}
	
	/**
	 * Returns the square where a pawn could be taken (the last played move is a double pawn push).
	 * @return {@link Integer}: the corresponding cell index (8x8 board).
	 */
	public int getLastEnPassantSquare() {
		// The file and rank come from the algebraic name, so "e3" gives 4 + 8*2 = 20; the mapping
		// here is not mirrored the way cellToIndex is.
		long passantSquareLong = logicalBoard.getPassantSquare();
		String passantSquareStr = BitboardUtils.square2Algebraic(passantSquareLong);
		int file = passantSquareStr.charAt(0) - 'a';
		int rank = passantSquareStr.charAt(1) - '1';
		return file + 8*rank;
	}

	/**
	 * Indicates the engine player to use.
	 * @param enginePlayer {@link EnginePlayer} : The player.
	 */
	public void setEnginePlayer(EnginePlayer enginePlayer) {
		this.enginePlayer = enginePlayer;
		
	}
	
	/**
	 * Prepares the board for the case of user turn to play.
	 */
	private void letUserPlay() {
		updateGameRunningStatus();
		mainFrame.setStatusMessage(MessagesTranslator.getInstance().getMessage("misc_dialogs", "player_turn")); //$NON-NLS-1$ //$NON-NLS-2$
		mainFrame.updateBoardGraphically();
	}
	
	/**
	 * Prepares the board for the case of computer turn to play.
	 */
	private void letEnginePlay() {
		// Checked first so that no engine search starts in a position that is already finished.
		updateGameRunningStatus();
		if (!gameRunning) return;
		mainFrame.setStatusMessage(MessagesTranslator.getInstance().getMessage("misc_dialogs", "computer_thinking"));//$NON-NLS-1$ //$NON-NLS-2$
		// The search is queued after the status message, so the "thinking" text is set before the
		// engine is asked for a move; the call still runs on the event thread and blocks the UI
		// until it returns.
		SwingUtilities.invokeLater(() -> {
			final String computerMove = enginePlayer.play(logicalBoard.getFen());
			final EnginePromotionPiece promotionPiece;
			// Long algebraic move, such as "e7e8q"; a fifth character names the promotion piece,
			// and any other letter means none.
			if (computerMove.length()>=5) {
				final char promotionChar = computerMove.charAt(4);
				switch(promotionChar) {
				case 'q':
					promotionPiece = EnginePromotionPiece.queen;
					break;
				case 'r':
					promotionPiece = EnginePromotionPiece.rook;
					break;
				case 'b':
					promotionPiece = EnginePromotionPiece.bishop;
					break;
				case 'n':
					promotionPiece = EnginePromotionPiece.knight;
					break;
					default:
					promotionPiece = EnginePromotionPiece.none;
					break;
				}
			}
			else promotionPiece = EnginePromotionPiece.none;
			
			// Files and ranks are zero-based here: "e2" gives file 4, rank 1.
			final int startFile = computerMove.charAt(0) - 'a';
			final int startRank = computerMove.charAt(1) - '1';
			final int endFile = computerMove.charAt(2) - 'a';
			final int endRank = computerMove.charAt(3) - '1';
			
			// updateMoveInEngine may call letUserPlay itself; the check below runs it again and
			// reaches the same state.
			updateMoveInEngine(startFile, startRank, endFile, endRank, promotionPiece);
			
			mainFrame.updateBoardLogically(logicalBoard.getFen(), startFile, startRank, endFile, endRank);
			
			updateGameRunningStatus();
			if (gameRunning) {
				mainFrame.setEventsBlockedStateTo(false);
				letUserPlay();
			}
		});
	}

	/** Updates information about the "game running" state, displaying a message if the game is finished. */
	private void updateGameRunningStatus() {
		final int endGameStatus = logicalBoard.isEndGame();
		final boolean drawStatus = logicalBoard.isDraw();
		// isEndGame returns 1 or -1 for mate, whichever side won, and 99 for a draw; any other
		// value leaves the game running.
		if (endGameStatus == 1 || endGameStatus == -1) {
				mainFrame.setStatusMessage(MessagesTranslator.getInstance().getMessage("misc_dialogs", "checkmate"));//$NON-NLS-1$ //$NON-NLS-2$
				gameRunning = false;
			}
			else if (endGameStatus == 99 || drawStatus) {
				mainFrame.setStatusMessage(MessagesTranslator.getInstance().getMessage("misc_dialogs", "draw"));//$NON-NLS-1$ //$NON-NLS-2$
				gameRunning = false;
			}
	}

}
