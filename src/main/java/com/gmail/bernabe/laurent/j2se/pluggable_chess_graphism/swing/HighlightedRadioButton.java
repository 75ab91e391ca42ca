package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing;

import java.awt.Color;

import javax.swing.ImageIcon;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Radio button showing an image, with a blue background when selected and a
 * white one otherwise.
 */
public class HighlightedRadioButton extends JRadioButton {

	private static final long serialVersionUID = -1379681247185433746L;

	public HighlightedRadioButton(ImageIcon img) {
		super(img);

		setSize(img.getIconWidth(), img.getIconHeight());
		// Without opacity the selection-dependent background below would not be painted.
		setOpaque(true);
		setBackground(Color.WHITE);
		// A ChangeListener fires on every model change, including rollover and press. The
		// background is therefore recomputed from isSelected each time rather than toggled.
		addChangeListener(new ChangeListener() {

			@Override
			public void stateChanged(ChangeEvent e) {
				setBackground(isSelected() ? Color.BLUE : Color.WHITE);
			}
		});
	}

}
