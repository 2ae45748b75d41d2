/*
 * Shows the game board and drives turns. draw builds one inflated cell view per BoardTable cell,
 * with the cell index as view id, and stores the table layout and the two score views. Every later
 * redraw and setTurn use those, so draw must run first. Moves reach the table two ways:
 * highLightMove only records a pending Move, while execute applies it at once; confirm then
 * commits, flips player between HUMAN_PLAYER and COMPUTER_PLAYER and updates the turn markers.
 * calculateMove and isGameOver run LogicFruitMinimax on the same BoardTable, so the computer's
 * move lands directly in the shared table.
 */
package it.mp.logicfruit.game;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import it.mp.logicfruit.R;
import it.mp.logicfruit.view.ScorePlayer;
import it.mp.logicfruit.view.TableRowExtended;

public class Board {

	private BoardTable boardTable = null;
	/**
	 * Pending move of the current player, set by execute or highLightMove and cleared by confirm
	 * and undoConfirm.
	 */
	private Move temporaryMove;
	private ScorePlayer mHpoint, mCpoint;
	private TableLayout mTableLayout;

	public final static int HIGHLIGHT_POSIZIONE_SENZA_CELLA = -2;
	public final static int HIGHLIGHT_OK = 0;
	public final static int HIGHLIGHT_POSIZIONE_FUORI_CROCE = -1;

	/**
	 * Drawable ids indexed by player + 1: HUMAN_PLAYER (-1) uses index 0 and COMPUTER_PLAYER (1)
	 * uses index 2; draw never fills index 1.
	 */
	private int[] mSelection = new int[3];
	private int[] mPlain = new int[3];
	private int[] mTarget = new int[3];

	public static final int COMPUTER_TURN = 1;
	public static final int HUMAN_TURN = 0;
	public final static int END_ELABORATION = 2;

	private int computerLevel = 0;
	/**
	 * Holds MiniMax.HUMAN_PLAYER or COMPUTER_PLAYER and changes side by multiplying by -1.
	 */
	private int player;
	private boolean isNumber=false;

	public Board(String design, Handler handler,int level,View.OnClickListener oclTap, boolean isNumber) {
		this.boardTable = new BoardTable(design);
		player = MiniMax.HUMAN_PLAYER;
		this.setComputerLevel(level);
		this.isNumber=isNumber;
		
	}

	/*
	 * Pre-action. Try to make a temporary move. If it is valid make the move
	 * and return true
	 */
	public boolean execute(int x, int y) {

		// x is the column and y the row; with 5 columns, x = 3 and y = 2 give cell 13.
		int pos = y * this.boardTable.getColumns() + x;
		
		// The move carries the cell's current value, which Move.compareTo orders by.
		temporaryMove = new Move(pos,this.boardTable.getValue(pos));
		boolean found;

		// Only cells still available and lying in the row or column of the last taken cell are
		// accepted, or any available cell before the first move; other taps change nothing and
		// return false.
		if (this.boardTable.isCellClickable(pos)) {
			boardTable.action(temporaryMove, player);
			found = true;
			reDraw();
		} else {
			found = false;
		}
		return found;
	}

	/*
	 * Confirm current move
	 */
	public void confirm() {
		// Set by execute, which has already applied it, or by highLightMove, which only records
		// the move. It is applied only while its cell is still available, and is cleared here,
		// so a second confirm applies nothing.
		if (null != temporaryMove) {
			if (boardTable.isCellConquer(temporaryMove.getPosition()))
				boardTable.action(temporaryMove, player);
			temporaryMove = null;
		}
		reDraw();

		// Hands the turn to the other side: -1 becomes 1 and 1 becomes -1.
		player = player * -1;

		setTurn();

	}

	/*
	 * Cancel current move
	 */
	public void undoConfirm() {
		temporaryMove = null;
		// Passing -1 as the position matches no cell, so the redraw leaves no target highlight
		// and, with isHint false, no hint marks.
		highLightMove(HIGHLIGHT_POSIZIONE_FUORI_CROCE, false, 0, 0);
	}

	/*
	 * Cancel pre action
	 */
	public void undoExecute() {
		// Restores the cell's starting value, takes it back out of the current player's score and
		// moves the last position back one step.
		boardTable.undoAction(temporaryMove, player);

		// With player flipped, reDraw's (player * -1) + 1 index picks the current player's
		// drawable for reachable cells; the second flip restores the turn, so the net turn is
		// unchanged.
		player = player * -1;

		reDraw();

		player = player * -1;

	}

	/*
	 * Function for the final draw
	 */
	public void reDraw() {
		View v;
		// Relies on draw having given each cell view the id equal to its index.
		for (int i = 0; i < this.boardTable.getSize(); i++) {
			v = this.mTableLayout.findViewById(i);
			// Clears any hint background left by highLightMove.
			v.findViewById(R.id.llCell).setBackgroundColor(0);

			if (this.boardTable.isCellConquer(i)) {
				// per ogni casella che hanno effettuato la mossa
				v.findViewById(R.id.rlContainer).setVisibility(View.VISIBLE);
				// Available cells in the row or column of the last taken cell get the other
				// player's drawable, index (player * -1) + 1; other available cells show the
				// empty-cell base.
				if (this.boardTable.isCellClickable(i)) {
					v.findViewById(R.id.rlContainer).setBackgroundResource(
							mPlain[(player * -1) + 1]);
					v.findViewById(R.id.rlBaseContainer).setBackgroundColor(
							android.R.color.transparent);
				} else {
					v.findViewById(R.id.rlContainer).setBackgroundColor(
							android.R.color.transparent);
					v.findViewById(R.id.rlBaseContainer).setBackgroundResource(
							R.drawable.empty_cell);
				}
			} else {

				/*
				 * per le caselle che hanno subito la mossa
				 */
				if (i == this.boardTable.lastPosition()) {

					// The last taken cell stays visible in the current player's colour, index
					// player + 1; every other taken, empty or zero cell is hidden.
					v.findViewById(R.id.rlContainer).setVisibility(View.VISIBLE);
					v.findViewById(R.id.rlContainer).setBackgroundResource(
							mPlain[player + 1]);
					v.findViewById(R.id.rlBaseContainer).setBackgroundColor(
							android.R.color.transparent);

				} else {
					v.setVisibility(View.INVISIBLE);
				}
			}

			v.invalidate();
		}

		// aggiorno i punteggi
		this.mCpoint.setScore(this.boardTable.getComputerScore());
		this.mHpoint.setScore(this.boardTable.getPlayerScore());

	}

	/**
	 * Switches each available cell between number and fruit layouts; the fruit image is anchored
	 * bottom-right in both modes and only the number image differs.
	 */
	private void restyling(boolean isNumber) {
		this.isNumber=isNumber;
		View v;
		Resources resources = this.mTableLayout.getContext().getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Pixels per dp, densityDpi over the 160 dpi baseline: a 320 dpi screen gives 2.0.
		float multiplyDP = ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
		int size, ivSize;

		v = this.mTableLayout.findViewById(0).findViewById(R.id.rlContainer);

		// Image side in pixels is the first cell's container height less 2 dp; at 2.0 and height
		// 48 that is 44.
		size = v.getLayoutParams().height - (int) (2 * multiplyDP);

		RelativeLayout.LayoutParams rl;
		for (int i = 0; i < this.boardTable.getSize(); i++) {
			v = this.mTableLayout.findViewById(i);

			if (this.boardTable.isCellConquer(i)) {
				// TODO: rivedere applyproperty

				rl = ((RelativeLayout.LayoutParams) v
						.findViewById(R.id.ivFruit).getLayoutParams());
				if (isNumber) {
					rl.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
					rl.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
					rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
					rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
					// A zero second argument clears that alignment rule, leaving only the bottom
					// and right anchors.
					rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
					rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);

					v.findViewById(R.id.ivFruit).setLayoutParams(rl);
				} else {
					rl.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
					rl.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
					rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
					rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
					rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
					rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
					v.findViewById(R.id.ivFruit).setLayoutParams(rl);
				}

				rl = ((RelativeLayout.LayoutParams) v
						.findViewById(R.id.ivNumber).getLayoutParams());
				if (isNumber) {
					ivSize = size;
					rl.height = ivSize;
					rl.width = ivSize;
					rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
					rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
					rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
					rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);

					v.findViewById(R.id.ivNumber).setLayoutParams(rl);

				} else {
					// In fruit mode the number image shrinks to two thirds: 44 becomes (int)
					// 29.348 = 29.
					ivSize = (int) (size * 0.667f);
					rl.height = ivSize;
					rl.width = ivSize;
					rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,0);
					rl.addRule(RelativeLayout.ALIGN_PARENT_TOP, (int) (2 * multiplyDP));
					rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT, (int) (-4 * multiplyDP));
					v.findViewById(R.id.ivNumber).setLayoutParams(rl);

				}

			} else {

				v.setVisibility(View.INVISIBLE);

			}

			v.invalidate();
		}

	}

	/*
	 * Reload the draw
	 */
	public void resetDraw() {
		View v;
		// Unlike reDraw there is no clickable test and no last-cell case: every available cell is
		// shown in the current player's plain drawable and the rest are hidden.
		for (int i = 0; i < this.boardTable.getSize(); i++) {
			v = this.mTableLayout.findViewById(i);

			if (this.boardTable.isCellConquer(i)) {
				v.setVisibility(View.VISIBLE);
				v.findViewById(R.id.llCell).setBackgroundColor(0);
				v.findViewById(R.id.rlBaseContainer).setBackgroundColor(
						android.R.color.transparent);
				v.findViewById(R.id.rlContainer)
						.setVisibility(View.VISIBLE);
				v.findViewById(R.id.rlContainer).setBackgroundResource(
						mPlain[player + 1]);
			} else {
				v.setVisibility(View.INVISIBLE);
			}

			v.invalidate();
		}

		// aggiorno i punteggi
		this.mCpoint.setScore(this.boardTable.getComputerScore());
		this.mHpoint.setScore(this.boardTable.getPlayerScore());

	}

	/*
	 * draw function
	 */
	public void draw(TableLayout tl, ScorePlayer hPoint, ScorePlayer cPoint) {
		this.mTableLayout = tl;
		View v;
		this.mHpoint = hPoint;
		this.mCpoint = cPoint;

		Resources res = hPoint.getResources();

		/*
		 * definisco le immagini in base al player
		 */

		mSelection[0] = R.drawable.player_1_contour;
		mPlain[0] = R.drawable.player_1_plain;
		mTarget[0] = R.drawable.player_1_highlight;

		mSelection[2] = R.drawable.player_2_contour;
		mPlain[2] = R.drawable.player_2_plain;
		mTarget[2] = R.drawable.player_2_highlight;

		// setTurn reads mHpoint and mCpoint, so it has to follow their assignment above.
		setTurn();

		TableRowExtended row = null;

		LayoutInflater inflater = (LayoutInflater) tl.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ImageView iv, iv2;

		// x counts rows and y columns; x starts at -1 because index 0 opens the first row and
		// raises it to 0.
		int x = -1;
		int y = 0;

		// A new row starts every getColumns() cells, so a 5-column board opens rows at 0, 5, 10
		// and so on.
		for (int i = 0; i < this.boardTable.getSize(); i++) {
			// if sul resto per inizio riga
			if ((i % this.boardTable.getColumns()) == 0) {
				// creo una nuova riga e la aggiungo alla tabella
				row = new TableRowExtended(this.mTableLayout.getContext());
				row.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT));
				this.mTableLayout.addView(row);
				x++;
				y = 0;
			}

			// carico il layout della casella
			v = inflater.inflate(R.layout.cell_fruit, null);
			StringBuilder sbCellTag = new StringBuilder();
			sbCellTag.append(i);
			sbCellTag.append("###");
			sbCellTag.append(x);
			sbCellTag.append("###");
			sbCellTag.append(y);
			// Tag has the form index###row###column, for example 7###1###2 for cell 7 on 5
			// columns.
			v.setTag(sbCellTag.toString());
			// Every redraw finds this view through the id equal to its index.
			v.setId(i);

			// se casella non occupate non lo visualizzo
			if (this.boardTable.getValue(i) == BoardTable.TABLE_ZERO) {
				iv = ((ImageView) v.findViewById(R.id.ivFruit));
				iv2 = ((ImageView) v.findViewById(R.id.ivNumber));
				
				iv.setImageDrawable(null);
				iv2.setImageDrawable(null);
				v.findViewById(R.id.rlContainer).setBackgroundColor(
						android.R.color.transparent);
				v.findViewById(R.id.rlBaseContainer).setBackgroundColor(
						android.R.color.transparent);
			} else {
				iv = ((ImageView) v.findViewById(R.id.ivFruit));
				iv2 = ((ImageView) v.findViewById(R.id.ivNumber));
				// Drawable names come from the cell value with '-' turned into '_': value 5 gives
				// f_5 and n5, value -3 gives f__3 and n_3.
				iv.setImageResource(res.getIdentifier(("f_"
						+ this.boardTable.getValue(i)).replace("-", "_"), "drawable",
						"it.mp.logicfruit"));
				iv2.setImageResource(res.getIdentifier(("n"
						+ this.boardTable.getValue(i)).replace("-", "_"), "drawable",
						"it.mp.logicfruit"));
				// Only available cells start with the current player's plain background.
				if (this.boardTable.isCellConquer(i)) {
					v.findViewById(R.id.rlContainer)
							.setBackgroundResource(mPlain[player + 1]);
				}
				v.findViewById(R.id.rlBaseContainer).setBackgroundColor(
						android.R.color.transparent);
			}

			// aggiungo la casella alla riga
			row.addView(v);
			y++;
		}

	}

	private void setTurn() {
		if (player == MiniMax.HUMAN_PLAYER) {
			this.mHpoint.setTurn(true);
			this.mCpoint.setTurn(false);
		} else {
			this.mHpoint.setTurn(false);
			this.mCpoint.setTurn(true);
		}
		this.mHpoint.invalidate();
		this.mCpoint.invalidate();

	}

	/**
	 * Returns once the search ends or its time limit fires, with the chosen move already applied
	 * to boardTable; ComputerLogic calls this from its background task.
	 */
	public void calculateMove() {
		LogicFruitMinimax miniMax = new LogicFruitMinimax(this.boardTable,
				this.computerLevel);

		miniMax.makePerfectMove();

	}

	public boolean isGameOver() {
		LogicFruitMinimax miniMax = new LogicFruitMinimax(this.boardTable,
				this.computerLevel);

		// The game ends when no available cell is left in the row or column of the last taken
		// cell.
		return miniMax.listAllLegalMoves().size() == 0;
	}

	public int highLightMove(int row, int column, boolean isHint) {

		// pos = column + row * columns, so row 2, column 3 on 5 columns gives 13; a row or column
		// at or past the edge returns HIGHLIGHT_POSIZIONE_SENZA_CELLA.
		if (column < this.boardTable.getColumns() && row < this.boardTable.getRows()) {
			return highLightMove(column + (row * this.boardTable.getColumns()),
					row, column, isHint);
		} else {
			return HIGHLIGHT_POSIZIONE_SENZA_CELLA;
		}
	}

	/**
	 * @param pos
	 * @param isHint
	 */
	public int highLightMove(int pos, int row, int column, boolean isHint) {
		int result;

		if (this.boardTable.isCellClickable(pos)) {

			// Only recorded, not applied; confirm applies it while its cell is still available.
			temporaryMove = new Move(pos,this.boardTable.getValue(pos));

			highLightMove(pos, isHint, row, column);
			result = HIGHLIGHT_OK;

		} else {

			// A cell already taken, empty or zero gives HIGHLIGHT_POSIZIONE_SENZA_CELLA; an
			// available cell outside the current row and column gives
			// HIGHLIGHT_POSIZIONE_FUORI_CROCE.
			if (!this.boardTable.isCellConquer(pos)) {
				result = HIGHLIGHT_POSIZIONE_SENZA_CELLA;
			} else {
				result = HIGHLIGHT_POSIZIONE_FUORI_CROCE;
			}
		}

		return result;
	}

	private void highLightMove(int pos, boolean isHint, int row, int column) {
		View v;
		for (int i = 0; i < this.boardTable.getSize(); i++) {

			v = this.mTableLayout.findViewById(i);
			v.findViewById(R.id.llCell).setBackgroundColor(0);

			if (this.boardTable.isCellConquer(i)) {
				// per ogni casella che hanno effettuato la mossa
				v.findViewById(R.id.rlContainer).setVisibility(View.VISIBLE);
				if (this.boardTable.isCellClickable(i)) {

					// The chosen cell gets the current player's highlight drawable, the other
					// reachable cells the plain one.
					if (i == pos) {
						v.findViewById(R.id.rlContainer).setBackgroundResource(
								mTarget[player + 1]);
						v.findViewById(R.id.rlBaseContainer).setBackgroundColor(
								android.R.color.transparent);

					} else {
						v.findViewById(R.id.rlContainer).setBackgroundResource(
								mPlain[player + 1]);
						v.findViewById(R.id.rlBaseContainer).setBackgroundColor(
								android.R.color.transparent);
					}
				} else {
					v.findViewById(R.id.rlContainer).setBackgroundColor(
							android.R.color.transparent);
					v.findViewById(R.id.rlBaseContainer).setBackgroundResource(
							R.drawable.empty_cell);
				}

			} else {

				/*
				 * per le caselle che hanno subito la mossa
				 */
				if (i == this.boardTable.lastPosition()) {

					// Here the last taken cell is drawn in the other player's colour, the reverse
					// of reDraw.
					v.findViewById(R.id.rlContainer).setVisibility(View.VISIBLE);
					v.findViewById(R.id.rlContainer).setBackgroundResource(
							mPlain[(player * -1) + 1]);
					v.findViewById(R.id.rlBaseContainer).setBackgroundColor(
							android.R.color.transparent);

				} else {
					v.setVisibility(View.INVISIBLE);
				}
			}

			// Every cell sharing the given row or column gets the hint background; llCell was
			// cleared above, so earlier hints do not linger.
			if (isHint) {
				if (row == (i / this.boardTable.getColumns())) {
					v.findViewById(R.id.llCell).setBackgroundResource(
							R.drawable.hint_cell);
				} else {
					if (column == (i % this.boardTable.getColumns())) {
						v.findViewById(R.id.llCell).setBackgroundResource(
								R.drawable.hint_cell);
					}
				}
			}

			v.invalidate();
		}

		// aggiorno i punteggi
		this.mCpoint.setScore(this.boardTable.getComputerScore());
		this.mHpoint.setScore(this.boardTable.getPlayerScore());

	}

	public int getComputerLevel() {
		return this.computerLevel;
	}

	public void setComputerLevel(int computerLevel) {
		this.computerLevel = computerLevel;
	}

	public void reset(int level) {
		// Starts over with the human to move on the starting values, redrawing the existing views
		// without rebuilding them.
		player = MiniMax.HUMAN_PLAYER;
		this.setComputerLevel(level);
		this.boardTable.reset();
		resetDraw();
	}

	public String getComputerLevelString() {
		return String.valueOf(this.computerLevel);
	}

	public boolean getLayoutNumber() {
		return this.isNumber;
	}

}
