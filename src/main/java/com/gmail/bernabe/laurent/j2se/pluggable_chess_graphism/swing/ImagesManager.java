package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing;

import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.elements.ChessPiece;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Loads a sprite sheet of pieces and one of cells, cuts them into 75x75 tiles and keeps copies
 * scaled to the board's cell size. The getters return only the scaled copies, which stay null
 * until the matching set method has succeeded.
 */
public class ImagesManager {
	/**
	 * Side in pixels of one tile in every source sheet. The scale ratio is cellSize / 75, so a
	 * cell size of 60 gives 0.8 and 60x60 images.
	 */
	public static final int IMAGE_DIM_PIXELS = 75;

	private BufferedImage wPawn;
	private BufferedImage wKnight;
	private BufferedImage wBishop;
	private BufferedImage wRook;
	private BufferedImage wQueen;
	private BufferedImage wKing;
	private BufferedImage bPawn;
	private BufferedImage bKnight;
	private BufferedImage bBishop;
	private BufferedImage bRook;
	private BufferedImage bQueen;
	private BufferedImage bKing;
	private BufferedImage wCell;
	private BufferedImage bCell;

	private BufferedImage wPawnSized;
	private BufferedImage wKnightSized;
	private BufferedImage wBishopSized;
	private BufferedImage wRookSized;
	private BufferedImage wQueenSized;
	private BufferedImage wKingSized;
	private BufferedImage bPawnSized;
	private BufferedImage bKnightSized;
	private BufferedImage bBishopSized;
	private BufferedImage bRookSized;
	private BufferedImage bQueenSized;
	private BufferedImage bKingSized;
	private BufferedImage wCellSized;
	private BufferedImage bCellSized;
	private BufferedImage trash;

	private String cellsSet;
	private String piecesSet;

	public ImagesManager() {
		// The trash image is read once here and is never scaled, unlike the piece and cell images.
		InputStream trashStream = this.getClass().getResourceAsStream("/images/misc/trash.png");
		// ImageIO.read leaves the stream open, so each of them is closed by its try.
		try (trashStream) {
			trash = ImageIO.read(trashStream);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @return the name of the current cell set.
	 */
	public String getCellsSet() {
		return cellsSet;
	}

	/**
	 * 
	 * @return the name of the current piece set, as a {@link PiecesSet}
	 *         constant.
	 */
	public String getPiecesSet() {
		return piecesSet;
	}

	/**
	 * 
	 * @param nameWithExtension should be one of the constants defined in
	 *                          {@link PiecesSet}.
	 * @throws FileNotFoundException if the piece set image cannot be loaded.
	 */
	public void setPiecesSet(String nameWithExtension, int cellSize) throws FileNotFoundException {
		// The sheet must hold two rows of six tiles: white on row 0 and black on row 1, in the
		// order pawn, knight, bishop, rook, queen, king. That makes it at least 450x150 pixels.
		// Any failure while reading or cutting is reported as a FileNotFoundException naming the
		// resource path.
		InputStream imageStream = this.getClass()
				.getResourceAsStream("/images/pieces/" + nameWithExtension);
		// Création du ratio à appliquer
		float sizeRatio = cellSize * 1.0f / IMAGE_DIM_PIXELS;
		// piecesSet is recorded only after every tile has been cut and scaled.
		try (imageStream) {
			BufferedImage globalImage = ImageIO.read(imageStream);
			// Extraction des images à partir de l'image "parente"
			wPawn = globalImage.getSubimage(0, 0, IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS);
			wKnight = globalImage.getSubimage(IMAGE_DIM_PIXELS, 0, IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS);
			wBishop = globalImage.getSubimage(2 * IMAGE_DIM_PIXELS, 0, IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS);
			wRook = globalImage.getSubimage(3 * IMAGE_DIM_PIXELS, 0, IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS);
			wQueen = globalImage.getSubimage(4 * IMAGE_DIM_PIXELS, 0, IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS);
			wKing = globalImage.getSubimage(5 * IMAGE_DIM_PIXELS, 0, IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS);
			bPawn = globalImage.getSubimage(0, IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS);
			bKnight = globalImage.getSubimage(IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS);
			bBishop = globalImage.getSubimage(2 * IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS,
					IMAGE_DIM_PIXELS);
			bRook = globalImage.getSubimage(3 * IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS);
			bQueen = globalImage.getSubimage(4 * IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS,
					IMAGE_DIM_PIXELS);
			bKing = globalImage.getSubimage(5 * IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS);
			// Création des images redimensionnées (l'image "standard" a une taille de 75*75
			// pixels) à la taille des cases.
			wPawnSized = getResizedImage(wPawn, sizeRatio);
			wKnightSized = getResizedImage(wKnight, sizeRatio);
			wBishopSized = getResizedImage(wBishop, sizeRatio);
			wRookSized = getResizedImage(wRook, sizeRatio);
			wQueenSized = getResizedImage(wQueen, sizeRatio);
			wKingSized = getResizedImage(wKing, sizeRatio);
			bPawnSized = getResizedImage(bPawn, sizeRatio);
			bKnightSized = getResizedImage(bKnight, sizeRatio);
			bBishopSized = getResizedImage(bBishop, sizeRatio);
			bRookSized = getResizedImage(bRook, sizeRatio);
			bQueenSized = getResizedImage(bQueen, sizeRatio);
			bKingSized = getResizedImage(bKing, sizeRatio);
			// On enregistre le piecesSet comme le jeu de pièces courant
			piecesSet = nameWithExtension;
		} catch (Exception e) {
			throw new FileNotFoundException(
					"/images/pieces/" + nameWithExtension);
		}
	}

	/**
	 * 
	 * @param nameWithExtension should be one of the constants defined in
	 *                          {@link CellsSet}.
	 * @throws FileNotFoundException if the cell set image cannot be found.
	 */
	public void setCellsSet(String nameWithExtension, int cellSize) throws FileNotFoundException {
		// The cell sheet holds two tiles side by side: the white cell at x 0 and the black cell at
		// x 75, so it is at least 150x75. Only a FileNotFoundException reaches the caller, also for
		// a missing resource, whose null stream ImageIO.read refuses with an
		// IllegalArgumentException. Other failures are printed, and cellsSet keeps its previous name.
		InputStream imageStream = this.getClass()
				.getResourceAsStream("/images/cells/" + nameWithExtension);
		// Création du ratio à appliquer
		float sizeRatio = cellSize * 1.0f / IMAGE_DIM_PIXELS;
		try (imageStream) {
			BufferedImage globalImage = ImageIO.read(imageStream);
			// IO : Nous disposons dans le dossier "cells" d'une image pouvant contenir
			// deux cases d'échiquier. Les cases sont considérées comme ayant une taille de
			// 75px*75px.
			wCell = globalImage.getSubimage(0, 0, IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS);
			bCell = globalImage.getSubimage(IMAGE_DIM_PIXELS, 0, IMAGE_DIM_PIXELS, IMAGE_DIM_PIXELS);
			// Création des images redimensionnées.
			wCellSized = getResizedImage(wCell, sizeRatio);
			bCellSized = getResizedImage(bCell, sizeRatio);
			// On enregistre le cellSet comme le jeu de cases en cours.
			cellsSet = nameWithExtension;
		} catch (FileNotFoundException | IllegalArgumentException e) {
			throw new FileNotFoundException(
					"/images/cells/" + nameWithExtension);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @return the image of the trash can.
	 */
	public BufferedImage getTrash() {
		return trash;
	}

	/**
	 * 
	 * @return the resized image of a white pawn.
	 */
	public BufferedImage getWhitePawn() {
		return wPawnSized;
	}

	/**
	 * 
	 * @return the resized image of a white knight.
	 */
	public BufferedImage getWhiteKnight() {
		return wKnightSized;
	}

	/**
	 * 
	 * @return the resized image of a white bishop.
	 */
	public BufferedImage getWhiteBishop() {
		return wBishopSized;
	}

	/**
	 * 
	 * @return the resized image of a white rook.
	 */
	public BufferedImage getWhiteRook() {
		return wRookSized;
	}

	/**
	 * 
	 * @return the resized image of a white queen.
	 */
	public BufferedImage getWhiteQueen() {
		return wQueenSized;
	}

	/**
	 * 
	 * @return the resized image of a white king.
	 */
	public BufferedImage getWhiteKing() {
		return wKingSized;
	}

	/**
	 * 
	 * @return the resized image of an black pawn.
	 */
	public BufferedImage getBlackPawn() {
		return bPawnSized;
	}

	/**
	 * 
	 * @return the resized image of an black knight.
	 */
	public BufferedImage getBlackKnight() {
		return bKnightSized;
	}

	/**
	 * 
	 * @return the resized image of an black bishop.
	 */
	public BufferedImage getBlackBishop() {
		return bBishopSized;
	}

	/**
	 * 
	 * @return the resized image of an black rook.
	 */
	public BufferedImage getBlackRook() {
		return bRookSized;
	}

	/**
	 * 
	 * @return the resized image of an black queen.
	 */
	public BufferedImage getBlackQueen() {
		return bQueenSized;
	}

	/**
	 * 
	 * @return the resized image of an black king.
	 */
	public BufferedImage getBlackKing() {
		return bKingSized;
	}

	/**
	 * 
	 * @return the resized image of a white cell.
	 */
	public BufferedImage getWhiteCell() {
		return wCellSized;
	}

	/**
	 * 
	 * @return the resized image of an black cell.
	 */
	public BufferedImage getBlackCell() {
		return bCellSized;
	}

	/**
	 * Returns the scaled image for a piece. The result is null before setPiecesSet has succeeded,
	 * and also for any constant not listed here.
	 */
	public BufferedImage getPiece(ChessPiece piece) {
		switch (piece) {
		case W_PAWN:
			return wPawnSized;
		case W_KNIGHT:
			return wKnightSized;
		case W_BISHOP:
			return wBishopSized;
		case W_ROOK:
			return wRookSized;
		case W_QUEEN:
			return wQueenSized;
		case W_KING:
			return wKingSized;
		case B_PAWN:
			return bPawnSized;
		case B_KNIGHT:
			return bKnightSized;
		case B_BISHOP:
			return bBishopSized;
		case B_ROOK:
			return bRookSized;
		case B_QUEEN:
			return bQueenSized;
		case B_KING:
			return bKingSized;
		default:
			return null;
		}
	}

	/**
	 * Only the uppercase letters B, K, N, Q and R are matched; the colour comes from whitePlayer
	 * rather than from the letter's case. Every other character yields null.
	 */
	public BufferedImage getFromFEN(char fenValue, boolean whitePlayer) {
		BufferedImage pieceImage = null;
		if (whitePlayer)
			switch (fenValue) {
			case 'B':
				pieceImage = wBishopSized;
				break;
			case 'K':
				pieceImage = wKingSized;
				break;
			case 'N':
				pieceImage = wKnightSized;
				break;
			case 'Q':
				pieceImage = wQueenSized;
				break;
			case 'R':
				pieceImage = wRookSized;
				break;
			}
		else
			// pour les pions on ne trouve pas trace.
			switch (fenValue) {
			case 'B':
				pieceImage = bBishopSized;
				break;
			case 'K':
				pieceImage = bKingSized;
				break;
			case 'N':
				pieceImage = bKnightSized;
				break;
			case 'Q':
				pieceImage = bQueenSized;
				break;
			case 'R':
				pieceImage = bRookSized;
				break;
			}
		return pieceImage;
	}

	/**
	 * This methods is used to calculate a new set of images resized from a standard
	 * one of dimensions 75*75 pixels.
	 * 
	 * @param originalImage
	 * @param sizeRatio
	 * @return a resized version of the original image, according a specified ratio.
	 */
	private BufferedImage getResizedImage(BufferedImage originalImage, float sizeRatio) {
		// On récupère les dimensions de l'image d'origine.
		int oldWidth = originalImage.getWidth();
		int oldHeight = originalImage.getHeight();
		// On applique un multiplicateur
		int newWidth = (int) (oldWidth * sizeRatio);
		// The cast truncates, so 75 * 0.8 gives exactly 60, while a ratio of 0.81 gives 60 rather
		// than 60.75. A size that truncates to 0 makes the BufferedImage constructor throw.
		int newHeight = (int) (oldHeight * sizeRatio);

		// On crée une nouvelle image de dimensions nouvelles.
		BufferedImage resizedVersion = new BufferedImage(newWidth, newHeight, BufferedImage.TYPE_4BYTE_ABGR);
		// An ABGR image keeps the alpha channel, so the transparent parts of a piece let the cell
		// underneath show through.
		Graphics newImageGraphics = resizedVersion.getGraphics();
		newImageGraphics.drawImage(originalImage, 0, 0, newWidth, newHeight, 0, 0, oldWidth, oldHeight, null);
		// Frees the graphics context once the single scaled draw is done.
		newImageGraphics.dispose();
		return resizedVersion;
	}

}
