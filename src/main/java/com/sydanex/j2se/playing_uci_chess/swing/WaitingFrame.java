/*
 * Shows a small window with a caller-supplied message above an animated progress bar, for work of
 * unknown length; callers show and hide it with setVisible, as NewGameFrame does around engine
 * start.
 */
package com.sydanex.j2se.playing_uci_chess.swing;

import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

import translations.MessagesTranslator;

/** class used to display waiting dialog, when a process with unknown duration is occurring. */
public class WaitingFrame extends JFrame{

	public WaitingFrame(String waitingLabelMessage) {
		super();
		
		setTitle(MessagesTranslator.getInstance().getMessage("misc_dialogs", "please_wait"));
		setLayout(new GridLayout(0,1));
		// Closing only hides it, so the same instance can be shown again.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		
		add(new JLabel(waitingLabelMessage));
		
		JProgressBar progressBar = new JProgressBar();
		// Indeterminate mode animates without a value, so no progress has to be reported.
		progressBar.setIndeterminate(true);
		add(progressBar);
		
		pack();
		setLocationRelativeTo(null);
	}
	
	private static final long serialVersionUID = 4270893371820014745L;
	
}
