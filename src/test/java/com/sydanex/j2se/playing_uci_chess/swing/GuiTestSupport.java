package com.sydanex.j2se.playing_uci_chess.swing;

import com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.BoardJPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Helpers that act on the windows as a user would: drags, clicks and dialogs. */
public final class GuiTestSupport {

	public static final File STOCKFISH = new File("/usr/games/stockfish");

	private GuiTestSupport() {
	}

	/** Every component of the given type under the container, in tree order. */
	public static <T> List<T> findAll(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) found.add(type.cast(child));
			if (child instanceof Container) found.addAll(findAll((Container) child, type));
		}
		return found;
	}

	public static AbstractButton button(Container container, String text) {
		return findAll(container, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst()
				.orElseThrow();
	}

	/** Lets the event thread run everything queued so far, engine replies included. */
	public static void flushEvents() throws Exception {
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> { });
	}

	/** Drags the piece from one square ("e2") to another on an unflipped board. */
	public static void drag(BoardJPanel board, String from, String to) throws Exception {
		mouse(board, MouseEvent.MOUSE_PRESSED, from);
		mouse(board, MouseEvent.MOUSE_DRAGGED, to);
		mouse(board, MouseEvent.MOUSE_RELEASED, to);
		flushEvents();
	}

	private static void mouse(BoardJPanel board, int id, String square) {
		int cell = board.getCellSize();
		int x = cell / 2 + cell * (square.charAt(0) - 'a') + cell / 2;
		int y = cell / 2 + cell * (7 - (square.charAt(1) - '1')) + cell / 2;
		board.dispatchEvent(new MouseEvent(board, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y,
				1, false, MouseEvent.BUTTON1));
	}

	/** Waits for a modal dialog to show and returns it. */
	public static JDialog awaitDialog() throws InterruptedException {
		for (int tries = 0; tries < 100; tries++) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) return (JDialog) window;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog showed");
	}

	/** Presses a button of the window that ends in a message dialog, closes it and returns its message. */
	public static Object pressForMessage(Container window, String text) throws Exception {
		SwingUtilities.invokeLater(() -> button(window, text).doClick());
		JDialog dialog = awaitDialog();
		Object message = findAll(dialog.getContentPane(), JOptionPane.class).get(0).getMessage();
		SwingUtilities.invokeAndWait(dialog::dispose);
		return message;
	}
}
