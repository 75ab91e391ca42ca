/*
 * Stand-in: the chess-rules library that PlayingBoardCallback names is served by no registry.
 * This file keeps only the members that the program calls, and hands the rules on to
 * org.alcibiade:chess:2.0.0.
 */
package com.prireto.chess;

import com.prireto.chess.bitboard.BitboardUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.alcibiade.chess.model.ChessBoardCoord;
import org.alcibiade.chess.model.ChessMovePath;
import org.alcibiade.chess.model.ChessPiece;
import org.alcibiade.chess.model.ChessPieceType;
import org.alcibiade.chess.model.ChessPosition;
import org.alcibiade.chess.model.ChessSide;
import org.alcibiade.chess.model.IllegalMoveException;
import org.alcibiade.chess.persistence.FenMarshallerImpl;
import org.alcibiade.chess.persistence.PgnMarshallerImpl;
import org.alcibiade.chess.rules.ChessHelper;
import org.alcibiade.chess.rules.ChessRules;
import org.alcibiade.chess.rules.ChessRulesImpl;

/**
 * A game: the current position, the SAN of each move done since the last setFen or
 * startPosition, and the positions met, for the repetition rule.
 */
public class Board {

	private static final ChessRules RULES = new ChessRulesImpl();
	private static final FenMarshallerImpl FEN = new FenMarshallerImpl();
	private static final PgnMarshallerImpl PGN = new PgnMarshallerImpl(RULES);
	private static final ChessPieceType[] PROMOTION_TYPES = { ChessPieceType.KNIGHT, ChessPieceType.BISHOP,
			ChessPieceType.ROOK, ChessPieceType.QUEEN };

	private ChessPosition position;
	private final List<String> sanMoves = new ArrayList<>();
	private final List<String> positionsMet = new ArrayList<>();

	public Board() {
		startPosition();
	}

	public void startPosition() {
		setPosition(RULES.getInitialPosition());
	}

	public void setFen(String fen) {
		setPosition(FEN.convertStringToPosition(fen));
	}

	private void setPosition(ChessPosition newPosition) {
		position = newPosition;
		sanMoves.clear();
		positionsMet.clear();
		positionsMet.add(getRepetitionKey());
	}

	/**
	 * @return the position in FEN, all six fields.
	 */
	public String getFen() {
		return FEN.convertPositionToString(position);
	}

	/**
	 * @return true when White is to move.
	 */
	public boolean getTurn() {
		return position.getNextPlayerTurn() == ChessSide.WHITE;
	}

	/**
	 * @return the square that a pawn may take en passant as a bitboard, or 0 when there is none.
	 */
	public long getPassantSquare() {
		int index = BitboardUtils.algebraic2Index(getFen().split(" ")[3]);
		return index < 0 ? 0 : 1L << index;
	}

	public boolean isMoveLegal(int move) {
		ChessMovePath path = toPath(move);
		if (path == null) return false;
		boolean promotes = isPromotion(path);
		if (promotes != (Move.getPromotion(move) != 0)) return false;
		for (ChessMovePath legalMove : RULES.getAvailableMoves(position)) {
			if (legalMove.getSource().equals(path.getSource())
					&& legalMove.getDestination().equals(path.getDestination())) return true;
		}
		return false;
	}

	/**
	 * Plays a move without checking it.
	 */
	public void doMove(int move) {
		ChessMovePath path = toPath(move);
		try {
			String san = PGN.convertMoveToPgn(position, path);
			position = ChessHelper.applyMoveAndSwitch(RULES, position, path);
			sanMoves.add(san);
			positionsMet.add(getRepetitionKey());
		} catch (IllegalMoveException e) {
			throw new IllegalArgumentException(path.toString(), e);
		}
	}

	/**
	 * @return 1 when White has mated, -1 when Black has, 99 on stalemate, 0 otherwise.
	 */
	public int isEndGame() {
		switch (RULES.getStatus(position)) {
		case WHITEWON:
			return 1;
		case BLACKWON:
			return -1;
		case PAT:
			return 99;
		default:
			return 0;
		}
	}

	/**
	 * @return true by the fifty-move rule, by threefold repetition, or when neither side has
	 *         enough material left to mate.
	 */
	public boolean isDraw() {
		return position.getHalfMoveClock() >= 100
				|| Collections.frequency(positionsMet, getRepetitionKey()) >= 3
				|| !hasMatingMaterial();
	}

	/**
	 * @return the number of moves done since the game was set up.
	 */
	public int getMoveNumber() {
		return sanMoves.size();
	}

	/**
	 * @param index 0 for the first move done since the game was set up.
	 */
	public String getSanMove(int index) {
		return sanMoves.get(index);
	}

	private ChessMovePath toPath(int move) {
		int from = Move.getFromIndex(move), to = Move.getToIndex(move);
		if (from == to) return null;
		ChessBoardCoord source = new ChessBoardCoord(BitboardUtils.index2Algebraic(from));
		ChessBoardCoord destination = new ChessBoardCoord(BitboardUtils.index2Algebraic(to));
		int promotion = Move.getPromotion(move);
		if (promotion == 0) return new ChessMovePath(source, destination);
		return new ChessMovePath(source, destination, PROMOTION_TYPES[promotion - 1]);
	}

	private boolean isPromotion(ChessMovePath path) {
		ChessPiece piece = position.getPiece(path.getSource());
		int row = path.getDestination().getRow();
		return piece != null && piece.getType() == ChessPieceType.PAWN && (row == 0 || row == 7);
	}

	/**
	 * The FEN without its two move counters: the same key means the same position.
	 */
	private String getRepetitionKey() {
		String[] fields = getFen().split(" ");
		return String.join(" ", fields[0], fields[1], fields[2], fields[3]);
	}

	/**
	 * False with kings alone, with one knight or bishop more, or with bishops all on squares of
	 * one colour.
	 */
	private boolean hasMatingMaterial() {
		int minorPieces = 0;
		boolean bishopOnLight = false, bishopOnDark = false, knight = false;
		for (ChessBoardCoord coord : ChessBoardCoord.getAllBoardCoords()) {
			ChessPiece piece = position.getPiece(coord);
			if (piece == null) continue;
			switch (piece.getType()) {
			case PAWN:
			case ROOK:
			case QUEEN:
				return true;
			case KNIGHT:
				knight = true;
				minorPieces++;
				break;
			case BISHOP:
				if ((coord.getCol() + coord.getRow()) % 2 == 0) bishopOnDark = true;
				else bishopOnLight = true;
				minorPieces++;
				break;
			default:
				break;
			}
		}
		return minorPieces > 1 && (knight || (bishopOnLight && bishopOnDark));
	}
}
