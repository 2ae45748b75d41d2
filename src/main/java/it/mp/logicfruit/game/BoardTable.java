package it.mp.logicfruit.game;

import java.io.StringWriter;

/**
 * Grid of cell values in row-major order, plus the scores and the last chosen position. position
 * -1 means no move has been made yet.
 */
public class BoardTable implements Cloneable {


	private int scoreComputer = 0;
	private int scoreHuman = 0;
	private int[] map;
	private int position;
	private int previousPosition;
	private int size;
	private int cols;
	private int rows;
	private int[] init_map;

	/**
	 * Markers far below any cell value. A cell holding one of them is not playable.
	 */
	private final static int TABLE_CELL_EMPTY = -999999;
	private final static int TABLE_CELL_CONQUERED = -999998;
	public final static int TABLE_ZERO = -999997;

		public BoardTable(String designTable) {
		super();
		Randomize rnd = new Randomize(designTable);
		this.map = rnd.boardShuffled();
		// Kept so undoAction and reset can restore the original values.
		this.init_map = this.map.clone();
		this.cols = rnd.getColumns();
		this.rows= map.length / rnd.getColumns();
		this.size = map.length;
		this.position = -1;
	}

	@Override
	protected BoardTable clone() throws CloneNotSupportedException {
		BoardTable o = (BoardTable) super.clone();
		// Only map is copied, so init_map stays shared with the original.
		o.map = this.map.clone();
		return o;

	}

	/*
	 * Check if the cell is clickable
	 */
	public boolean isCellClickable(int pos) {
		
		if (this.position == -1) {

			return this.isCellConquer(pos);

		} else {
			// After a move, only cells in the same row or column count, e.g. with 7 columns,
			// position 10 allows row 1 and column 3.
			return ((getRowSelected() == pos / this.cols) || (getColumnSelected() == pos
					% this.cols)) && this.isCellConquer(pos);
		}
	}

	public int getRowSelected() {
		return position / cols;
	}

	public int getColumnSelected() {
		return position % cols;
	}

	/*
	 * returns the size of the columns
	 */
	public int getColumns() {
		return this.cols;
	}

	/*
	 * Check if the cell is conquered
	 */
	public boolean isCellConquer(int pos) {
		// True when the cell still holds a playable value.
		return (map[pos] != TABLE_CELL_CONQUERED && map[pos] != TABLE_CELL_EMPTY&& map[pos] != TABLE_ZERO);
	}

	/*
	 * returns the number of cells of the board
	 */
	public int getSize() {
		return this.size;
	}

	/*
	 * Performs the action of conquering the cell
	 */
	public void action(Move m, int player) {
		// previousPosition keeps one step back for undoAction.
		previousPosition = position;
		position = m.getPosition();
		// Any player other than COMPUTER_PLAYER scores for the human.
		if (player == MiniMax.COMPUTER_PLAYER) {
			this.scoreComputer += map[position];
		} else {
			this.scoreHuman += map[position];
		}
		// The score is taken before the cell is overwritten with the marker.
		this.map[position] = TABLE_CELL_CONQUERED;
	}

	/*
	 * Cancels a move previously performed
	 */
	public void undoAction(Move m, int player) {
		position = m.getPosition();

		if (player == MiniMax.COMPUTER_PLAYER) {
			// Uses init_map, since map now holds the marker.
			this.scoreComputer -= this.init_map[position];
		} else {
			this.scoreHuman -= this.init_map[position];
		}

		this.map[position] = this.init_map[position];
		position = previousPosition;

	}

	/*
	 * Returns the score of the human player
	 */
	public int getPlayerScore() {
		return this.scoreHuman;
	}

	/*
	 * Returns the score of computer
	 */
	public int getComputerScore() {
		return scoreComputer;
	}

	/*
	 * Retrieves the value for a tile
	 */
	public int getValue(int position) {
		return this.map[position];
	}

	/*
	 * Function for extracting for debugging of the game situation
	 */
	public String toString() {
		StringWriter sw = new StringWriter();

		for (int i : map) {
			sw.append(String.valueOf(i));
			sw.append(",");
		}

		return sw.toString();
	}
	
	public int lastPosition(){
		return this.position;
	}

	public void reset() {
		// A fresh copy, so later moves leave init_map untouched.
		this.map= this.init_map.clone() ;
		this.position=-1;
		this.scoreComputer=0;
		this.scoreHuman=0;
	}

	
	public int getRows(){
		return this.rows;
	}
	

}
