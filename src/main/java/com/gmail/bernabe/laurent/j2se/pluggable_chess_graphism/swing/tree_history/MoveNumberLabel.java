/*
 * Shows the number before a move in the history, as "n." for White or "n..." for Black, on an
 * opaque label with black text. It holds the same history coordinates as a MoveButton: move
 * number, colour, variation depth and index, and parent. equals matches only other
 * MoveNumberLabels and compares all five, and hashCode combines exactly those five, recursing
 * through the parent chain.
 */
package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.tree_history;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

public class MoveNumberLabel extends JLabel implements HistoryComponent
{
   private static final long serialVersionUID = 7833935711633608869L;

   public MoveNumberLabel(int moveNumber, boolean whitePlayer, Color bgColor, Font textFont, HistoryComponent historyParent,
         int variationDepth, int variationIndex)
   {
      super();

      // Move 12 reads "12." for White and "12..." for Black.
      if (whitePlayer)
      {
         setText(String.format("%d.", moveNumber));
      }
      else
      {
         setText(String.format("%d...", moveNumber));
      }
      // Opaque so the given background fills the label; the text colour is fixed to black.
      setOpaque(true);
      setBackground(bgColor);
      setFont(textFont);
      setForeground(Color.black);

      this.moveNumber = moveNumber;
      this.variationDepth = variationDepth;
      this.variationIndex = variationIndex;
      this.whiteMove = whitePlayer;
      this.historyParent = historyParent;
   }

   @Override
   public int getMoveNumber()
   {
      return moveNumber;
   }

   @Override
   public int getVariationDepth()
   {
      return variationDepth;
   }

   @Override
   public int getVariationIndex()
   {
      return variationIndex;
   }

   @Override
   public boolean isWhiteMove()
   {
      return whiteMove;
   }

   @Override
   public HistoryComponent getHistoryParent()
   {
      return historyParent;
   }

   @Override
   public String toString()
   {
      return new StringBuilder("MoveNumberLabel [historyParent=").append(historyParent).append(", moveNumber=")
            .append(moveNumber).append(", variationDepth=").append(variationDepth).append(", variationIndex=")
            .append(variationIndex).append(", whiteMove=").append(whiteMove).append("]").toString();
   }

   @Override
   public boolean equals(Object obj)
   {
      // Only another MoveNumberLabel can be equal, so a MoveButton with the same coordinates never
      // matches.
      if (!(obj instanceof MoveNumberLabel)) { return false; }

      HistoryComponent other = (HistoryComponent) obj;

      if (whiteMove != other.isWhiteMove()) { return false; }
      if (moveNumber != other.getMoveNumber()) { return false; }
      if (variationDepth != other.getVariationDepth()) { return false; }
      if (variationIndex != other.getVariationIndex()) { return false; }
      if (!parentEquals(other)) { return false; }

      return true;
   }

   @Override
   public int hashCode()
   {
      final int primeFactor = 37;
      int result = 17;
      int compHash = 0;

      // Starts from 17 and folds each field in with multiplier 37, over the same fields equals
      // compares, so equal labels hash alike.
      compHash = (historyParent != null) ? historyParent.hashCode() : 0;
      result = primeFactor * result + compHash;

      compHash = moveNumber;
      result = primeFactor * result + compHash;

      compHash = variationDepth;
      result = primeFactor * result + compHash;

      compHash = variationIndex;
      result = primeFactor * result + compHash;

      compHash = whiteMove ? 1 : 0;
      result = primeFactor * result + compHash;

      return result;
   }

   /**
    * Two null parents match and exactly one null parent fails; otherwise the parents' equals
    * decides.
    */
   private boolean parentEquals(HistoryComponent other)
   {
      if ((historyParent == null) && (other.getHistoryParent() == null)) // some history elements can have null parents
      {
         return true;
      }
      else if ((historyParent != null) && (other.getHistoryParent() != null))
      {
         return historyParent.equals(other.getHistoryParent());
      }
      else
      {
         return false;
      }
   }

   private HistoryComponent historyParent;
   private int              moveNumber, variationDepth, variationIndex;
   private boolean          whiteMove;
}
