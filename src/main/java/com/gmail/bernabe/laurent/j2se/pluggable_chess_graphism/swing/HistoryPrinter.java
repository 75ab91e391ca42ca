package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing;

/**
 * Receives the moves to add to a game history.
 */
public interface HistoryPrinter {

  /**
   * Adds a move to the history.
   * 
   * @param whiteMove  the white move
   * @param blackMove  the black move
   */
  void addMove(String whiteMove, String blackMove);
}
