package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.tree_history;

import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.elements.PluggableChessCallBack;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Swing component listing essentially a succession of moves played in a chess game under the form of buttons.<br/>
 * Contained moves are clickable links to a position.<br/>
 * Variations can be handled: each one is made of components for the indentation, the '(' and ')', the move numbers 
 * and the moves.<br/>
 * Code limited to J2SE, so requires that the chess library as well be used on Desktop.
 */
public class TreeHistoryPanel extends JPanel {
  private PluggableChessCallBack chessEngineManager;
  private int currMoveNumber;
  private boolean whiteMove;
  
  /**
   * Are we starting a game ? Required to display a move number before a first move played by black.
   */
  private boolean firstHalfMove;
  
  private Font overallCompFont; 
  private Color backgroundColor;
  
  private static final long serialVersionUID = -1649213426931974759L;

  /**
   * Constructor.
   * @param chessEngineManager : the callback used to execute the moves, etc...
   * @param backgroundColor : the background color.
   * @param overallCompFont : the general font used by internal aspects.
   * @param preferredWidth : the width that the component will try to respect. 
   */
  public TreeHistoryPanel(PluggableChessCallBack chessEngineManager, Color backgroundColor, Font overallCompFont, int preferredWidth) {
    // The manager is needed later to read the current position for each move button.
    if(chessEngineManager == null) {
      throw new IllegalArgumentException("chess engine manager can't be null !");
    }
    this.chessEngineManager = chessEngineManager;
    this.overallCompFont = overallCompFont;
    this.backgroundColor = backgroundColor;
    
    this.setOpaque(true);
    this.setBackground(backgroundColor);
    // The height passed here is the current preferred width, not a height.
    this.setPreferredSize(new Dimension(preferredWidth, (int)this.getPreferredSize().getWidth()));
    this.setLayout(new MoveHistoryLayout(overallCompFont, preferredWidth));
  }
  
  public PluggableChessCallBack getChessEngineManager() {
    return chessEngineManager;
  }

  /**
   * Starts a new game.
   * @param firstMoveNumber : the number of the move to be played by first player.
   * @param whiteIsFirstPlayer : is white the first to play.
   */
  public void newGame(int firstMoveNumber, boolean whiteIsFirstPlayer) {    
    // Clearing the panel also drops every variation built for the previous game.
    this.removeAll();
    this.firstHalfMove = true;
    this.whiteMove = whiteIsFirstPlayer;
    this.currMoveNumber = firstMoveNumber;
  }

  /**
   * Add newly played move (can't be used to add a move to a variation).
   * @param san : the SAN for the move just played.
   */
  public void addMove(String san) {
    // The move number only grows before a white move, and never for the very first half move.
    if(whiteMove && !firstHalfMove) {
      currMoveNumber++;
    }

    // A first move by black still gets a number label; after that only white moves are numbered.
    if(!whiteMove && firstHalfMove) {
      this.add(new MoveNumberLabel(currMoveNumber, whiteMove, backgroundColor, overallCompFont, null, 0, 0));
    }
    else {
      if(whiteMove) {
        this.add(new MoveNumberLabel(currMoveNumber, whiteMove, backgroundColor, overallCompFont, null, 0, 0));
      }
    }
    
    this.add(new MoveButton(chessEngineManager, chessEngineManager.getCurrentPosition(),
                            san, whiteMove, backgroundColor, overallCompFont, currMoveNumber, null, 0, 0));
    // The side to move alternates on every call, so moves must be added in play order.
    whiteMove = ! whiteMove;
    firstHalfMove = false;
  }

  /**
   * Create a variation.
   * @param variationSan : the SAN for the first move of the variation.
   * @param variationPath : the path to the direct variation parent (ending with direct parent). Must not be empty.
   * Each element should correspond to a MoveButton.
   */
  public void createVariation(String variationSan, ArrayList<SearchHistoryElement> variationPath) throws InexistantVariationException {
    // A fresh manager per call is enough since all state lives in the panel's components.
    new VariationsManager(this).createVariation(variationSan, variationPath);
  }
  
  /**
   * Adds a move to an existing variation. Variations are identified via a parent path.
   * @param variationSan : the SAN for the move to be added.
   * @param variationIndex : the index of the variation. First one is 0, etc...
   * @param variationsPath : The path to refer to the variation.<p/>
   * Each element in the path should correspond to a {@link MoveButton}.
   */
  public void addMoveToVariation(String variationSan, int variationIndex, ArrayList<SearchHistoryElement> variationsPath) throws InexistantVariationException {
    new VariationsManager(this).addMoveToVariation(variationSan, variationIndex, variationsPath);
  }


  public Font getOverallCompFont() {
    return overallCompFont;
  }


  public Color getBackgroundColor() {
    return backgroundColor;
  }

  public void setPreferredWidth(int preferredWidth) {
    MoveHistoryLayout newLayout = new MoveHistoryLayout(overallCompFont, preferredWidth);
    // The old height is read before the layout is replaced, so the new preferred size keeps it.
    int oldHeight = this.getLayout().preferredLayoutSize(this).height;
    Dimension preferredSize = new Dimension(preferredWidth, oldHeight);
    this.setLayout(newLayout);
    this.setPreferredSize(preferredSize);
    // In a scroll pane the direct parent is its viewport, so the scroll pane is looked for above.
    JScrollPane parentScrollPane = (JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
    if(parentScrollPane != null) {
      parentScrollPane.repaint();
    }
  }
}
