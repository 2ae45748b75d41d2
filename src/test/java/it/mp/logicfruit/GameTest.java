/*
 * Drives whole games on a Robolectric-built Game activity, started the way a user would start
 * them. startGame clicks a schema button on Schemas and feeds the intent that click started into a
 * new Game. The helpers then read the board through views only: cell finds a cell by its index
 * used as view id, value reads the fruit from its drawable's resource name, and tap sends a
 * down/up pair to the surface so its gesture detector reports a single tap. Preferences are
 * written before startGame, because the game is expected to read them as it starts. schemas,
 * gameIntent and game hold the last started screens for the helpers and for receiveResult.
 */
package it.mp.logicfruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import it.mp.logicfruit.game.Board;
import it.mp.logicfruit.view.ScorePlayer;

/**
 * Games started from a schema button, played through the board's surface.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	private SharedPreferences pref;
	private Schemas schemas;
	private Intent gameIntent;
	private Game game;

	@Before
	public void setUp() {
		pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Clicks button btn_(schema+1) on the first page of the start screen and starts the game it asks for. */
	private Game startGame(int schema) throws Exception {
		schemas = Robolectric.buildActivity(Schemas.class).setup().get();
		View page = schemas.findViewById(R.id.vfSchemas);
		// Resolves the id field named btn_N by reflection, so schema 3 clicks btn_4; findViewById
		// on vfSchemas returns the first btn_N in its tree.
		page.findViewById(R.id.class.getField("btn_" + (schema + 1)).getInt(null)).performClick();
		// The click is expected to start Game; the recorded intent is kept so the result can be
		// handed back to Schemas later.
		gameIntent = shadowOf(schemas).getNextStartedActivity();
		game = Robolectric.buildActivity(Game.class, gameIntent).setup().get();
		return game;
	}

	private View cell(int i) {
		// Cells carry their index as view id, so id i is cell i counted row by row, and an index
		// past the last cell finds nothing.
		return game.findViewById(R.board.Table).findViewById(i);
	}

	private int value(int i) {
		ImageView fruit = (ImageView) cell(i).findViewById(R.id.ivFruit);
		// A cell without a fruit drawable reads as 0, which the tests take as a hole.
		if (fruit.getDrawable() == null) return 0;
		String name = game.getResources().getResourceEntryName(
				shadowOf(fruit.getDrawable()).getCreatedFromResId());
		// Drops the first two characters of the resource name and reads '_' as a minus sign: a
		// tail of '_7' becomes -7, a tail of '7' stays 7.
		return Integer.parseInt(name.substring(2).replace("_", "-"));
	}

	/** A single tap on cell i through the board's surface. */
	private void tap(int i) {
		View surface = game.findViewById(R.id.sl);
		View c = cell(i), row = (View) c.getParent(), table = (View) row.getParent();
		// Adds the left offsets of the table, its row and the cell, plus half the cell width, to
		// aim at the cell's centre; y is built the same way.
		float x = table.getLeft() + row.getLeft() + c.getLeft() + c.getWidth() / 2f;
		float y = table.getTop() + row.getTop() + c.getTop() + c.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// The up comes 50 ms after the down at the same point, so the gesture detector sees a tap
		// and not a scroll.
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Advancing the clock 500 ms lets the double-tap timeout expire, so onSingleTapConfirmed
		// fires and reaches LayerContainer.performTouch.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private ScorePlayer sp(int id) {
		return (ScorePlayer) game.findViewById(id);
	}

	private String message(Dialog d) {
		return ((TextView) d.findViewById(R.id.tvMessage)).getText().toString();
	}

	/** Waits for the progress dialog that Play opened against the computer to close. */
	private void awaitComputer(Dialog progress) throws InterruptedException {
		// Polls at most 3000 times, 5 ms apart (about 15 s), idling the main looper each round so
		// that work posted back from the search can close the dialog.
		for (int i = 0; i < 3000 && progress.isShowing(); i++) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse("the computer replied", progress.isShowing());
	}

	private String title(Dialog d) {
		// A null dialog, or one without tvTitle, reads as an empty title; the game-over loop
		// relies on this before any dialog exists and to spot the computer's progress dialog.
		TextView title = d == null ? null : (TextView) d.findViewById(R.id.tvTitle);
		return title == null ? "" : title.getText().toString();
	}

	private Dialog play() {
		game.findViewById(R.id.btnPlay).performClick();
		// Returns whatever dialog Play opened (a tip, the progress dialog or game over), or else
		// the latest earlier one.
		return ShadowDialog.getLatestDialog();
	}

	private boolean inCross(int i, int j, int columns) {
		// True when i and j share a row or a column. With 4 columns, cells 6 and 9 both cross 5
		// (6/4 = 5/4 = 1, 9%4 = 5%4 = 1), but cell 10 does not (10/4 = 2, 10%4 = 2).
		return i / columns == j / columns || i % columns == j % columns;
	}

	@Test
	public void schemaButtonStartsGameWithItsDesign() throws Exception {
		// Background "2" is expected to select sfondo_c, which is checked at the end.
		pref.edit().putString("background", "2").commit();
		startGame(3);
		String design = game.getResources().getStringArray(R.array.schema_small)[3];
		String cells = design.replace(",", "");
		// Each '0' in the design must be a cell without fruit, and each '1' a cell with one.
		for (int i = 0; i < cells.length(); i++)
			assertEquals("cell " + i, cells.charAt(i) == '0', value(i) == 0);
		// No view carries the id one past the last cell, so the board has exactly as many cells as
		// the design.
		assertNull(cell(cells.length()));
		assertEquals("Player", sp(R.id.sp_Player1).getPlayerName());
		assertEquals("Computer", sp(R.id.sp_Player2).getPlayerName());
		assertEquals(R.drawable.sfondo_c, shadowOf(game.findViewById(R.id.rlSfondo).getBackground()).getCreatedFromResId());
		assertFalse(game.findViewById(R.id.btnPlay).isEnabled());
	}

	@Test
	public void tapHighlightsMoveWithHintAndShowsTipTwice() throws Exception {
		startGame(0);
		// Cell 5 is row 1, column 1 of the 4x4 board; every cell of that row and column, the
		// tapped one included, must show hint_cell, and no other cell may.
		tap(5);
		assertTrue(game.findViewById(R.id.btnPlay).isEnabled());
		Dialog tip = ShadowDialog.getLatestDialog();
		assertEquals(game.getString(R.string.help_play_message), message(tip));
		for (int i = 0; i < 16; i++) {
			View llCell = cell(i).findViewById(R.id.llCell);
			int bg = llCell.getBackground() == null ? 0 : shadowOf(llCell.getBackground()).getCreatedFromResId();
			assertEquals("cell " + i, inCross(i, 5, 4), bg == R.drawable.hint_cell);
		}
		tip.dismiss();
		tap(6);
		// The play tip comes back on the second pick but not on the third.
		assertTrue("second tip", tip.isShowing());
		tip.dismiss();
		tap(7);
		assertFalse("no third tip", tip.isShowing());
	}

	@Test
	public void playConfirmsAndPassesTurnToSecondPlayer() throws Exception {
		// Two-player mode: the second score panel is expected to take the opponent name.
		pref.edit().putBoolean("game_mode", false).putString("opponent_name", "Anna").commit();
		startGame(0);
		assertEquals("Anna", sp(R.id.sp_Player2).getPlayerName());
		int v0 = value(0), v1 = value(1);
		tap(0);
		Dialog tip = play();
		assertEquals(v0, sp(R.id.sp_Player1).getScore());
		assertEquals(0, sp(R.id.sp_Player2).getScore());
		assertFalse(game.findViewById(R.id.btnPlay).isEnabled());
		assertEquals(game.getString(R.string.help_play_change_turn_message), message(tip));

		// Cell 5 lies outside row 0 and column 0 of the last pick, so it is refused with a dialog
		// and Play stays off.
		tap(5);
		Dialog notClickable = ShadowDialog.getLatestDialog();
		assertEquals(game.getString(R.string.help_play_not_clickable_message), message(notClickable));
		assertFalse(game.findViewById(R.id.btnPlay).isEnabled());

		// Cell 1 shares row 0 with the last pick, so the second player may take it and scores its
		// value.
		tap(1);
		play();
		assertEquals(v0, sp(R.id.sp_Player1).getScore());
		assertEquals(v1, sp(R.id.sp_Player2).getScore());
	}

	@Test
	public void executedMoveCountsOnceOnConfirm() throws Exception {
		startGame(0);
		// Reaches the private Board by reflection to play a move without the surface; execute
		// followed by confirm must add the fruit once, not once per step.
		Field f = Game.class.getDeclaredField("mBoard");
		f.setAccessible(true);
		Board board = (Board) f.get(game);
		assertTrue(board.execute(0, 0));
		board.confirm();
		assertEquals(value(0), sp(R.id.sp_Player1).getScore());
	}

	@Test
	public void computerRepliesInRowOrColumnOfThePick() throws Exception {
		startGame(0);
		tap(0);
		Dialog progress = play();
		assertTrue(progress.isShowing());
		awaitComputer(progress);
		int reply = -1;
		// The computer's first score equals the value of the cell it took, so its reply is
		// searched among the cells crossing cell 0.
		for (int i = 1; i < 16; i++)
			if (inCross(i, 0, 4) && value(i) == sp(R.id.sp_Player2).getScore()) reply = i;
		assertNotEquals("the computer took a fruit in row 0 or column 0", -1, reply);
		// Picks a cell crossing the reply other than cell 0: a reply in row 0 (say 2) is followed
		// by the cell below it (6), and any other reply (say 8) by the cell to its right (9).
		int next = reply / 4 == 0 ? reply + 4 : reply + 1;
		tap(next);
		assertTrue("the human's turn again", game.findViewById(R.id.btnPlay).isEnabled());
	}

	@Test
	public void autoConfirmCommitsOnTap() throws Exception {
		pref.edit().putBoolean("autoconfirm", true).putBoolean("game_mode", false).commit();
		startGame(0);
		// With auto-confirm on, Play is hidden and a tap alone must commit the move and pass the
		// turn.
		assertEquals(View.INVISIBLE, game.findViewById(R.id.btnPlay).getVisibility());
		int v0 = value(0);
		tap(0);
		assertEquals(v0, sp(R.id.sp_Player1).getScore());
		assertEquals(game.getString(R.string.help_play_change_turn_message), message(ShadowDialog.getLatestDialog()));
	}

	@Test
	public void gameOverRecordsCompletionAndMarksTheSchema() throws Exception {
		// Schema 15 is button btn_16; play goes on until the latest dialog is titled Game over,
		// for at most 40 rounds.
		startGame(15);
		Dialog last = null;
		for (int moves = 0; moves < 40 && !title(last = ShadowDialog.getLatestDialog()).equals("Game over"); moves++) {
			// Taps visible cells with fruit in index order until one is accepted, which enables
			// Play.
			for (int i = 0; i < 16 && !game.findViewById(R.id.btnPlay).isEnabled(); i++)
				if (cell(i).getVisibility() == View.VISIBLE && value(i) != 0) tap(i);
			Dialog progress = play();
			// An open dialog without a title is taken to be the computer's progress dialog and is
			// waited for.
			if (progress.isShowing() && title(progress).isEmpty()) awaitComputer(progress);
		}
		assertEquals("Game over", title(last));
		int p1 = sp(R.id.sp_Player1).getScore(), p2 = sp(R.id.sp_Player2).getScore();
		String expected = p1 > p2 ? "The winner is Player" : p1 < p2 ? "The winner is Computer" : "It's a draw!";
		assertEquals(expected, message(last));
		// s_0_15 marks the schema as played; 0_15 holds the beaten levels, and with no level set a
		// win is expected to record "0".
		assertTrue(pref.getBoolean("s_0_15", false));
		assertEquals(p1 > p2 ? "0" : "", pref.getString("0_15", ""));

		// Clicking the cloud finishes the game; the result is then handed to Schemas, which is
		// expected to refresh its marks.
		last.findViewById(R.id.llCloud).performClick();
		assertTrue(game.isFinishing());
		shadowOf(schemas).receiveResult(gameIntent, Game.RESULT_CANCELED, null);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup pages = (ViewGroup) schemas.findViewById(R.id.vfSchemas);
		int marks = 0;
		for (int i = 0; i < pages.getChildCount(); i++) {
			ImageView mark = (ImageView) pages.getChildAt(i).findViewById(R.id.ivGiocato_16);
			// Pages whose ivGiocato_16 is hidden are skipped; exactly one page must show it.
			if (mark.getVisibility() != View.VISIBLE) continue;
			marks++;
			assertEquals(p1 > p2 ? R.drawable.pallini_fragola : R.drawable.pallini_n_fragola,
					shadowOf(mark.getDrawable()).getCreatedFromResId());
		}
		assertEquals("the small page marks schema 16", 1, marks);
	}

	@Test
	public void gameOverDialogNamesWinnerAndKeepsBeatenLevels() throws Exception {
		pref.edit().putString("level", "1").putString("0_2", "0").commit();
		startGame(2);
		ScorePlayer p1 = sp(R.id.sp_Player1), p2 = sp(R.id.sp_Player2);
		int[][] scores = { { 5, 3 }, { 5, 3 }, { 3, 5 }, { 4, 4 } };
		String[] texts = { "The winner is Player", "The winner is Player", "The winner is Computer", "It's a draw!" };
		int[] clouds = { R.drawable.btn_cloud_winner, R.drawable.btn_cloud_winner, R.drawable.btn_cloud, R.drawable.btn_cloud };
		for (int k = 0; k < scores.length; k++) {
			p1.setScore(scores[k][0]);
			p2.setScore(scores[k][1]);
			// removeDialog drops the cached game-over dialog, so showDialog builds it again with
			// the new scores.
			game.removeDialog(R.string.game_over);
			game.showDialog(R.string.game_over);
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals(texts[k], message(d));
			ImageView cloud = (ImageView) d.findViewById(R.id.ivCloud);
			assertEquals(clouds[k], shadowOf(cloud.getDrawable()).getCreatedFromResId());
			// A win at level 1 appends "###1" to the stored "0" only once; later wins, losses and
			// draws leave the record as it is.
			assertEquals("a level is recorded once", "0###1", pref.getString("0_2", ""));
		}
		assertTrue(pref.getBoolean("s_0_2", false));

		// Two-player mode on schema 4: the opponent's 2 against 0 must name Anna, show the winner
		// cloud and write no s_0_4.
		pref.edit().putBoolean("game_mode", false).putString("opponent_name", "Anna").commit();
		startGame(4);
		sp(R.id.sp_Player2).setScore(2);
		game.showDialog(R.string.game_over);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("The winner is Anna", message(d));
		assertEquals(R.drawable.btn_cloud_winner,
				shadowOf(((ImageView) d.findViewById(R.id.ivCloud)).getDrawable()).getCreatedFromResId());
		assertFalse("two players leave no completion mark", pref.contains("s_0_4"));
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		startGame(0);
		// Back opens a quit dialog. NO only closes it, a second Back shows the same dialog again,
		// and YES finishes the game.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog quit = ShadowDialog.getLatestDialog();
		assertTrue(quit.isShowing());
		quit.findViewById(R.id.btnNO).performClick();
		assertFalse(quit.isShowing());
		assertFalse(game.isFinishing());
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(quit.isShowing());
		quit.findViewById(R.id.btnYES).performClick();
		assertTrue(game.isFinishing());
	}
}
