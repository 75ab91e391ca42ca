package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.tree_history;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

public class ParenthesisLabel extends JLabel implements HistoryComponent {
  /**
   * Depth and index are fixed at construction and identify the variation this parenthesis opens or
   * closes.
   */
  private int variationDepth;
  private int variationIndex;
  private HistoryComponent historyParent;
  
  private static final long serialVersionUID = 3541137025753282684L;

  /**
   * Constructor.
   * @param opened : true to display a "(", false for a ")".
   * @param bgColor : the background color.
   * @param textFont : the text font.
   * @param historyParent : the parent, inside the given variation path, of the variation of which this is the start or
   * the end. 
   * @param variationDepth 0 if main game line, 1 for a first level variation, 2 for a first variation of a first variation etc...
   * @param variationIndex The number of the variation. 0 for first one, 1 for second, etc...
   */
  public ParenthesisLabel(boolean opened, Color bgColor, Font textFont, HistoryComponent historyParent,
                          int variationDepth, int variationIndex) {
    if(opened) {
      this.setText("(");
    }
    else {
      this.setText(")");
    }
    this.setOpaque(true);
    this.setBackground(bgColor);
    this.setFont(textFont);
    
    this.historyParent = historyParent;
    this.variationDepth = variationDepth;
    this.variationIndex = variationIndex;
  }
  
  /**
   * @return -1.
   */
  public int getMoveNumber() {
    // Parentheses are not moves, so they report no move number.
    return -1;
  }

  public int getVariationDepth() {
    return variationDepth;
  }

  public int getVariationIndex() {
    return variationIndex;
  }
  
  public boolean isWhiteMove() {
    // Always false, so a parenthesis never matches a white move in a search.
    return false;
  }

  public HistoryComponent getHistoryParent() {
    return historyParent;
  }

  @Override
  public String toString() {
    StringBuilder res = new StringBuilder();
    res.append("ParenthesisLabel ["); 
    res.append("variationDepth="); res.append(variationDepth); res.append(", ");
    res.append("variationIndex="); res.append(variationIndex); res.append(", ");
    res.append("historyParent="); res.append(historyParent);
    res.append("]");
    return res.toString();
  }

  @Override
  public boolean equals(Object obj) {
    if(!(obj instanceof ParenthesisLabel)){
      return false;
    }
    // Equality ignores the open or close flag, so "(" and ")" of the same variation compare equal.
    HistoryComponent other = (HistoryComponent)obj;
    if(this.variationDepth == other.getVariationDepth() && this.variationIndex == other.getVariationIndex() &&
       this.parentEquals(other)) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Hashes the same three fields that equals compares, so equal labels hash alike.
    int primeFactor = 37;
    int result = 17;
    int compHash = 0;

    compHash = this.variationDepth;
    result = primeFactor * result + compHash;
    compHash = this.variationIndex;
    result = primeFactor * result + compHash;
    compHash = this.historyParent != null ? this.historyParent.hashCode() : 0;
    result = primeFactor * result + compHash;

    return result;
  }
  
  /**
   * Two null parents are equal; one null parent is not equal to a set one.
   */
  private boolean parentEquals(HistoryComponent other) {
    if(this.historyParent == null && other.getHistoryParent() == null) {
      return true;
    }
    else {
      if(this.historyParent == null || other.getHistoryParent() == null) {
        return false;
      }
      else {
        return this.historyParent.equals(other.getHistoryParent());
      }
    }
  }
}
