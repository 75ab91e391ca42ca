package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.tree_history;

/**
 * Specialisation of HistoryComponent which will only be used for component search purposes (so, will only actually contain
 * a move number, a variation index, a parent and whether it's a white or a black move played (just needed for equality check)
 */
public class SearchHistoryElement implements HistoryComponent {
  private final boolean whiteMove;
  private HistoryComponent historyParent;
  private final int moveNumber;
  private final int variationIndex;
  
  public SearchHistoryElement(int moveNumber, boolean whiteMove, HistoryComponent historyParent, int variationIndex) {
    this.moveNumber = moveNumber;
    this.whiteMove = whiteMove;
    this.variationIndex = variationIndex;
    this.historyParent = historyParent;
  }
  
  public int getMoveNumber() {
    return moveNumber;
  }
  
  public int getVariationDepth() {
    // Depth is derived from the parent chain: no parent is depth 0, a parent at depth 1 gives 2.
    return historyParent == null ? 0 : 1 + historyParent.getVariationDepth();
  }
  
  public int getVariationIndex() {
    return variationIndex;
  }
  
  public boolean isWhiteMove() {
    return whiteMove;
  }
  
  public HistoryComponent getHistoryParent() {
    return historyParent;
  }
  
  public String toString() {
    StringBuilder res = new StringBuilder();
    res.append("SearchHistoryElement ["); 
    res.append("whiteMove="); res.append(whiteMove); res.append(", ");
    res.append("parent component = "); res.append(historyParent); res.append(", ");
    res.append("moveNumber="); res.append(moveNumber); res.append(", ");
    res.append("varationDepth="); res.append(getVariationDepth()); res.append(", ");
    res.append("variationIndex="); res.append(variationIndex);
    res.append("]");
    return res.toString();
  }
  
  @Override
  /**
   * Testing effective class of argument not considered decisive, as well as the class of the parent.
   */
  public boolean equals(Object obj) {
    // Any HistoryComponent may be equal, so a search element can match a MoveButton in the panel.
    if(!(obj instanceof HistoryComponent)){
      return false;
    }
    HistoryComponent other = (HistoryComponent)obj;
    // Depth is compared through getVariationDepth, which walks the parent chain on each call.
    if(this.whiteMove == other.isWhiteMove() && this.moveNumber == other.getMoveNumber() &&
       this.getVariationDepth() == other.getVariationDepth() && this.variationIndex == other.getVariationIndex() &&
       (this.historyParent == null ? other.getHistoryParent() == null
                                   : this.historyParent.equals(other.getHistoryParent()))) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int primeFactor = 37;
    int result = 17;
    int compHash = 0;

    // Depth is left out of the hash because it follows from the parent already hashed.
    compHash = this.whiteMove ? 1 : 0;
    result = primeFactor * result + compHash;
    compHash = this.historyParent != null ? this.historyParent.hashCode() : 0;
    result = primeFactor * result + compHash;
    compHash = this.moveNumber;
    result = primeFactor * result + compHash;
    compHash = this.variationIndex;
    result = primeFactor * result + compHash;

    return result;
  }
}
