/*
 * Chooses and plays the computer's move with alpha-beta search over a board that subclasses change
 * in place. makePerfectMove starts a Timer that sets timeStop after timeLimit ms, scores each
 * legal move with alphaBeta and applies the best. Every search move is undone with the same
 * player, so the board is restored before the final move.
 */
package it.mp.logicfruit.game;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public abstract class MiniMax {

	/**
	 * Static, so every instance shares it; volatile, so the Timer thread's write reaches the
	 * search thread.
	 */
	protected static volatile boolean timeStop = false;
	protected int searchDept = 0;
	public int timeLimit = 9000;

	public static final int NEGATIVE_INFINITY = Integer.MIN_VALUE;
	public static final int INFINITY = Integer.MAX_VALUE;

	public static final int COMPUTER_PLAYER = 1;
	public static final int HUMAN_PLAYER = -1;
	public static final int UNLIMITED_SEARCH_DEPTH = -1;
	public static final int STALE_MATE = 0;

	public abstract BoardTable getBoardTable();

	abstract public int getCurrentScore();

	abstract public MoveList listAllLegalMoves();

	abstract public void moveAction(Move move, int player);

	abstract public void undoMoveAction(Move move, int player);

	public final void makePerfectMove() {

		// Reset because an earlier search may have left it true.
		timeStop = false;

		Timer timer = new Timer();
		TimerTask timerTask = new MiniMaxStopTask();
		timer.schedule(timerTask, this.timeLimit);

		ArrayList<Move> moves = listAllLegalMoves();

		if (!moves.isEmpty()) {

			if (moves.size() == 1) {
				timer.cancel();
				timer.purge();
				makeMove(moves.get(0), COMPUTER_PLAYER);
			} else {
				int score;
				int bestScore = NEGATIVE_INFINITY;

				Move bestMove = null;
				int alpha = NEGATIVE_INFINITY;
				int beta = INFINITY;

				for (Move move : moves) {
					makeMove(move, COMPUTER_PLAYER);
					// alpha and beta are not carried between root moves; only a strictly higher
					// score wins, so ties keep the earliest, highest-value move.
					score = alphaBeta(0, true, alpha, beta);

					/**
					 * valore superato perche si vede se uno schema e' meglio
					 * rispetto ad altri per il mio giocatore
					 */
					if (score > bestScore) {
						bestScore = score;
						bestMove = move;
					}

					undoMove(move, COMPUTER_PLAYER);
				}

				timer.cancel();
				timer.purge();
				makeMove(bestMove, COMPUTER_PLAYER);
			}
		} else {
			timer.cancel();
			timer.purge();
		}
	}

	public int alphaBeta(int currentDept, boolean computerTurn, int alpha,
			int beta) {

		MoveList moves = listAllLegalMoves();

		// With searchDept 2: root move, reply at depth 0, computer move at depth 1, score at depth
		// 2.
		if (moves.isEmpty()
				|| timeStop
				|| (this.searchDept != UNLIMITED_SEARCH_DEPTH && currentDept >= this.searchDept)) {

			return getCurrentScore();

		}

		// When the flag is true, human replies are tried and the lowest score kept in beta;
		// otherwise the highest computer score is kept in alpha.
		if (computerTurn) {
			for (int i = 0; i < moves.size(); i++) {

				makeMove(moves.get(i), HUMAN_PLAYER);
				beta = min(beta, alphaBeta(currentDept + 1, !computerTurn,
						alpha, beta));
				undoMove(moves.get(i), HUMAN_PLAYER);

				if (beta <= alpha) {
					return alpha;
				}
			}

			return beta;
		}

		else {
			for (int i = 0; i < moves.size(); i++) {
				makeMove(moves.get(i), COMPUTER_PLAYER);
				alpha = max(alpha, alphaBeta(currentDept + 1, !computerTurn,
						alpha, beta));
				undoMove(moves.get(i), COMPUTER_PLAYER);

				if (beta <= alpha) {
					return beta;
				}
			}
			return alpha;
		}
	}

	private int min(int currentMaxScore, int newMaxScore) {
		int minScore;
		if (currentMaxScore < newMaxScore) {
			minScore = currentMaxScore;
		} else {
			minScore = newMaxScore;
		}
		return minScore;
	}

	private int max(int currentMinScore, int newMinScore) {
		int maxScore;
		if (currentMinScore >= newMinScore) {
			maxScore = currentMinScore;
		} else {
			maxScore = newMinScore;
		}
		return maxScore;
	}

	private void undoMove(Move move, int whoseMove) {
		undoMoveAction(move, whoseMove);
	}

	/**
	 * Make and undo must get the same player, so the same score is added then subtracted.
	 */
	private void makeMove(Move move, int whoseMove) {
		moveAction(move, whoseMove);

	}

}
