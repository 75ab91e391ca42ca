package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing;

import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.elements.BoardPieces;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.elements.ChessPiece;
import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.mouse.InteractionManager;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Une instance de cette classe est capable de s'auto-dessiner a l'ecran
 * (cases de l'echiquier + pieces) grace a l'appel a paint(Graphics g).
 * <p>
 * On peut demander a recevoir les mouvements de l'utilisateur sur l'echiquier
 * grace a la methode setInteractionManager(InteractionManager manager).
 * <p>
 * L'affichage est parametrable depuis les autres methodes publiques : les
 * coordonnees affichables ('A' a 'H' et '1' a '8'), les couleurs et
 * l'affichage du dernier mouvement.
 * </p>
 */

public class BoardJPanel extends JPanel
{

  // ---------- Pour la gestion des coordonnees : ----------
  private Color borderColor = new Color(111, 57, 29); // Build a brown
  private Color coordsColor = new Color(255, 255, 10); // Pour ecriture jaune
  private boolean showCoords = true; // Par defaut les coordonnees sont affichees
  private boolean boardFlipped = false; // Position de depart : pas inversee
  // ID requis pour la serialisation (implementation de la classe composant
  // Swing)
  private static final long serialVersionUID = 3403732764061171357L;

  // Pour les coordonnees :
  private int coordXForLetterA; // Label de la lettre la plus à gauche
  private int coordYForUpperLetters;
  private int coordYForLowerLetters;
  private int coordYForNumber8; // Label du chiffre le plus haut
  private int coordXForLeftNumbers;
  private int coordXForRightNumbers;
  private final Character[] normalCoordsLetters = new Character[] { 'A', 'B',
      'C', 'D', 'E', 'F', 'G', 'H' };
  private final Object reversedCoordsLetters[];
  private final Character[] normalCoordsNumbers = new Character[] { '1', '2',
      '3', '4', '5', '6', '7', '8' };
  private final Object reversedCoordsNumbers[];
  protected int cellSize;
  private Font coordsFont;
  private float coordsFontSize; // Pour pouvoir conserver des proportion sur la
                               // taille de police du composant
  private Object[] currCoordsLetters, currCoordsNumbers; // Pour pouvoir
                                                         // inverser les coords
                                                         // aisement

  // ---------- Pour l'indication du dernier coup : ----------
  // Conservation des colonnes et rangees de depart et d'arrivee du dernier
  // mouvement :
  private int startCellFile = -1,
      startCellRank = -1, endCellFile = -1,
      endCellRank = -1;
  private boolean mustHighlightLastMove = true;
  private Color highlightColor; // Colors for last move highlighting
  // Pour mettre en evidence la case de DEBUT de mouvement :
  private int highlightedStartCellFile = -1, highlightedStartCellRank = -1;
  private boolean mustHighlightStartCell = false;

  // ---------- Pour les choix de promotion de pieces : ----------
  // Icones des pieces :
  private ImageIcon wQueen, wRook, wBishop, wKnight, bQueen, bRook,
      bBishop, bKnight;
  // Dialogue d'invite de choix :
  private JOptionPane choicesDialog;
  // Boutons de choix :
  private JButton wQueenButt, wRookButt, wBishopButt, wKnightButt, bQueenButt,
      bRookButt, bBishopButt, bKnightButt;

  // ---------- Pour les images : ----------
  private ImagesManager imagesManager;

  // ---------- Pour les mouvements : ----------
  private BoardPieces piecesValues; // Gerants la position logique de chacun des
                                    // pieces
  private boolean isWhiteTurn = true; // Indique si c'est aux blancs de jouer

  // ---------- Constructeurs : ----------

  public BoardJPanel() {
    // A cell of 75 pixels is the reference size: at 75 the coordinate font is exactly 28 points.
    this(ImagesManager.IMAGE_DIM_PIXELS);
  }

  public BoardJPanel(int cellSize) {
    // Jeux d'images par defaut :
    cellsSet = CellsSet.WOOD;
    // Set before setCellSize, which reloads both image sets by these names.
    piecesSet = PiecesSet.JUMBO;
    // Must exist before setCellSize and buildPromotionJOptionPane, which load images into it and
    // read images from it.
    imagesManager = new ImagesManager();
    // Construction de l'apparence de l'echiquier :
    setCellSize(cellSize);
    highlightColor = Color.red;
    // Et construction des choix possibles pour la promotion :
    buildPromotionJOptionPane();
    // Construction du "manager" de pieces :
    piecesValues = new BoardPieces();
    // Without this the board would start with no position loaded in piecesValues.
    piecesValues.loadDefaultPosition();

    // Construction des coordonnees a l'envers :
    reversedCoordsLetters = Arrays.stream(normalCoordsLetters)
        .sorted((a, b) -> b - a).toArray();
    // The comparator b - a sorts in descending order, so these hold 'H' to 'A' and '8' to '1'.
    // toArray() returns Object[], hence the field types.
    reversedCoordsNumbers = Arrays.stream(normalCoordsNumbers)
        .sorted((a, b) -> b - a).toArray();
  }

  // ---------- Methodes de dessin : ----------
  // Methode de dessin issue de la classe JPanel :
  @Override
  public void paint(Graphics g) {
    // On remplit l'arrière-plan et le cadre avec la couleur du cadre :
    fillWithBorderColor(g);

    // Dessin des cases :
    paintCells(g);

    // Indication de debut de mouvement :
    highlightSelectedStartCellIfNeeded(g);
    // Dessin des pieces stationnaires :
    paintStationnaryPieces(g);

    // Dessin des pieces en deplacement (si on est en train de deplacer un de
    // ceux-ci) :
    if (interactionManager != null) {
      // Drawn after the stationary pieces so the dragged piece is on top of them. Drawn before the
      // arrow and coordinates, which stay visible over it.
      interactionManager.paintMovedPiece(g, imagesManager);
    }

    // Evidence sur le dernier mouvement :
    paintLastMoveHighLightingIfNeeded(g);

    // Dessin des coordonnees
    drawCoordsIfNeeded(g);

    // Dessin de l'indicateur de changement de tour d'un joueur
    paintPlayerTurn(g);
  }

  // ---------- Methodes d'action : ----------
  /**
   * Réinitialise la position des pièces (la partie d'échecs affichée est
   * perdue).
   */
  public void setNewGame() {
    piecesValues.loadDefaultPosition();
    // On n'a donc aucune indication sur le dernier mouvement :
    clearLastMoveHighlighting();
    // Et c'est de nouveau aux blancs de jouer :
    isWhiteTurn = true;
    // On redessine le composant :
    repaint();
  }

  // ---------- Methodes "getteurs" : ----------
  /**
   * Gets the color used to fill the border of the board.
   * 
   * @return The defined border color.
   */
  public Color getBorderColor() {
    // The setters below only store values and never call repaint(), so the caller must call it for
    // a change to show.
    return borderColor;
  }

  public Color getCoordsColor() {
    return coordsColor;
  }

  /**
   * If true, coordinates ('A' to 'H' and '1' to '8') of cells will be drawn.
   * 
   * @return true if coordinates are shown.
   */
  public boolean areCoordsShown() {
    return showCoords;
  }

  /**
   * Tells whether the board is shown with the black side at the bottom.
   * 
   * @return true if the board is flipped.
   */
  public boolean isBoardFlipped() {
    return boardFlipped;
  }

  /**
   * Gets the name of the image set used to display cells.
   * 
   * @return the name of the cells set
   */
  public String getCellsSet() {
    return imagesManager.getCellsSet();
  }

  /**
   * Gets the name of the image set used to display pieces.
   * 
   * @return the name of the pieces set
   */
  public String getPiecesSet() {
    return imagesManager.getPiecesSet();
  }

  // En retourne la référence de la classe manipulant les valeurs
  // numériques des pièces :
  public BoardPieces getPiecesManager() {
    return piecesValues;
  }

  /**
   * Gets the FEN of the board.
   * 
   * @return the position of the pieces as a FEN string
   */
  public String getFEN() {
    return piecesValues.getFen();
  }

  /**
   * Charge la position à partir d'une chaine FEN.
   * 
   * @param fen Chaine au format FEN.
   */
  public void setFromFEN(String fen) {
    // On place les pièces contenues dans la chaine :
    piecesValues.loadFromFen(fen);
    // On n'a donc aucune indication sur le dernier mouvement :
    clearLastMoveHighlighting();

    // On redessine le composant :
    repaint();
  }

  /**
   * Gets the size of cells in pixels
   * 
   * @return height and width of cells
   */
  public int getCellSize() {
    return cellSize;
  }

  // ---------- Methodes de parametrage : ----------
  public void setBorderColor(Color borderColor) {
    this.borderColor = borderColor;
  }

  public void setCoordsColor(Color coordsColor) {
    this.coordsColor = coordsColor;
  }

  public void setShowCoords(boolean showCoords) {
    this.showCoords = showCoords;
  }

  public void setBoardFlipped(boolean boardFlipped) {
    this.boardFlipped = boardFlipped;
  }

  /**
   * Sets the name of the image set used to display cells.
   * 
   * @param set : one of the provided file name, see {@link CellsSet}
   * @throws FileNotFoundException when the set can't be found
   */
  public void setCellsSet(String set) throws FileNotFoundException {
    // The images are loaded first: if the set is not found, the exception leaves cellsSet
    // unchanged. A later setCellSize then reloads the previous set by name.
    imagesManager.setCellsSet(set, cellSize);
    cellsSet = set;
  }

  /**
   * Sets the name of the image set used to display pieces.
   * 
   * @param set : one of the provided file name
   * @throws FileNotFoundException when the set can't be found
   */
  public void setPiecesSet(String set) throws FileNotFoundException {
    // Same order as setCellsSet: piecesSet changes only once the images have loaded.
    imagesManager.setPiecesSet(set, cellSize);
    piecesSet = set;
  }

  /**
   * Sets whether the last move is highlighted.
   * 
   * @param mustHighlight if false removes last move highlighting until
   *                      this method is called with true as a parameter
   */
  public void setMovesHighlighted(boolean mustHighlight) {
    mustHighlightLastMove = mustHighlight;
  }

  /**
   * Sets the color used to highlight the last move.
   * 
   * @param color the color used to highlight the last move
   */
  public void setMoveHighlightingColor(Color color) {
    highlightColor = color;
  }

  /**
   * Remove last move highlighting (clearing start and end cells).
   */
  public void clearLastMoveHighlighting() {
    startCellFile = startCellRank = endCellFile = endCellRank = Integer.MIN_VALUE;
  }

  /**
   * Enregistre les coordonnees du mouvement a mettre en evidence.
   * 
   * @param origFile La colonne de depart.
   * @param origRank La rangee de depart.
   * @param destFile La colonne d'arrivee.
   * @param destRank La rangee d'arrivee.
   */
  public void highlightMove(int origFile, int origRank, int destFile,
      int destRank) {
    // Does not repaint. Drawing also depends on mustHighlightLastMove.
    startCellFile = origFile;
    startCellRank = origRank;
    endCellFile = destFile;
    endCellRank = destRank;
  }

  /**
   * Indique quel joueur doit jouer.
   * 
   * @param isWhiteTurn vrai si c'est aux blancs de jouer.
   */
  public void setPlayerTurn(boolean isWhiteTurn) {
    this.isWhiteTurn = isWhiteTurn;
  }

  public void setCellSize(int cellSize) {
    this.cellSize = cellSize;
    // On construit les supports d'images parametres par la taille des
    // cases :
    try {
      // A loading failure is only printed, not rethrown, so the size and positions below are still
      // updated.
      imagesManager.setCellsSet(cellsSet, cellSize);
      imagesManager.setPiecesSet(piecesSet, cellSize);
    } catch (Exception e) {
      e.printStackTrace();
    }

    float cellSizeRatio = 1F * cellSize / ImagesManager.IMAGE_DIM_PIXELS;
    coordsFontSize = 28 * cellSizeRatio;
    // With cellSize = 75: letter A is at x = 65, upper letters at y = 28 and lower letters at y =
    // 665. The number 8 is at y = 84, left numbers at x = 9 and right numbers at x = 646. The y
    // values are text baselines.
    coordXForLetterA = 7 * cellSize / 8;
    coordYForUpperLetters = 3 * cellSize / 8;
    coordYForLowerLetters = coordYForUpperLetters + 8 * cellSize + cellSize / 2;
    coordYForNumber8 = 9 * cellSize / 8;
    coordXForLeftNumbers = cellSize / 8;
    coordXForRightNumbers = coordXForLeftNumbers + cellSize * 8 + cellSize / 2;

    // Huit cases plus une demi-case de cadre de chaque cote :
    setPreferredSize(new Dimension(8 * cellSize + cellSize,
        8 * cellSize + cellSize));

    repaint();
  }

  /**
   * Affecte un nouvel InteractionManager si il n'existe pas de mouvement
   * en cours.
   * 
   * @param manager L'objet affecter.
   * @return Vrai si une selection de piece n'est pas en cours, sinon faux et
   *         l'objet de pilotage n'est pas change.
   */
  public boolean setInteractionManager(InteractionManager manager) {
    // si la sélection de la pièce est commencée alors
    // on ne peut changer de gestionnaire pour ne pas
    // provoquer d'inconsistance :
    if (interactionManager != null) {
      // Changing manager in the middle of a drag would leave the piece picked up by the old
      // manager without anyone to finish the move.
      if (interactionManager.aSelectionIsStarted())
        // On ne permet donc pas le changement :
        return false;
      // On deconnecte le gestionnaire precedent :
      removeMouseListener(interactionManager);
      // Both listener kinds are removed; otherwise the old manager would still receive events
      // alongside the new one.
      removeMouseMotionListener(interactionManager);
    }
    // Et on affecte le gestionnaire passe en parametre
    // en tant que nouveau ecouteur d'evenement
    // de la souris :
    interactionManager = manager;
    // AWT ignores a null listener, so a null manager adds nothing here. paint then skips the
    // moved-piece drawing.
    addMouseListener(interactionManager);
    addMouseMotionListener(interactionManager);
    return true;
  }

  public InteractionManager getInteractionManager() {
    return interactionManager;
  }

  /**
   * Gets table file index from x axis.
   * 
   * @param x the x coordinate in the panel
   * @return the file (a.k.a column) at the given x coordinate
   * @see #getCellRank(int)
   */
  public int getCellFile(int x) {
    // Integer division truncates toward zero: with 75, x = 37 to 111 gives file 0, and x = 0 also
    // gives 0 because -37 / 75 is 0. Check isInBoard before trusting the result.
    int value = (x - cellSize / 2) / cellSize;
    if (boardFlipped)
      value = 7 - value;
    return value;
  }

  /**
   * Gets table rank index from y axis.
   * 
   * @param y the y coordinate in the panel
   * @return the rank (a.k.a row) at the given y coordinate
   * @see #getCellFile(int)
   */
  public int getCellRank(int y) {
    // Screen rows go downward, so the top row gives rank 7. With 75, y = 37 gives 7 and y = 600
    // gives 0. When flipped both are mirrored again.
    int value = 7 - (y - cellSize / 2) / cellSize;
    if (boardFlipped)
      value = 7 - value;
    return value;
  }

  /**
   * Returns true if the location lies on the cells of the board.
   * 
   * @param location the point to test
   * @return true if the location is inside the board, borders excluded.
   * @see java.awt.Point
   */
  public boolean isInBoard(Point location) {
    // The far bounds are exclusive: with 75 the board covers 37 to 636 on each axis, since 637
    // would give file 8.
    boolean xInBoard =
        location.x >= cellSize / 2 && location.x < cellSize / 2 + 8 * cellSize;
    boolean yInBoard =
        location.y >= cellSize / 2 && location.y < cellSize / 2 + 8 * cellSize;
    return xInBoard && yInBoard;
  }

  /**
   * Enregistre les coordonnees du dernier mouvement que l'on demande a rendre
   * visible. Cette methode ne lance pas le repaint().
   * 
   * @param startFile La file (colonne) de depart.
   * @param startRank La rank (rangee) de depart.
   * @param endFile   La file (colonne) d'arrivee.
   * @param endRank   La rank (rangee) d'arrivee.
   */
  public void setLastHighlightedMove(int startFile, int startRank, int endFile,
      int endRank) {
    this.startCellFile = startFile;
    this.startCellRank = startRank;
    this.endCellFile = endFile;
    this.endCellRank = endRank;
  }

  /**
   * Enregistre une selection de depart de case a mettre en valeur.
   * L'appel de repaint() doit être realise par l'appelant.
   * 
   * @param oFile La colonne a mettre en valeur.
   * @param oRank La rangee a mettre en valeur.
   */
  public void registerStartCellToHighlight(int oFile, int oRank) {
    // Negative values are stored but never drawn, because painting requires both to be at least 0.
    highlightedStartCellFile = oFile;
    highlightedStartCellRank = oRank;
    mustHighlightStartCell = true;
  }

  /**
   * Enregistre de ne plus mettre en valeur de case de depart.
   * L'appel de repaint() doit être realise par l'appelant.
   */
  public void removeStartCellHighlighting() {
    highlightedStartCellFile = -1;
    highlightedStartCellRank = -1;
    mustHighlightStartCell = false;
  }

  /**
   * Shows a JOptionPane with the 4 promotion pieces of the correct player
   * and blocks until the player makes his choice.
   * 
   * @param forWhite true if white is asked for a promotion
   * @return the user's choice, wrapped in a ChessPiece object
   */
  public ChessPiece letUserChoosePromotionPiece(boolean forWhite) {
    // Si c'est au blanc de choisir :
    if (forWhite) {
      choicesDialog.setOptions(
          new JButton[] { wQueenButt, wRookButt, wBishopButt, wKnightButt });
    } else {
      choicesDialog.setOptions(
          new JButton[] { bQueenButt, bRookButt, bBishopButt, bKnightButt });
    }
    // Le dialogue cree est modal : setVisible(true) bloque jusqu'au choix
    JDialog dialog = choicesDialog.createDialog(
        GuiBundle.getString("PromotionSelection"));
    // On affichage le pop-up qui invite a choisir une piece :
    dialog.setVisible(true);
    dialog.dispose();
    // Et on retourne le choix de l'utilisateur parmi les pieces disponibles :
    return (ChessPiece) choicesDialog.getValue();
  }

  // ---------- Methodes d'action interne : ----------
  private void fillWithBorderColor(Graphics g) {
    g.setColor(borderColor);
    g.fillRect(0, 0, getWidth(), getHeight());
  }

  private void paintCells(Graphics g) {
    // Alternance des cases claires et foncees :
    Image currCellImage;

    for (int rank = 0; rank < 8; rank++)
      for (int file = 0; file < 8; file++) {
        // The loops walk screen rows and columns, not logical cells, so the pattern is the same
        // whether the board is flipped or not. The top-left cell (a8, or h1 when flipped) is light.
        if ((rank + file) % 2 == 0)
          currCellImage = imagesManager.getWhiteCell();
        else
          currCellImage = imagesManager.getBlackCell();
        g.drawImage(currCellImage, cellSize / 2 + cellSize * file,
            cellSize / 2 + cellSize * rank,
            null);
      }

  }

  private void highlightSelectedStartCellIfNeeded(Graphics g) {
    // Painted before the pieces so the selected piece stays visible on the green square.
    if (mustHighlightStartCell)
      if (highlightedStartCellFile >= 0 && highlightedStartCellRank >= 0) {
        // Leger vert fonce d'indication de selection de piece :
        g.setColor(new Color(0, 80, 0));
        if (boardFlipped)
          g.fillRect(cellSize / 2 + cellSize * (7 - highlightedStartCellFile),
              cellSize / 2 + cellSize * highlightedStartCellRank, cellSize,
              cellSize);
        else
          g.fillRect(cellSize / 2 + cellSize * highlightedStartCellFile,
              cellSize / 2 + cellSize * (7 - highlightedStartCellRank), cellSize,
              cellSize);
      }
  }

  private void paintStationnaryPieces(Graphics g) {
    ChessPiece currPiece;
    int currCellFile, currCellRank;

    // On dessine les pieces stationnaires de l'echiquier (comprendre les autres
    // que celle en cours de deplacement) :
    for (int rank = 0; rank <= 7; rank++)
      for (int file = 0; file <= 7; file++) {
        // The cell of the dragged piece is skipped here so it is not drawn twice. The interaction
        // manager draws it at the mouse position.
        boolean notTheMovedPiece =
            interactionManager == null
                || !interactionManager.isMovedPieceCell(file, rank);
        if (notTheMovedPiece) {
          currPiece = piecesValues.getPieceAt(file, rank);
          // S'il y a une piece (non nulle) a afficher :
          if (currPiece != ChessPiece.NONE) {
            // On etablit ses coordonnes :
            if (boardFlipped) {
              // file devient son inverse :
              currCellFile = 7 - file;
              currCellRank = rank;
            } else {
              currCellFile = file;
              // rank devient son inverse :
              currCellRank = 7 - rank;
            }

            // Puis on le dessine :
            g.drawImage(imagesManager.getPiece(currPiece),
                cellSize / 2 + cellSize * currCellFile,
                cellSize / 2 + cellSize * currCellRank, null);
          }
        }
      }

  }

  private void paintLastMoveHighLightingIfNeeded(Graphics g) {
    // Until a move is recorded the cells hold -1, or Integer.MIN_VALUE once cleared: no arrow.
    if (mustHighlightLastMove && startCellFile >= 0) {
      // L'evidence de dernier mouvement joue :
      g.setColor(highlightColor);

      // Coordonnees de depart et d'arrivee (a adapter si on a inverse
      // l'affichage par defaut de l'echiquier) :
      int startFile, startRank, endFile, endRank;
      // Converts logical file and rank into screen columns and rows, with the same mapping as
      // paintStationnaryPieces.
      if (boardFlipped) {
        startFile = 7 - this.startCellFile;
        startRank = this.startCellRank;
        endFile = 7 - endCellFile;
        endRank = endCellRank;
      } else {
        startFile = this.startCellFile;
        startRank = 7 - this.startCellRank;
        endFile = endCellFile;
        endRank = 7 - endCellRank;
      }

      // Puis on aligne l'axe graphique :
      int deltaX = (endFile - startFile);
      int deltaY = (startRank - endRank); // NB : Swing a l'ordonnee positive
                                          // vers le bas
      double angleRad = -Math.atan2(deltaY, deltaX);
      // Shortened to 85% so the tip stops before the centre of the target cell. For e2 to e4 at
      // 75: 75 * 2 * 0.85 = 127 pixels.
      int length = (int) (cellSize * Math.sqrt(deltaX * deltaX + deltaY * deltaY)
          * 0.85);
      Graphics2D g2D = (Graphics2D) g;
      // This stroke stays set on g for the rest of paint. The text and filled rectangles drawn
      // afterwards do not use it.
      g2D.setStroke(new BasicStroke(5));

      // Coordonnees de depart :
      int xStart = (int) ((startFile + .5) * cellSize)
          + cellSize / 2;
      // Centre of the start cell plus the half-cell border. For e2 at 75: x = 337 + 37 = 374 and y
      // = 487 + 37 = 524.
      int yStart = (int) ((startRank + .5) * cellSize)
          + cellSize / 2;
      // Dessin de la fleche :
      g2D.translate(xStart, yStart);
      g2D.rotate(angleRad);
      g2D.drawLine(0, 0, length, 0);
      // The barbs go back 0.2 cell along the line but spread by 15% of the arrow's length, so
      // longer arrows get wider heads.
      g2D.drawLine((int) (length - cellSize * 0.2), -(int) (length * 0.15),
          length, 0);
      g2D.drawLine((int) (length - cellSize * 0.2), (int) (length * 0.15),
          length, 0);
      // Undone in reverse order so that later drawing uses the unrotated, untranslated
      // coordinates.
      g2D.rotate(-angleRad);
      g2D.translate(-xStart, -yStart);
    }
  }

  private void paintPlayerTurn(Graphics g) {
    // On dessine un carre rouge contenant un carre de la couleur du joueur
    // devant jouer :
    int outerSquareDim = cellSize / 2;
    int innerSquareDim = cellSize / 4;
    // Bottom-right corner of the border. With 75: the outer square spans 637 to 674 with size 37,
    // and the inner one starts at 647 with size 18.
    int outerSquareLoc = (cellSize * 8 + cellSize / 2);
    int innerSquareLoc = (cellSize * 8 + cellSize / 2 + cellSize / 7);

    g.setColor(Color.RED);
    g.fillRect(outerSquareLoc, outerSquareLoc, outerSquareDim, outerSquareDim);

    if (isWhiteTurn)
      g.setColor(java.awt.Color.WHITE);
    else
      g.setColor(java.awt.Color.BLACK);
    g.fillRect(innerSquareLoc, innerSquareLoc, innerSquareDim, innerSquareDim);

  }

  // Methode d'affichage des coordonnees ('A' à 'H' et '1' à '8') des cases :
  private void drawCoordsIfNeeded(Graphics g) {
    // Retour si il ne faut pas les tracer des coordonnees d'echiquier :
    if (!showCoords)
      return;

    // Derived again on every paint, so a change of the component font or of cellSize is applied
    // without extra calls.
    coordsFont = this.getFont().deriveFont(coordsFontSize);
    coordsFont = coordsFont.deriveFont(Font.BOLD);

    // On utilise la police mise a notre disposition :
    g.setFont(coordsFont);
    g.setColor(coordsColor);

    // When flipped, index 0 is 'H' and index 7 is '1', so the fixed positions below show the
    // mirrored labels.
    if (boardFlipped) {
      currCoordsLetters = reversedCoordsLetters;
      currCoordsNumbers = reversedCoordsNumbers;
    } else {
      currCoordsLetters = normalCoordsLetters;
      currCoordsNumbers = normalCoordsNumbers;
    }

    // Lettres :
    g.drawString(String.valueOf(currCoordsLetters[0]), coordXForLetterA,
        coordYForUpperLetters);
    g.drawString(String.valueOf(currCoordsLetters[0]), coordXForLetterA,
        coordYForLowerLetters);
    g.drawString(String.valueOf(currCoordsLetters[1]), coordXForLetterA + cellSize,
        coordYForUpperLetters);
    g.drawString(String.valueOf(currCoordsLetters[1]), coordXForLetterA + cellSize,
        coordYForLowerLetters);
    g.drawString(String.valueOf(currCoordsLetters[2]),
        coordXForLetterA + 2 * cellSize, coordYForUpperLetters);
    g.drawString(String.valueOf(currCoordsLetters[2]),
        coordXForLetterA + 2 * cellSize, coordYForLowerLetters);
    g.drawString(String.valueOf(currCoordsLetters[3]),
        coordXForLetterA + 3 * cellSize, coordYForUpperLetters);
    g.drawString(String.valueOf(currCoordsLetters[3]),
        coordXForLetterA + 3 * cellSize, coordYForLowerLetters);
    g.drawString(String.valueOf(currCoordsLetters[4]),
        coordXForLetterA + 4 * cellSize, coordYForUpperLetters);
    g.drawString(String.valueOf(currCoordsLetters[4]),
        coordXForLetterA + 4 * cellSize, coordYForLowerLetters);
    g.drawString(String.valueOf(currCoordsLetters[5]),
        coordXForLetterA + 5 * cellSize, coordYForUpperLetters);
    g.drawString(String.valueOf(currCoordsLetters[5]),
        coordXForLetterA + 5 * cellSize, coordYForLowerLetters);
    g.drawString(String.valueOf(currCoordsLetters[6]),
        coordXForLetterA + 6 * cellSize, coordYForUpperLetters);
    g.drawString(String.valueOf(currCoordsLetters[6]),
        coordXForLetterA + 6 * cellSize, coordYForLowerLetters);
    g.drawString(String.valueOf(currCoordsLetters[7]),
        coordXForLetterA + 7 * cellSize, coordYForUpperLetters);
    g.drawString(String.valueOf(currCoordsLetters[7]),
        coordXForLetterA + 7 * cellSize, coordYForLowerLetters);

    // Chiffres :
    // 8 :
    g.drawString(String.valueOf(currCoordsNumbers[7]),
        coordXForLeftNumbers, coordYForNumber8);
    // Index 7 goes in the top row; each lower row adds one cellSize to the baseline.
    g.drawString(String.valueOf(currCoordsNumbers[7]),
        coordXForRightNumbers, coordYForNumber8);
    g.drawString(String.valueOf(currCoordsNumbers[6]),
        coordXForLeftNumbers, coordYForNumber8 + cellSize);
    g.drawString(String.valueOf(currCoordsNumbers[6]),
        coordXForRightNumbers, coordYForNumber8 + cellSize);
    g.drawString(String.valueOf(currCoordsNumbers[5]),
        coordXForLeftNumbers, coordYForNumber8 + 2 * cellSize);
    g.drawString(String.valueOf(currCoordsNumbers[5]),
        coordXForRightNumbers, coordYForNumber8 + 2 * cellSize);
    g.drawString(String.valueOf(currCoordsNumbers[4]),
        coordXForLeftNumbers, coordYForNumber8 + 3 * cellSize);
    g.drawString(String.valueOf(currCoordsNumbers[4]),
        coordXForRightNumbers, coordYForNumber8 + 3 * cellSize);
    g.drawString(String.valueOf(currCoordsNumbers[3]),
        coordXForLeftNumbers, coordYForNumber8 + 4 * cellSize);
    g.drawString(String.valueOf(currCoordsNumbers[3]),
        coordXForRightNumbers, coordYForNumber8 + 4 * cellSize);
    g.drawString(String.valueOf(currCoordsNumbers[2]),
        coordXForLeftNumbers, coordYForNumber8 + 5 * cellSize);
    g.drawString(String.valueOf(currCoordsNumbers[2]),
        coordXForRightNumbers, coordYForNumber8 + 5 * cellSize);
    g.drawString(String.valueOf(currCoordsNumbers[1]),
        coordXForLeftNumbers, coordYForNumber8 + 6 * cellSize);
    g.drawString(String.valueOf(currCoordsNumbers[1]),
        coordXForRightNumbers, coordYForNumber8 + 6 * cellSize);
    g.drawString(String.valueOf(currCoordsNumbers[0]),
        coordXForLeftNumbers, coordYForNumber8 + 7 * cellSize);
    g.drawString(String.valueOf(currCoordsNumbers[0]),
        coordXForRightNumbers, coordYForNumber8 + 7 * cellSize);
  }

  // Construction de l'objet JOptionPane et des 8 boutons de choix de
  // promotion :
  private void buildPromotionJOptionPane() {
    // The icons are built once, from the pieces set and size loaded during construction.
    wQueen = new ImageIcon(imagesManager.getWhiteQueen());
    wRook = new ImageIcon(imagesManager.getWhiteRook());
    wBishop = new ImageIcon(imagesManager.getWhiteBishop());
    wKnight = new ImageIcon(imagesManager.getWhiteKnight());
    bQueen = new ImageIcon(imagesManager.getBlackQueen());
    bRook = new ImageIcon(imagesManager.getBlackRook());
    bBishop = new ImageIcon(imagesManager.getBlackBishop());
    bKnight = new ImageIcon(imagesManager.getBlackKnight());

    // Options passed here are replaced by the four buttons of the requested side each time
    // letUserChoosePromotionPiece runs.
    choicesDialog = new JOptionPane(GuiBundle.getString("ChoosePiece"),
        JOptionPane.QUESTION_MESSAGE,
        JOptionPane.OK_CANCEL_OPTION, null); // Pas d'icone

    // Chaque bouton donne au dialogue la piece choisie comme valeur :
    ActionListener wQueenAction = (ActionEvent ae) -> {
      // Setting the value of a pane shown through createDialog closes that dialog. This is how a
      // button click ends the modal wait.
      choicesDialog.setValue(ChessPiece.W_QUEEN);
    };
    ActionListener wRookAction = (ActionEvent ae) -> {
      choicesDialog.setValue(ChessPiece.W_ROOK);
    };
    ActionListener wBishopAction = (ActionEvent ae) -> {
      choicesDialog.setValue(ChessPiece.W_BISHOP);
    };
    ActionListener wKnightAction = (ActionEvent ae) -> {
      choicesDialog.setValue(ChessPiece.W_KNIGHT);
    };
    ActionListener bQueenAction = (ActionEvent ae) -> {
      choicesDialog.setValue(ChessPiece.B_QUEEN);
    };
    ActionListener bRookAction = (ActionEvent ae) -> {
      choicesDialog.setValue(ChessPiece.B_ROOK);
    };
    ActionListener bBishopAction = (ActionEvent ae) -> {
      choicesDialog.setValue(ChessPiece.B_BISHOP);
    };
    ActionListener bKnightAction = (ActionEvent ae) -> {
      choicesDialog.setValue(ChessPiece.B_KNIGHT);
    };
    // Construction et activation des boutons :
    wQueenButt = new JButton(wQueen);
    wQueenButt.addActionListener(wQueenAction);
    wRookButt = new JButton(wRook);
    wRookButt.addActionListener(wRookAction);
    wBishopButt = new JButton(wBishop);
    wBishopButt.addActionListener(wBishopAction);
    wKnightButt = new JButton(wKnight);
    wKnightButt.addActionListener(wKnightAction);
    bQueenButt = new JButton(bQueen);
    bQueenButt.addActionListener(bQueenAction);
    bRookButt = new JButton(bRook);
    bRookButt.addActionListener(bRookAction);
    bBishopButt = new JButton(bBishop);
    bBishopButt.addActionListener(bBishopAction);
    bKnightButt = new JButton(bKnight);
    bKnightButt.addActionListener(bKnightAction);
  }

  // ---------- Attributs : ----------
  // Implementation de l'interface de traitement des interaction a la souris :
  protected InteractionManager interactionManager;

  // Specificites de la designation du support d'images :
  private String cellsSet, piecesSet;

  // Bundle pour I18N
  private static final String i18NPackage = "com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.i18n";
  /**
   * Instance initializers run before the constructor body, so this bundle is ready when
   * buildPromotionJOptionPane reads it. A missing bundle throws MissingResourceException during
   * construction.
   */
  private ResourceBundle GuiBundle = ResourceBundle.getBundle(i18NPackage
      + ".GuiBundle");
}
