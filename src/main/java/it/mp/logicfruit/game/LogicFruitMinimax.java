/*
 * Adapts MiniMax to the board: moves are the available cells in the row and column of the last
 * taken cell. Making and undoing a move go straight to the shared BoardTable, and the score is the
 * computer's points minus the human's.
 */
package it.mp.logicfruit.game;

import java.util.Collections;

public class LogicFruitMinimax extends MiniMax {

	private BoardTable boardTable;

	public LogicFruitMinimax(BoardTable board, int level) {
		super();
		boardTable = board;
		
		// Level 0 searches 2 plies below each root move within 7 s, level 1 6 plies within 4 s;
		// any other level has no depth cap.
		if (level == 0) {
			this.searchDept = 2;
			this.timeLimit = 7000;
		} else {
			if (level == 1) {
				this.searchDept = 6;
				this.timeLimit = 4000;
			} else {
				this.searchDept = UNLIMITED_SEARCH_DEPTH;
				this.timeLimit = 7000;
			}
		}
	}

	/*
	 * Returns the current value
	 */
	@Override
	public int getCurrentScore() {

		return this.boardTable.getComputerScore()
				- this.boardTable.getPlayerScore();
	}

	/*
	 * Returns all the moves that can be done in the row and the column of the
	 * last selected cell, sorted by descending value
	 */
	@Override
	public MoveList listAllLegalMoves() {

		MoveList llMoves = new MoveList();
		Move mTemp;
		int rowToSelected = this.boardTable.getRowSelected();
		int columnToSelected = this.boardTable.getColumnSelected();

		// The row runs from row * columns to (row + 1) * columns - 1 and the column walk steps by
		// columns; the crossing cell is the last taken one, which isCellConquer rejects, so it is
		// not listed twice.
		int rowsSize = (rowToSelected + 1) * this.boardTable.getColumns();
		for (int r = rowToSelected * this.boardTable.getColumns();r < rowsSize; r++) {
			if (this.boardTable.isCellConquer(r)) {
				mTemp= new Move(r,this.boardTable.getValue(r));
				llMoves.add(mTemp);
			}
		}
		for (int c = columnToSelected;c < this.boardTable.getSize(); c = c
				+ this.boardTable.getColumns()) {
			if (this.boardTable.isCellConquer(c)) {
				mTemp=new Move(c,this.boardTable.getValue(c));
				llMoves.add(mTemp);
			}
		}

		// Highest value first, so 3, 7, -2 become 7, 3, -2, letting the search try rich cells
		// early.
		Collections.sort(llMoves);

		return llMoves;
	}

	@Override
	public void moveAction(Move move, int player) {
		this.boardTable.action(move, player);

	}

	@Override
	public void undoMoveAction(Move move, int player) {
		this.boardTable.undoAction(move, player);

	}

	@Override
	public BoardTable getBoardTable() {
		return this.boardTable;
	}

}
