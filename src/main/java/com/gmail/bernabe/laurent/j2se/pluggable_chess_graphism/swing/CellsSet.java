package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing;

/**
 * Names of the provided cell images, to be passed to
 * {@link BoardJPanel#setCellsSet(String)}.
 */
public interface CellsSet {

  /**
   * Interface fields are implicitly public static final. WOOD is the set a new BoardJPanel loads.
   */
  final String BLUE = "blue.png";

  final String BROWN = "brown.png";

  final String GRAY = "gray.png";

  final String MARBLE = "marble.png";

  final String WOOD = "wood.png";
}
