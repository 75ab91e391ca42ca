/*
 * Turns a requested move, either coordinate text such as "e7e8q" or file and rank indices from the
 * mouse, into a change on the related panel's BoardPieces grid. Castling, promotion, en passant
 * and then a plain move are tried in that order, and the first one accepted wins. Each path asks
 * the callback's tryToValidate, edits the grid, reports the move with updateMoveInEngine and then
 * refreshes the highlight, turn and painting. The protected drag fields are shared with
 * subclasses, which fill them from mouse events, and are read by isMovedPieceCell and
 * paintMovedPiece. setMoveCallBackTo must be called before any move is tried, and setGuiBundle
 * before a malformed string is parsed, because the error texts come from that bundle.
 */
package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.mouse;

import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.elements.BoardPieces;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.elements.ChessPiece;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.elements.EnginePromotionPiece;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.elements.PluggableChessCallBack;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.BoardJPanel;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.ImagesManager;

import java.awt.Graphics;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.ResourceBundle;

/**
 * Handles the user interaction with the related {@link BoardJPanel} and
 * forwards the accepted moves to the move callback.
 *
 * The mouse listener methods are left to the subclasses.
 */
public abstract class InteractionManager implements MouseListener,
        MouseMotionListener {

    /**
     * Piece currently dragged by the mouse; NONE (or null) means no drag is in progress, and every
     * reader checks this before using the other drag fields.
     */
    protected ChessPiece movedPieceByMouse = ChessPiece.NONE;
    /**
     * Board indices (0 to 7) of the cell the dragged piece came from, or -1 when nothing is
     * dragged.
     */
    protected int movedPieceOriginalFile = -1;
    protected int movedPieceOriginalRank = -1;
    /**
     * Pixel position at which paintMovedPiece draws the dragged image; it is only read while
     * movedPieceByMouse is a real piece.
     */
    protected int movedPieceLocationX = -1;
    protected int movedPieceLocationY = -1;
    protected BoardJPanel relatedGraphicBoard;
    /**
     * Callback that validates moves, receives accepted ones and reports whose turn it is; every
     * move path relies on it being set.
     */
    private PluggableChessCallBack moveCallback;





    public abstract boolean aSelectionIsStarted();
    public void setMoveCallBackTo(PluggableChessCallBack moveCallBack) {
        moveCallback = moveCallBack;
    }

    /**
     * Lets a caller tell whether a cell is the origin of the piece being dragged, and is false for
     * every cell when no drag is in progress.
     */
    public boolean isMovedPieceCell(int file, int rank) {
        boolean valueToReturn;
        if (movedPieceByMouse == null || movedPieceByMouse == ChessPiece.NONE) {
            valueToReturn = false;
        }
        else {
            valueToReturn = (file == movedPieceOriginalFile) && (rank == movedPieceOriginalRank);
        }
        return valueToReturn;
    }


    /**
     * Draws nothing unless a piece is dragged; the image is drawn at its pixel position with a
     * null image observer.
     */
    public void paintMovedPiece(Graphics g, ImagesManager imgManager) {
        if (!((movedPieceByMouse == null) || (movedPieceByMouse == ChessPiece.NONE))) {
            g.drawImage(imgManager.getPiece(movedPieceByMouse),movedPieceLocationX,movedPieceLocationY,null);
        }
    }
    private static final String i18NPackage ="com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.i18n";
    private ResourceBundle GuiBundle;


    public void setGuiBundle() {

        // The bundle base name is the i18n package plus ".GuiBundle"; ResourceBundle.getBundle
        // throws MissingResourceException if no such bundle can be found.
        GuiBundle = ResourceBundle.getBundle(i18NPackage+".GuiBundle");
    }

    /**
     * Parses text where characters 0 and 2 are files a to h (any case) and characters 1 and 3 are
     * ranks 1 to 8, for example "e2e4" gives start (4,1) and end (4,3). Each bad character raises
     * an IllegalMoveStringException with its own message. A string shorter than four characters
     * fails in charAt with StringIndexOutOfBoundsException. Unlike the index overload, this one
     * does not refuse a move on the computer's turn. It returns false when no move kind accepts
     * the move.
     */
    public boolean tryToRegisterMove(String moveStr)
            throws IllegalMoveStringException {
        ChessPiece promotionPiece=null;
        // Only the fifth character is read as the promotion letter, and it must be lowercase.
        // Characters after it are ignored, and a bad letter is rejected before the coordinates are
        // checked.
        if (moveStr.length() > 4) {
            char pieceChar = moveStr.charAt(4);
            // The promoted piece takes the colour of the side to move as the callback reports it,
            // not the colour of the pawn on the board.
            boolean whiteTurn = moveCallback.isWhiteMove();
            switch (pieceChar) {
                case 'q':
                    promotionPiece = whiteTurn ? ChessPiece.W_QUEEN
                            : ChessPiece.B_QUEEN;
                    break;
                case 'r':
                    promotionPiece = whiteTurn ? ChessPiece.W_ROOK
                            : ChessPiece.B_ROOK;
                    break;
                case 'b':
                    promotionPiece = whiteTurn ? ChessPiece.W_BISHOP
                            : ChessPiece.B_BISHOP;
                    break;
                case 'n':
                    promotionPiece = whiteTurn ? ChessPiece.W_KNIGHT
                            : ChessPiece.B_KNIGHT;
                    break;
                default:
                throw new IllegalMoveStringException(
                            GuiBundle.getString("BAD_PROMOTION_PIECE") + " "
                                    + moveStr);
            }
        }
        // Only the file letters are lowercased, so "E2E4" is accepted, while the rank characters
        // must already be digits.
        char startFileChar = moveStr.toLowerCase().charAt(0);
        char startRankChar = moveStr.charAt(1);
        char endFileChar = moveStr.toLowerCase().charAt(2);
        char endRankChar = moveStr.charAt(3);
        if ((((startFileChar >= 'a') && (startFileChar <= 'h')))) {
            if (((startRankChar >= '1') && (startRankChar <= '8'))) {
                if (((endFileChar >= 'a') && (endFileChar <= 'h'))) {
                    if (((endRankChar >= '1') && (endRankChar <= '8'))) {
                        //all params seems ok
                        int startFile = startFileChar - 'a';
                        int startRank = startRankChar - '1';
                        int endFile = endFileChar - 'a';
                        int endRank = endRankChar - '1';
                        // The start piece is read before any attempt changes the grid, because
                        // tryEnPassantMove places this value on the end cell.
                        BoardPieces piecesValues = relatedGraphicBoard
                                .getPiecesManager();
                        ChessPiece movedPieceByManager = piecesValues
                                .getPieceAt(startFile, startRank);
                        // Castling goes first because a king's two-file step would otherwise reach
                        // tryStandardMove, which would move the king without its rook.
                        if (tryToCastle(startFile, startRank, endFile, endRank)) {
                            return true;
                        }
                        // A null promotionPiece, from a 4-character move, is refused like NONE, and
                        // tryStandardMove refuses a pawn reaching its last rank, so such a move is
                        // refused with the board unchanged.
                        if (tryToPromote(startFile, startRank, endFile,
                                endRank, promotionPiece)) {
                            return true;
                        } else {
                            if (tryEnPassantMove(movedPieceByManager,
                                    startFile, startRank, endFile, endRank)) {
                                return true;
                            } else {
                                if (tryStandardMove(startFile, startRank,
                                        endFile, endRank)) {
                                    return true;
                                } else {
                                    return false;
                                }
                            }
                        }

                    } else {
                throw new IllegalMoveStringException(
                                GuiBundle.getString("BAD_END_RANK") + " "
                                        + moveStr);
                    }
                } else {
            throw new IllegalMoveStringException(
                            GuiBundle.getString("BAD_END_FILE") + " "
                                    + moveStr);
                }
            } else {
    throw new IllegalMoveStringException(
                        GuiBundle.getString("BAD_START_RANK") + " "
                                + moveStr);
            }
        } else {
throw new IllegalMoveStringException(
                    GuiBundle.getString("BAD_START_FILE") + " "
                            + moveStr);
        }

    }

    /**
     * Mouse path. It accepts nothing while the callback reports a computer move, and otherwise
     * tries the move kinds in the same order as the text path. It returns true only when one of
     * them changed the board.
     */
    protected boolean tryToRegisterMove(int startFile, int startRank,
            int endFile, int endRank) {
        BoardPieces piecesValues = relatedGraphicBoard.getPiecesManager();
        ChessPiece movedPieceByManager = piecesValues.getPieceAt(startFile,
                startRank);
        boolean moveAcceptance;// set it is a variable to use it as
                               // substitution for "return"
        if (moveCallback.isComputerMove()) {
            moveAcceptance = false;
        } else {
            if (tryToCastle(startFile, startRank, endFile, endRank)) {
                moveAcceptance = true;
            } else {
                // The user is asked for a piece only when the move is a validated pawn promotion.
                // If the user's choice is refused, the move falls through to tryEnPassantMove and
                // then tryStandardMove, and tryStandardMove refuses a pawn reaching its last rank,
                // so the board stays unchanged.
                boolean couldDoPromotion = false;
                if (isAValidPromotionMove(startFile, startRank, endFile,
                        endRank)) {
                    // The argument tells the panel whether the promoting pawn is white, so it can
                    // offer pieces of that colour.
                    ChessPiece promotionPiece = relatedGraphicBoard
                            .letUserChoosePromotionPiece(movedPieceByManager == ChessPiece.W_PAWN);
                    couldDoPromotion = tryToPromote(startFile, startRank,
                            endFile, endRank, promotionPiece);
                }
                if (couldDoPromotion) {
                    moveAcceptance = true;
                } else {
                    if (tryEnPassantMove(movedPieceByManager, startFile,
                            startRank, endFile, endRank)) {
                        moveAcceptance = true;
                    } else {
                        if (tryStandardMove(startFile, startRank, endFile,
                                endRank)) {
                            moveAcceptance = true;
                        } else {
                            moveAcceptance = false;
                        }
                    }
                }
            }
        }
        return moveAcceptance;
    }

    /**
     * Castling needs a king on file 4 of its home rank (rank 0 for white, rank 7 for black) moving
     * two files along that rank. The rook's presence and the legality of the move are left to
     * tryToValidate. Example, white king side, from (4,0) to (6,0): file 7 is cleared, the king
     * goes to file 6 and a rook to file 5.
     */
    private boolean tryToCastle(int startFile, int startRank, int endFile,
            int endRank) {
        BoardPieces piecesValues = relatedGraphicBoard.getPiecesManager();
        ChessPiece pieceAtStartCell = piecesValues.getPieceAt(startFile,
                startRank);
        boolean moveAcceptance;
        if (((pieceAtStartCell == ChessPiece.B_KING) || (pieceAtStartCell == ChessPiece.W_KING))) {
            if (((Math.abs(startFile - endFile) == 2) && (startRank == endRank))) {
                if ((startFile == 4)) {
                    if (((pieceAtStartCell == ChessPiece.W_KING && startRank == 0) || (pieceAtStartCell == ChessPiece.B_KING && startRank == 7))) {
                        // With no callback there is no way to validate, so the move is refused
                        // before the grid is touched.
                        if (moveCallback == null) {
                            moveAcceptance = false;
                        } else {
                            if (moveCallback.tryToValidate(startFile, startRank,
                                    endFile, endRank)) {
                                // can castle
                                if ((startFile < endFile)) {
                                    // castle King side
                                    piecesValues.setPieceAt(ChessPiece.NONE,
                                            endFile + 1, endRank);
                                    piecesValues.setPieceAt(ChessPiece.NONE,
                                            startFile, startRank);
                                    piecesValues.setPieceAt(pieceAtStartCell,
                                            endFile, endRank);
                                    // The new rook's colour follows the king's. On the queen side,
                                    // from (4,0) to (2,0), the rook is cleared from file 0
                                    // (endFile - 2) and placed on file 3 (endFile + 1).
                                    piecesValues.setPieceAt(
                                            (pieceAtStartCell == ChessPiece.W_KING) ? ChessPiece.W_ROOK
                                                    : ChessPiece.B_ROOK,
                                            (endFile - 1), endRank);
                                } else {
                                    // castle Queen side
                                    piecesValues.setPieceAt(ChessPiece.NONE,
                                            endFile - 2, endRank);
                                    piecesValues.setPieceAt(ChessPiece.NONE,
                                            startFile, startRank);
                                    piecesValues.setPieceAt(pieceAtStartCell,
                                            endFile, endRank);
                                    piecesValues.setPieceAt(
                                            (pieceAtStartCell == ChessPiece.W_KING) ? ChessPiece.W_ROOK
                                                    : ChessPiece.B_ROOK,
                                            (endFile + 1), endRank);
                                }
                                // The engine is told only after the grid edits, and with no
                                // promotion piece, because castling never promotes.
                                moveCallback.updateMoveInEngine(startFile,
                                        startRank, endFile, endRank,
                                        EnginePromotionPiece.none);
                                updateRelatedGraphicBoard(startFile, startRank,
                                        endFile, endRank);
                                moveAcceptance = true;
                            } else {
                                moveAcceptance = false;
                            }
                        }
                    } else {
                        moveAcceptance = false;
                    }
                } else {
                    moveAcceptance = false;
                }
            } else {
                moveAcceptance = false;
            }
        } else {
            moveAcceptance = false;
        }
        return moveAcceptance;
    }

    /**
     * Checks only, without changing the board: a black pawn moving to rank 0 or a white pawn
     * moving to rank 7, accepted by tryToValidate. This check runs inside tryToPromote as well, so
     * one mouse promotion asks the callback to validate it twice.
     */
    private boolean isAValidPromotionMove(int startFile, int startRank,
            int endFile, int endRank) {
        BoardPieces piecesValues = relatedGraphicBoard.getPiecesManager();
        ChessPiece pieceAtStartCell = piecesValues.getPieceAt(startFile,
                startRank);
        boolean moveAcceptance; // set it is a variable to use it as
                                // substitution for "return"
        if (((pieceAtStartCell == ChessPiece.B_PAWN) && (endRank == 0))
                || ((pieceAtStartCell == ChessPiece.W_PAWN) && (endRank == 7))) {
            if (moveCallback == null) {
                moveAcceptance = false;
            } else {
                moveAcceptance = moveCallback.tryToValidate(startFile,
                        startRank, endFile, endRank);
            }
        } else {
            moveAcceptance = false;
        }
        return moveAcceptance;
    }

    private boolean tryToPromote(int startFile, int startRank, int endFile,
            int endRank, ChessPiece promotionPiece) {
        boolean moveAcceptance;
        if (isAValidPromotionMove(startFile, startRank, endFile, endRank)) {
            // A pawn, a king, NONE or null is refused as the promoted piece, which is how a
            // four-character text move or a cancelled choice ends up not promoting.
            if (((promotionPiece == ChessPiece.W_PAWN) || (promotionPiece == ChessPiece.B_PAWN))
                    || ((promotionPiece == ChessPiece.W_KING) || (promotionPiece == ChessPiece.B_KING)
                    || (promotionPiece == ChessPiece.NONE) || (promotionPiece == null))) {
                moveAcceptance = false;
            } else {
                BoardPieces piecesValues = relatedGraphicBoard
                        .getPiecesManager();
                // The pawn is removed and the chosen piece is placed exactly as given; its colour
                // is not compared with the pawn's.
                piecesValues.setPieceAt(ChessPiece.NONE, startFile, startRank);
                piecesValues.setPieceAt(promotionPiece, endFile, endRank);
                EnginePromotionPiece promotionPieceForEngine;
                // The engine only needs the piece kind, so both colours of each kind map to the
                // same EnginePromotionPiece value.
                switch (promotionPiece) {
                    case W_KNIGHT:
                    case B_KNIGHT:
                        promotionPieceForEngine = EnginePromotionPiece.knight;
                        break;
                    case W_BISHOP:
                    case B_BISHOP:
                        promotionPieceForEngine = EnginePromotionPiece.bishop;
                        break;
                    case W_ROOK:
                    case B_ROOK:
                        promotionPieceForEngine = EnginePromotionPiece.rook;
                        break;
                    case W_QUEEN:
                    case B_QUEEN:
                        promotionPieceForEngine = EnginePromotionPiece.queen;
                        break;
                    default:
                        promotionPieceForEngine = EnginePromotionPiece.none;
                        break;
                }
                moveCallback.updateMoveInEngine(startFile, startRank, endFile,
                        endRank, promotionPieceForEngine);
                updateRelatedGraphicBoard(startFile, startRank, endFile,
                        endRank);
                moveAcceptance = true;
            }
        } else {
            moveAcceptance = false;
        }
        return moveAcceptance;
    }

    /**
     * The callback gives the en passant target as a square number, 8 * rank + file, and a value of
     * -1 or below means there is none. Example: a white pawn on (4,4) capturing to (3,5) needs a
     * target of 8 * 5 + 3 = 43. Only a diagonal one-file step from rank 4 to rank 5 for white, or
     * from rank 3 to rank 2 for black, qualifies.
     */
    private boolean tryEnPassantMove(ChessPiece movedPieceByManager,
            int startFile, int startRank, int endFile, int endRank) {
        int lastEnPassantSquare = moveCallback.getLastEnPassantSquare();
        if (lastEnPassantSquare <= -1) {
            return false;
        } else {
            int endSquare = (8 * endRank) + endFile;
            if (lastEnPassantSquare == endSquare) {
                BoardPieces piecesValues = relatedGraphicBoard
                        .getPiecesManager();
                ChessPiece pieceAtStartCell = piecesValues.getPieceAt(
                        startFile, startRank);
                boolean moveAcceptance;
                if (((((pieceAtStartCell == ChessPiece.W_PAWN) && (startRank == 4)) && (endRank == 5)) && (Math
                        .abs(startFile - endFile) == 1))
                        || (((((pieceAtStartCell == ChessPiece.B_PAWN) && (startRank == 3)) && (endRank == 2)) && (Math
                        .abs(startFile - endFile) == 1)))) {
                    if (moveCallback == null) {
                        moveAcceptance = false;
                    } else {
                        if (moveCallback.tryToValidate(startFile, startRank,
                                endFile, endRank)) {
                            piecesValues.setPieceAt(ChessPiece.NONE, startFile,
                                    startRank);
                            // The captured pawn stands beside the start cell on the end file, one
                            // rank behind the end cell: endRank - 1 for a white capture, endRank +
                            // 1 for a black one. Example: a capture to (3,5) removes the pawn on
                            // (3,4).
                            piecesValues.setPieceAt(
                                    ChessPiece.NONE,
                                    endFile,
                                    (movedPieceByManager == ChessPiece.W_PAWN) ? endRank - 1
                                            : endRank + 1);
                            piecesValues.setPieceAt(movedPieceByManager,
                                    endFile, endRank);
                            moveCallback.updateMoveInEngine(startFile,
                                    startRank, endFile, endRank,
                                    EnginePromotionPiece.none);
                            updateRelatedGraphicBoard(startFile, startRank,
                                    endFile, endRank);
                            moveAcceptance = true;
                        } else {
                            moveAcceptance = false;
                        }
                    }
                } else {
                    moveAcceptance = false;
                }

                return moveAcceptance;
            } else {
                return false;
            }
        }
    }

    /**
     * Moves whatever piece stands on the start cell to the end cell, capturing anything there. It
     * does not check castling or promotion side effects, so the other move kinds must be tried
     * first. A pawn reaching its last rank is refused: only tryToPromote moves it, with its piece.
     */
    public boolean tryStandardMove(int startFile, int startRank, int endFile,
            int endRank) {
        BoardPieces piecesValues = relatedGraphicBoard.getPiecesManager();
        ChessPiece pieceAtStartCell = piecesValues.getPieceAt(startFile,
                startRank);
        boolean moveAcceptance; // set it as a variable to use it as
                                // subsitution for "return"
        boolean pawnReachesLastRank = ((pieceAtStartCell == ChessPiece.W_PAWN) && (endRank == 7))
                || ((pieceAtStartCell == ChessPiece.B_PAWN) && (endRank == 0));
        // Both refusals happen before tryToValidate, so the callback is never asked about a move
        // this method would not carry out.
        if (moveCallback == null || pawnReachesLastRank) {
            moveAcceptance = false;
        } else {
            if (moveCallback.tryToValidate(startFile, startRank, endFile,
                    endRank)) {
                // The start cell is cleared before the end cell is written, so a move whose start
                // and end are the same cell leaves the piece in place instead of erasing it.
                piecesValues.setPieceAt(ChessPiece.NONE, startFile, startRank);
                piecesValues.setPieceAt(pieceAtStartCell, endFile, endRank);
                moveCallback.updateMoveInEngine(startFile, startRank, endFile,
                        endRank, EnginePromotionPiece.none);
                updateRelatedGraphicBoard(startFile, startRank, endFile,
                        endRank);
                moveAcceptance = true;
            } else {
                moveAcceptance = false;
            }
        }
        return moveAcceptance;
    }

    /**
     * The turn is read from the callback after updateMoveInEngine has been called, so the panel
     * shows the side to move after the move, and then it repaints with the new highlight.
     */
    private void updateRelatedGraphicBoard(int startFile, int startRank,
            int endFile, int endRank) {
        relatedGraphicBoard.setLastHighlightedMove(
                startFile, startRank,
                endFile, endRank);
        relatedGraphicBoard.setPlayerTurn(moveCallback.isWhiteMove());
        relatedGraphicBoard.repaint();
    }

    /**
     * Ends the drag. The pixel location is left as it was, and that is harmless because painting
     * checks movedPieceByMouse first.
     */
    protected void clearMovedPieceValue(){
        movedPieceByMouse = ChessPiece.NONE;
        movedPieceOriginalFile = -1;
        movedPieceOriginalRank = -1;
    }


}
