package it.mp.logicfruit.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds a board from a design string. The design lists the rows from top to bottom, separated by
 * ',', one character a cell: '1' holds a fruit, '0' is a hole. For example "111,101,111" is a 3x3
 * board with a hole in the middle. Every fruit gets a value from -9 to 9, never 0, drawn from the
 * values -9..-1 and 1..9 repeated as often as needed and shuffled anew for each game.
 */
public class Randomize {

	private int[] board;
	private int columns;

	public Randomize(String design) {
		String[] rows = design.split(",");
		columns = rows[0].length();
		board = new int[rows.length * columns];

		List<Integer> values = new ArrayList<Integer>();
		for (int i = 0; values.size() < board.length; i++) {
			values.add(i % 18 - 9 + (i % 18 < 9 ? 0 : 1));
		}
		Collections.shuffle(values);

		for (int i = 0; i < board.length; i++) {
			if (rows[i / columns].charAt(i % columns) == '1') {
				board[i] = values.get(i);
			} else {
				board[i] = BoardTable.TABLE_ZERO;
			}
		}
	}

	public int[] boardShuffled() {
		return board;
	}

	public int getColumns() {
		return columns;
	}
}
