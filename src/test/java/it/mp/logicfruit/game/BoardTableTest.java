/*
 * Exercises BoardTable, LogicFruitMinimax and Randomize directly, without Android. Boards come
 * from design strings, so fruit values are random and each test reads them back with getValue
 * instead of fixing them. clickable lists the cells that isCellClickable allows, and it serves as
 * the check of the row-or-column rule after moves, undo and reset.
 */
package it.mp.logicfruit.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * The rules the game rests on: which cells may be taken, scores, undo, reset, the computer's
 * search, and the boards that Randomize builds.
 */
public class BoardTableTest {

	/** 3x3 with a hole in the middle. */
	private static final String RING = "111,101,111";

	private static List<Integer> clickable(BoardTable bt) {
		List<Integer> cells = new ArrayList<Integer>();
		for (int i = 0; i < bt.getSize(); i++)
			if (bt.isCellClickable(i)) cells.add(i);
		return cells;
	}

	@Test
	public void firstPickIsFreeThenRowOrColumnOfTheLast() {
		BoardTable bt = new BoardTable(RING);
		// Before any pick every fruit is free, and only the hole, cell 4, is refused.
		assertEquals(List.of(0, 1, 2, 3, 5, 6, 7, 8), clickable(bt));
		bt.action(new Move(1, bt.getValue(1)), MiniMax.HUMAN_PLAYER);
		// row 0 and column 1; the taken cell and the hole are not clickable
		assertEquals(List.of(0, 2, 7), clickable(bt));
	}

	@Test
	public void scoresUndoAndReset() {
		BoardTable bt = new BoardTable(RING);
		int v0 = bt.getValue(0), v2 = bt.getValue(2);
		bt.action(new Move(0, v0), MiniMax.HUMAN_PLAYER);
		bt.action(new Move(2, v2), MiniMax.COMPUTER_PLAYER);
		assertEquals(v0, bt.getPlayerScore());
		assertEquals(v2, bt.getComputerScore());
		// Cell 2, taken by the computer, is not reported by isCellConquer.
		assertFalse(bt.isCellConquer(2));

		bt.undoAction(new Move(2, v2), MiniMax.COMPUTER_PLAYER);
		assertEquals(0, bt.getComputerScore());
		assertEquals(v2, bt.getValue(2));
		assertEquals("the last pick is the one before", 0, bt.lastPosition());
		// These are row 0 and column 0 of cell 0, less cell 0 itself, so the undone cell 2 is free
		// again.
		assertEquals(List.of(1, 2, 3, 6), clickable(bt));

		bt.reset();
		assertEquals(-1, bt.lastPosition());
		assertEquals(0, bt.getPlayerScore());
		assertEquals(v0, bt.getValue(0));
		assertEquals(8, clickable(bt).size());
	}

	@Test
	public void legalMovesAreTheClickableCellsBestFirst() {
		BoardTable bt = new BoardTable(RING);
		// Cell 3 is row 1, column 0; row 1 offers cell 5 besides the hole, and column 0 offers
		// cells 0 and 6.
		bt.action(new Move(3, bt.getValue(3)), MiniMax.HUMAN_PLAYER);
		MoveList moves = new LogicFruitMinimax(bt, 0).listAllLegalMoves();
		Set<Integer> positions = new HashSet<Integer>();
		for (int i = 0; i < moves.size(); i++) {
			positions.add(moves.get(i).getPosition());
			if (i > 0) assertTrue(moves.get(i - 1).getValue() >= moves.get(i).getValue());
		}
		assertEquals(Set.of(0, 5, 6), positions);
	}

	@Test
	public void computerTakesTheBestMove() {
		// One row: after the human's pick the computer gets a + min - max of what is left,
		// so the best move is the largest fruit.
		for (int level = 0; level < 3; level++) {
			// Randomize fills the four cells with -9, -8, -7 and -6 in shuffled order, so the
			// values differ and the strict comparison below never ties.
			BoardTable bt = new BoardTable("1111");
			bt.action(new Move(0, bt.getValue(0)), MiniMax.HUMAN_PLAYER);
			int best = 1;
			for (int i = 2; i < 4; i++)
				if (bt.getValue(i) > bt.getValue(best)) best = i;
			int value = bt.getValue(best);
			new LogicFruitMinimax(bt, level).makePerfectMove();
			assertEquals("level " + level, best, bt.lastPosition());
			assertEquals(value, bt.getComputerScore());
		}
	}

	@Test
	public void levelsSetDepthAndTime() {
		BoardTable bt = new BoardTable("11");
		int[][] expected = { { 2, 7000 }, { 6, 4000 }, { MiniMax.UNLIMITED_SEARCH_DEPTH, 7000 } };
		for (int level = 0; level < 3; level++) {
			LogicFruitMinimax m = new LogicFruitMinimax(bt, level);
			// Level 1 searches deeper than level 0 under a lower time limit, and level 2 has no
			// depth limit.
			assertEquals(expected[level][0], m.searchDept);
			assertEquals(expected[level][1], m.timeLimit);
		}
	}

	@Test
	public void randomizeKeepsHolesAndDealsShuffledFruits() {
		// Two rows of three cells; the '0' characters fall on cells 1, 3 and 5.
		Randomize r = new Randomize("101,010");
		assertEquals(3, r.getColumns());
		int[] board = r.boardShuffled();
		assertEquals(6, board.length);
		for (int i : new int[] { 1, 3, 5 })
			assertEquals(BoardTable.TABLE_ZERO, board[i]);
		for (int i : new int[] { 0, 2, 4 })
			assertTrue(board[i] >= -9 && board[i] <= 9 && board[i] != 0);

		String full = "111111,111111,111111";
		Set<Integer> values = new HashSet<Integer>();
		for (int v : new Randomize(full).boardShuffled()) values.add(v);
		// 18 cells draw i = 0..17: i < 9 gives -9..-1, and i >= 9 gets the +1 step and gives 1..9
		// (i = 9 gives 1), each value once.
		assertEquals("18 fruits take each value once", 18, values.size());
		String first = java.util.Arrays.toString(new Randomize(full).boardShuffled());
		boolean differs = false;
		// Up to five more boards are dealt, and any one ordered differently from the first makes
		// the check pass.
		for (int i = 0; i < 5 && !differs; i++)
			differs = !first.equals(java.util.Arrays.toString(new Randomize(full).boardShuffled()));
		assertTrue("each game is shuffled anew", differs);
	}
}
