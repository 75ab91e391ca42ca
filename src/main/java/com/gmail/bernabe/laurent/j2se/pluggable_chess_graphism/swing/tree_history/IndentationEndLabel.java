package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.tree_history;

import java.awt.Dimension;

import javax.swing.JLabel;

/**
 * This indentation end is mainly added for sanity check
 * (this label is very simple : has no background, no text)
 * 
 * Warning : By definition an {@link IndentationEndLabel} can't be a {@link MoveNumberLabel} nor a {@link MoveButton}
 * so it will always return -1 and false for some methods of the {@link HistoryComponent} inteface...
 */
public class IndentationEndLabel extends JLabel implements HistoryComponent
{
   private static final long serialVersionUID = 1003021701955446259L;

   /**
    * indentationLevel must be at least 0 or IllegalArgumentException is thrown; historyParent may
    * be null.
    */
   public IndentationEndLabel(int indentationLevel, HistoryComponent historyParent, int variationDepth, int variationIndex)
   {
      super(); // transparent by default

      if (indentationLevel < 0)
      {
         throw new IllegalArgumentException(String.format("indentationLevel must be >= 0 ! (%d)", indentationLevel));
      }

      // hide this label, it takes no room
      setSize(0, 0);
      // Zero preferred size and hidden, so the label holds its place in the child list without
      // taking room on screen.
      setPreferredSize(new Dimension(0, 0));
      setVisible(false);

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
      return new StringBuilder("IndentationEndLabel [indentationLevel=").append(indentationLevel).append(", historyParent=")
            .append(historyParent).append(", variationDepth=").append(variationDepth).append(", variationIndex=")
            .append(variationIndex).append("]").toString();
   }

   /**
    * Equal when indentation level, depth, index and parent are all equal, as hashCode uses them.
    */
   @Override
   public boolean equals(Object obj)
   {
      if (!(obj instanceof IndentationEndLabel)) { return false; }

      IndentationEndLabel other = (IndentationEndLabel) obj;

      if (indentationLevel != other.getIndentationLevel()) { return false; }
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

      // A null parent contributes 0 so hashing works for top-level elements.
      if (historyParent != null)
      {
         compHash = historyParent.hashCode();
      }
      else
      {
         compHash = 0;
      }
      result = primeFactor * result + compHash;

      // compHash still holds the parent hash here, so this mixes parent hash plus
      // indentationLevel, not the level alone.
      compHash += indentationLevel;
      result = primeFactor * result + compHash;
      
      compHash = variationDepth;
      result = primeFactor * result + compHash;
      
      compHash = variationIndex;
      result = primeFactor * result + compHash;

      return result;
   }

   /**
    * Equal when both parents are null, or both are set and equal; a single null parent gives
    * false.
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
