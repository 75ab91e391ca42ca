package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing;

import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.mouse.InteractionManager;

import java.io.FileNotFoundException;

/**
 * Extends {@link BoardJPanel} in order to paint and animate cells of a
 * chessboard in order to build an arbitrary chess position.
 */
public class PositionBuilderJPanel extends BoardJPanel {
	private static final long serialVersionUID = -4460668140846041703L;

	public PositionBuilderJPanel() throws FileNotFoundException {
		// The images are drawn at ratio 1, their native size.
		this(ImagesManager.IMAGE_DIM_PIXELS);
	}

	public PositionBuilderJPanel(int cellSize) throws FileNotFoundException {
		super(cellSize);
		// This panel only builds positions, so it starts with no interaction manager attached.
		interactionManager = null;
	}

	/**
	 * No {@link InteractionManager} can be associated to a
	 * {@link PositionBuilderJPanel}.
	 * 
	 * @param interactionManager ignored.
	 * 
	 * @return always false.
	 */
	@Override
	public boolean setInteractionManager(InteractionManager interactionManager) {
		// Any manager passed in is refused; the false return tells the caller nothing was
		// attached.
		interactionManager = null;
		return false;
	}
}
