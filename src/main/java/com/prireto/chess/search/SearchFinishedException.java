/*
 * Checked exception type that adds nothing to Exception.
 */
package com.prireto.chess.search;

public class SearchFinishedException extends Exception{
	private static final long serialVersionUID = 8465835198517254777L;

}
