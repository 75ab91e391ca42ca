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
 * Keeps the logical board in step with the graphical one and alternates turns between the user and
 * the engine.
 */
public class PlayingBoardCallback implements PluggableChessCallBack {

	/**
	 * Set the frame object, to show playing information.
	 * @param mainFrame {@link MainFrame} : the frame as container.
	 */
	public PlayingBoardCallback(MainFrame mainFrame) {
		this.mainFrame = mainFrame;
	}
	
	/**
	 * Board input is blocked while the engine is to move, so the user cannot move for it.
	 * @param startingPosition {@link String}: the position which initializes the new game.
	 * @param computerHasWhite {@link Boolean}: indicates if the engine plays white pieces.
	 */
	public void startNewGame(String startingPosition, boolean computerHasWhite) {
		this.mainFrame.setStatusMessage(" ");
		this.mainFrame.getGraphicalBoard().clearLastMoveHighlighting();
		this.computerHasWhite = computerHasWhite;
		logicalBoard.setFen(startingPosition);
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
		this.mainFrame.setStatusMessage(" ");
		this.mainFrame.getGraphicalBoard().clearLastMoveHighlighting();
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
		// True when the side to move is the side given to the computer.
		return isWhiteMove() == computerHasWhite;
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
	 * @param startingPosition {@link String}: the FEN describing the new current position. 
	 */
	public void setPosition(String startingPosition) {
		logicalBoard.setFen(startingPosition);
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
		// Once the game has ended, every move from the board is refused.
		if (!gameRunning) return false;
		
		int fromIndex = cellToIndex(startFile, startRank);
		int toIndex = cellToIndex(endFile, endRank);
		
		int moveWithoutPromotion =
				Move.getFromString(logicalBoard, BitboardUtils.index2Algebraic(fromIndex) + BitboardUtils.index2Algebraic(toIndex), true);
		// The queen promotion variant is tried too, so a pawn reaching the last rank is accepted
		// before the promotion piece is chosen.
		int moveWithPromotion =
				Move.getFromString(logicalBoard, BitboardUtils.index2Algebraic(fromIndex) + BitboardUtils.index2Algebraic(toIndex) + 'q', true);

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
		int fromIndex = cellToIndex(startFile, startRank);
		int toIndex = cellToIndex(endFile, endRank);
		int move;
		
		// Any other enum value falls back to a queen.
		if (promotionPiece != EnginePromotionPiece.none) {
			char promotionPieceChar;
			switch(promotionPiece) {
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
			}
			move = Move.getFromString(logicalBoard, BitboardUtils.index2Algebraic(fromIndex) + BitboardUtils.index2Algebraic(toIndex)+promotionPieceChar, true);
		}
		else {
			move = Move.getFromString(logicalBoard, BitboardUtils.index2Algebraic(fromIndex) + BitboardUtils.index2Algebraic(toIndex), true);
		}
		// The move is applied without a legality check; callers must pass a move that
		// tryToValidate accepted or that the engine returned.
		logicalBoard.doMove(move);
		
		if (gameRunning) {
			if (isComputerMove()) {
				mainFrame.setEventsBlockedStateTo(true);
				// History is added here only for the user's move; the engine's move is added after
				// it is played.
				addMoveToHistory();
				updateGameRunningStatus();
				letEnginePlay();	
			}
			else {
				mainFrame.setEventsBlockedStateTo(false);
				updateGameRunningStatus();
				letUserPlay();
			}
		}
	}

	/**
	 * Maps file and rank to the bitboard index by mirroring the file: file 0, rank 0 gives 7, and
	 * file 7, rank 7 gives 56.
	 */
	private int cellToIndex(int file, int rank) {
		// The file is mirrored: file 0, rank 0 gives 7, and file 7, rank 1 gives 8.
		return 7-file+8*rank;
	}

	/**
	 * Returns the square where a pawn could be taken (the last played move is a double pawn push).
	 * @return {@link Integer}: the corresponding cell index (8x8 board).
	 */
	@Override
	public int getLastEnPassantSquare() {
		long passantSquareLong = logicalBoard.getPassantSquare();
		String passantSquareStr = BitboardUtils.square2Algebraic(passantSquareLong);
		int file = passantSquareStr.charAt(0) - 'a';
		int rank = passantSquareStr.charAt(1) - '1';
		
		// Gives file plus 8 times rank, so e3 gives 4 + 16 = 20, unlike cellToIndex which mirrors
		// the file.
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
		mainFrame.setStatusMessage(MessagesTranslator.getInstance().getMessage("misc_dialogs", "player_turn"));
		mainFrame.updateBoardGraphically();
	}
	
	/**
	 * Prepares the board for the case of computer turn to play.
	 */
	private void letEnginePlay() {
		// Checked first so that no engine search starts in a position that is already finished.
		updateGameRunningStatus();
		if (!gameRunning) return;
		
		mainFrame.setStatusMessage(MessagesTranslator.getInstance().getMessage("misc_dialogs", "computer_thinking"));
		
		// The engine is queried later on the event thread, so the thinking message is shown first,
		// although the interface waits while the engine thinks.
		SwingUtilities.invokeLater(
				() -> {
					String computerMove = enginePlayer.play(logicalBoard.getFen());
					//e2e4 or a7a8q
					
					EnginePromotionPiece promotionPiece;
					// Long algebraic moves have four characters, and a fifth only for a promotion,
					// so a7a8q promotes to a queen.
					if (computerMove.length()>=5) {
						char promotionChar = computerMove.charAt(4);
						switch(promotionChar)  {
						case 'q' : promotionPiece = EnginePromotionPiece.queen;
											break;
						case 'r' : promotionPiece = EnginePromotionPiece.rook;
											break;
						case 'b' : promotionPiece = EnginePromotionPiece.bishop;
											break;
						case 'n' : promotionPiece = EnginePromotionPiece.knight;
											break;
						default: promotionPiece = EnginePromotionPiece.none;
						}
					}
					else promotionPiece = EnginePromotionPiece.none;
					
					// Files and ranks are zero-based here: "e2" gives file 4, rank 1.
					int startFile = computerMove.charAt(0) - 'a';
					int startRank = computerMove.charAt(1) - '1';
					int endFile = computerMove.charAt(2)  - 'a';
					int endRank = computerMove.charAt(3)  - '1';
					
					// Reuses the user move path, which switches turns and updates the running
					// state.
					updateMoveInEngine(startFile, startRank, endFile, endRank, promotionPiece);
					mainFrame.updateBoardLogically(logicalBoard.getFen(), startFile, startRank, endFile, endRank);
					
					updateGameRunningStatus();
					addMoveToHistory();
					if (gameRunning) {
						mainFrame.setEventsBlockedStateTo(false);
						letUserPlay();					
					}
							
				}
		);
	}
	
	/** Updates information about the "game running" state, displaying a message if the game is finished. */
	private void updateGameRunningStatus() {
		int endGameStatus = logicalBoard.isEndGame();
		boolean drawStatus = logicalBoard.isDraw();
		// 1 and -1 mean a side has won, 99 means a draw
		if (endGameStatus == 1 || endGameStatus == -1) {
			mainFrame.setStatusMessage(MessagesTranslator.getInstance().getMessage("misc_dialogs", "checkmate"));
			gameRunning = false;
		}
		else if (endGameStatus == 99 || drawStatus) {
			mainFrame.setStatusMessage(MessagesTranslator.getInstance().getMessage("misc_dialogs", "draw"));
			gameRunning = false;
		}
	}
	
	private void addMoveToHistory() {
		// The move just made is the one before the current move number.
		mainFrame.addMoveToHistory(logicalBoard.getSanMove(logicalBoard.getMoveNumber() - 1), logicalBoard.getFen());
	}

	private boolean gameRunning = false;
	private Board logicalBoard = new Board();
	private EnginePlayer enginePlayer;
	private boolean computerHasWhite;
	private MainFrame mainFrame;
	
}
