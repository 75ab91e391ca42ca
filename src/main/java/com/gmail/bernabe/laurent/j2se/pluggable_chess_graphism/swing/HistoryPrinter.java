package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing;

/**
 * Receives the moves to add to a game history.
 */
public interface HistoryPrinter {

  /**
   * Adds a move to the history.
   * 
   * @param moveValue         the move, in SAN
   * @param positionFENValue  the position after the move, as FEN
   */
  void addMove(String moveValue, String positionFENValue);
}
