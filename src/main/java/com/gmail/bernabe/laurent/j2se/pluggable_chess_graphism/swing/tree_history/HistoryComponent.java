package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.tree_history;

/**
 * Classes implementing this interface should be <b>immutable</b> (otherwise {@link #equals(Object)} won't be valid anymore) !
 */
public interface HistoryComponent
{
   /**
    * Move number shown by this component; the indentation labels always return -1 here.
    */
   public abstract int      getMoveNumber();
   public abstract int      getVariationDepth();
   public abstract int      getVariationIndex();
   public abstract boolean  isWhiteMove();
   /**
    * Parent in the history tree; may be null, and every parentEquals in this package treats two
    * null parents as equal.
    */
   public abstract HistoryComponent getHistoryParent();
}
