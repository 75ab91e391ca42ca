/*
 * Puts a transparent-to-input layer in front of a BoardJPanel: clicks, releases and drags received
 * by this panel are re-dispatched to that board unless blocking is on. Presses and plain moves are
 * not forwarded. Callers toggle blocking with setEventBlockerStateTo.
 */
package com.sydanex.j2se.playing_uci_chess.swing;

import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.BoardJPanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class MouseEventsFilter extends JPanel {

	public MouseEventsFilter(BoardJPanel filteredComponent) {
		super();
		
		MouseAdapter mouseAdapter = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The same event object is dispatched as is, so its coordinates stay relative to
				// this panel.
				if (!blockEvents) {
					System.out.println("managing event");
					filteredComponent.dispatchEvent(e);
				}
			}
			public void mouseReleased(MouseEvent e) {
				if (!blockEvents) {
					System.out.println("managing event");
					filteredComponent.dispatchEvent(e);
				}
			}
			public void mouseDragged(MouseEvent e) {
				if (!blockEvents) {
					System.out.println("managing event");
					filteredComponent.dispatchEvent(e);
				}
			} 
		};
		
		addMouseListener(mouseAdapter); 
		addMouseMotionListener(mouseAdapter);
	}

	public void setEventBlockerStateTo(boolean mustBlockEvent) {
		blockEvents = mustBlockEvent;
	}
	
	/**
	 * Starts false, so events pass through until blocking is switched on.
	 */
	private boolean blockEvents = false;
	private static final long serialVersionUID = 487639372415834218L;
	
}
