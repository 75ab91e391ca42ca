package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.mouse;

/**
 * Thrown by {@link InteractionManager#tryToRegisterMove(String)} for a string that is no move.
 */
public class IllegalMoveStringException extends Exception {

	private static final long serialVersionUID = -2546436431857366528L;

	public IllegalMoveStringException(String message) {
		super(message);
	}
}
