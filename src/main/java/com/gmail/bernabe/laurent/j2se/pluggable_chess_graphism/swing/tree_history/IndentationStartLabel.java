/*
 * Renders the indentation at the start of a line in the move history tree as an opaque label
 * filled with spaces, four per indentation level, so its width pushes the following components
 * right. It takes part in the history tree through HistoryComponent, reporting -1 as move number
 * and false as white flag because it stands for no move. Equality and hashing use the indentation
 * level, variation depth, variation index and parent, and both walk the whole parent chain.
 * MoveHistoryLayout starts a new line each time it meets one of these labels.
 */
package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.tree_history;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JLabel;

public class IndentationStartLabel extends JLabel implements HistoryComponent
{
   /**
    * Spaces per level: level 2 gives 8 spaces, and level 0 gives a label with no text at all.
    */
   private static final int CHARS_PER_INDENTATION = 4;

   private static final long serialVersionUID = -3819811471698688916L;
   
   public IndentationStartLabel(int indentationLevel, Color bgColor, Font textFont, HistoryComponent historyParent, int variationDepth, int variationIndex)
   {
      super();
      
      // A negative level is rejected before any field or Swing property is set.
      if (indentationLevel < 0)
      {
         throw new IllegalArgumentException(String.format("indentationLevel must be >= 0 ! (%d)", indentationLevel));
      }
      
      // Opaque so the given background colour fills the width taken by the spaces.
      setOpaque(true);
      setBackground(bgColor);
      setFont(textFont);
      
      StringBuilder textBuilder = new StringBuilder();
      for (int i = 0; i < indentationLevel; i++)
      {
         for (int j = 0; j < CHARS_PER_INDENTATION; j++)
         {
            textBuilder.append(' ');
         }
      }
      setText(textBuilder.toString());
      
      this.indentationLevel = indentationLevel;
      this.historyParent = historyParent;
      this.variationDepth = variationDepth;
      this.variationIndex = variationIndex;
   }
   
   public int getIndentationLevel()
   {
      return indentationLevel;
   }

   @Override
   public int getMoveNumber()
   {
      // Stands for no move, so -1 here and false for the white flag.
      return -1;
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
      return false;
   }

   @Override
   public HistoryComponent getHistoryParent()
   {
      return historyParent;
   }

   @Override
   public String toString()
   {
      return new StringBuilder("IndentationStartLabel [indentationLevel=").append(indentationLevel).append(", historyParent=")
            .append(historyParent).append(", variationDepth=").append(variationDepth).append(", variationIndex=")
            .append(variationIndex).append("]").toString();
   }

   /**
    * Equal when indentation level, depth, index and parent are all equal, as hashCode uses them.
    */
   @Override
   public boolean equals(Object obj)
   {
      if (!(obj instanceof IndentationStartLabel)) { return false; }

      HistoryComponent other = (HistoryComponent) obj;

      // Reads the other label's field directly; the instanceof check above guarantees the cast
      // succeeds.
      if (indentationLevel != ((IndentationStartLabel) obj).indentationLevel) { return false; }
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
      int compHash;

      compHash = indentationLevel;
      result = primeFactor * result + compHash;
      
      // A null parent contributes 0; otherwise the parent's own hash is used, so hashing recurses
      // up the parent chain.
      compHash = (historyParent != null) ? historyParent.hashCode() : 0;
      result = primeFactor * result + compHash;
      
      compHash = variationDepth;
      result = primeFactor * result + compHash;
      
      compHash = variationIndex;
      result = primeFactor * result + compHash;

      return result;
   }

   /**
    * Two null parents match and exactly one null parent fails; otherwise the parents' equals
    * decides, which in turn compares their own parents.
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
   
   private int      indentationLevel;
   private HistoryComponent historyParent;
   private int      variationDepth;
   private int      variationIndex;
}
