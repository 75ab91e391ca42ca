/*
 * Program entry point: builds the main Swing window and makes it visible.
 */
package com.sydanex.j2se.playing_uci_chess;

import com.sydanex.j2se.playing_uci_chess.swing.MainFrame;

public class Playing_UCI_Chess {

	public static void main(String[] args) {
		final MainFrame mainFrame = new MainFrame();
		mainFrame.setVisible(true);
	}

}
