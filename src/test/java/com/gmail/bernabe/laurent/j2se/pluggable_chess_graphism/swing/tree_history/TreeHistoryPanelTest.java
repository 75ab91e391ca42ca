/*
 * Builds a main window, its playing callback and a tree history panel, then adds e4 and e5, each
 * after setting the position its move leads to. Tests read the panel's MoveButton children as move
 * number, side and depth, and click them to see the callback position come back. They build
 * variations addressed by a list of SearchHistoryElement steps, and check that a path naming no
 * move throws InexistantVariationException. Each test gets a fresh window, which is disposed
 * afterwards.
 */
package com.gmail.bernabe.laurent.j2se.pluggable_chess_graphism.swing.tree_history;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sydanex.j2se.playing_uci_chess.swing.MainFrame;
import com.sydanex.j2se.playing_uci_chess.swing.PlayingBoardCallback;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The tree history with the program's callback: numbered move buttons and variations found by path. */
class TreeHistoryPanelTest {

	/**
	 * FENs after 1.e4, after 1.e4 e5 and after 1.e4 c5; the last is the position that the c5
	 * variation button must restore.
	 */
	private static final String AFTER_E4 = "rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR b KQkq - 0 1";
	private static final String AFTER_E5 = "rnbqkbnr/pppp1ppp/8/4p3/4P3/8/PPPP1PPP/RNBQKBNR w KQkq - 0 2";
	private static final String AFTER_C5 = "rnbqkbnr/pp1ppppp/8/2p5/4P3/8/PPPP1PPP/RNBQKBNR w KQkq - 0 2";

	private MainFrame mainFrame;
	private PlayingBoardCallback callback;
	private TreeHistoryPanel panel;

	@BeforeEach
	void playOneMoveEach() {
		mainFrame = new MainFrame();
		callback = new PlayingBoardCallback(mainFrame);
		panel = new TreeHistoryPanel(callback, Color.WHITE, new Font(Font.DIALOG, Font.PLAIN, 14), 300);
		panel.newGame(1, true);
		// The position is set before each addMove, so each button keeps the position its move
		// reached, as the first test checks by clicking.
		callback.setPosition(AFTER_E4);
		panel.addMove("e4");
		callback.setPosition(AFTER_E5);
		panel.addMove("e5");
	}

	@AfterEach
	void close() {
		mainFrame.dispose();
	}

	/** The move buttons in panel order, each as move number, side and variation depth. */
	private String buttons() {
		// After e4 and e5 this gives "1w0 1b0": move 1 for white, then for black, both on the main
		// line at depth 0.
		return Arrays.stream(panel.getComponents()).filter(c -> c instanceof MoveButton).map(c -> (MoveButton) c)
				.map(b -> b.getMoveNumber() + (b.isWhiteMove() ? "w" : "b") + b.getVariationDepth())
				.collect(Collectors.joining(" "));
	}

	private MoveButton button(int index) {
		// The index counts MoveButton children only, skipping labels such as the move number label
		// at component 0.
		return (MoveButton) Arrays.stream(panel.getComponents()).filter(c -> c instanceof MoveButton).toArray(Component[]::new)[index];
	}

	private static ArrayList<SearchHistoryElement> path(SearchHistoryElement... elements) {
		// The first step names a main-line move, and each further step names a move inside the
		// variation opened by the step before.
		return new ArrayList<>(List.of(elements));
	}

	@Test
	void movesAreNumberedButtonsThatSetTheirPosition() {
		assertEquals(MoveNumberLabel.class, panel.getComponent(0).getClass());
		assertEquals("1w0 1b0", buttons());
		button(0).doClick();
		assertEquals(AFTER_E4, callback.getCurrentPosition());
		button(1).doClick();
		assertEquals(AFTER_E5, callback.getCurrentPosition());
	}

	@Test
	void variationsAreCreatedExtendedAndNested() throws Exception {
		// Move 1 for black with no parent, which is e5 on the main line.
		SearchHistoryElement e5 = new SearchHistoryElement(1, false, null, 0);
		callback.setPosition(AFTER_C5);
		// c5 becomes an alternative to e5, so its button sits one level deeper.
		panel.createVariation("c5", path(e5));
		// Nf3 continues the variation that hangs from e5, the c5 line.
		panel.addMoveToVariation("Nf3", 0, path(e5));
		// A variation nested under c5 does not take the move added after Nf3.
		panel.createVariation("e6", path(e5, new SearchHistoryElement(1, false, e5, 0)));
		panel.addMoveToVariation("Nc6", 0, path(e5));
		// White's move 2 inside the e5 variation is Nf3, so Nc3 becomes an alternative to it.
		SearchHistoryElement variationNf3 = new SearchHistoryElement(2, true, e5, 0);
		panel.createVariation("Nc3", path(e5, variationNf3));
		// Traced: e4 1w0, e5 1b0, c5 1b1, e6 1b2 under c5, Nf3 2w1, Nc3 2w2 as Nf3's alternative,
		// then Nc6 2b1 back in the c5 line.
		assertEquals("1w0 1b0 1b1 1b2 2w1 2w2 2b1", buttons());
		assertEquals(ParenthesisLabel.class, panel.getComponent(panel.getComponentCount() - 2).getClass());

		// Button 2 is c5, which brings back the position set just before createVariation.
		button(2).doClick();
		assertEquals(AFTER_C5, callback.getCurrentPosition());
	}

	@Test
	void indentationLabelsAtOtherLevelsAreNotEqual() {
		// The labels differ only in their first argument, so equals must take it into account.
		assertNotEquals(new IndentationStartLabel(1, Color.WHITE, null, null, 1, 0),
				new IndentationStartLabel(2, Color.WHITE, null, null, 1, 0));
		assertNotEquals(new IndentationEndLabel(1, null, 1, 0), new IndentationEndLabel(2, null, 1, 0));
	}

	@Test
	void aPathThatNamesNoMoveIsRefused() {
		// After two moves there is no white move 7, and e5 has no variation yet to extend, so both
		// calls are refused.
		SearchHistoryElement missing = new SearchHistoryElement(7, true, null, 0);
		assertThrows(InexistantVariationException.class, () -> panel.createVariation("d4", path(missing)));
		assertThrows(InexistantVariationException.class,
				() -> panel.addMoveToVariation("d4", 0, path(new SearchHistoryElement(1, false, null, 0))));
	}
}
