/*
 * Tests the Options activity against the default shared preferences. Each row or field is expected
 * to write its preference, to enable or disable related rows, and to change the screen's
 * background. openOptions opens the screen from another activity's button, so that activity's
 * intent reaches it. The game tests hand a result back with receiveResult to check which changes a
 * game applies in place and which make it start again.
 */
package it.mp.logicfruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import it.mp.logicfruit.view.ScorePlayer;
import it.mp.logicfruit.view.adapter.BackgroundAdapter;

/**
 * The options screen, opened from the start screen and from a game, and its effect on the game.
 */
@RunWith(RobolectricTestRunner.class)
public class OptionsTest {

	private SharedPreferences pref;

	@Before
	public void setUp() {
		pref = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static void idle() {
		// Spinner selections are reported through the main looper, so the clock is advanced 100 ms
		// before any preference is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Starts what the activity's Options button asks for. */
	private static Options openOptions(Activity from) {
		from.findViewById(R.id.btnOptions).performClick();
		Intent i = shadowOf(from).getNextStartedActivity();
		// Building Options from the started intent keeps what the caller put in it, which decides
		// for instance whether the background row shows.
		return Robolectric.buildActivity(Options.class, i).setup().get();
	}

	private Game startGame() {
		// A game on the first small schema, built directly without going through the schema
		// screen.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Game.class)
				.putExtra("TYPE", R.array.schema_small).putExtra("SCHEMA", 0);
		return Robolectric.buildActivity(Game.class, i).setup().get();
	}

	@Test
	public void rowsToggleSaveAndEnable() {
		Game game = startGame();
		Options o = openOptions(game);
		CheckBox mode = (CheckBox) o.findViewById(R.id.cbGameMode);
		CheckBox hint = (CheckBox) o.findViewById(R.id.cbHint);
		// Defaults: computer mode is on, so the level can be changed and the opponent name cannot.
		assertTrue(mode.isChecked());
		assertTrue(o.findViewById(R.id.sLevel).isEnabled());
		assertFalse(o.findViewById(R.id.etOpponentName).isEnabled());

		// A click anywhere on the row toggles the preference and swaps which of level and opponent
		// name is enabled.
		o.findViewById(R.id.llModalita).performClick();
		assertFalse(pref.getBoolean("game_mode", true));
		assertFalse(o.findViewById(R.id.sLevel).isEnabled());
		assertTrue(o.findViewById(R.id.etOpponentName).isEnabled());

		// Turning auto-confirm on disables the hint box, yet the llAvversario row below must still
		// toggle the hint preference and uncheck it.
		o.findViewById(R.id.llMossa).performClick();
		assertTrue(pref.getBoolean("autoconfirm", false));
		assertFalse("the hint goes with auto-confirm", hint.isEnabled());
		o.findViewById(R.id.llSuggerimenti).performClick();
		assertFalse(pref.getBoolean("tips", true));
		o.findViewById(R.id.llAvversario).performClick();
		assertFalse(pref.getBoolean("hint", true));
		assertFalse(hint.isChecked());

		((Spinner) o.findViewById(R.id.sLevel)).setSelection(2);
		((Spinner) o.findViewById(R.id.sBackground)).setSelection(1);
		((EditText) o.findViewById(R.id.etPlayerName)).setText("Marco");
		((EditText) o.findViewById(R.id.etOpponentName)).setText("Anna");
		// Lets the spinner listeners run before the stored values are checked.
		idle();
		assertEquals("2", pref.getString("level", ""));
		assertEquals("1", pref.getString("background", ""));
		assertEquals("Marco", pref.getString("player_name", ""));
		assertEquals("Anna", pref.getString("opponent_name", ""));
		// Background "1" must give the options screen sfondo_settings_b.
		assertEquals(R.drawable.sfondo_settings_b, background(o.findViewById(R.id.llOptions)));

		// A new Options started with no intent must read every saved value back into its widgets.
		Options again = Robolectric.buildActivity(Options.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.cbGameMode)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.cbAutoConfirm)).isChecked());
		assertEquals(2, ((Spinner) again.findViewById(R.id.sLevel)).getSelectedItemPosition());
		assertEquals("Marco", ((TextView) again.findViewById(R.id.etPlayerName)).getText().toString());
	}

	@Test
	public void backgroundRowsComeFromBackgroundAdapter() {
		Options o = Robolectric.buildActivity(Options.class).setup().get();
		Spinner s = (Spinner) o.findViewById(R.id.sBackground);
		assertTrue(s.getAdapter() instanceof BackgroundAdapter);
		int[] leaves = { R.drawable.foglie, R.drawable.foglie_b, R.drawable.foglie_c };
		String[] themes = o.getResources().getStringArray(R.array.theme);
		for (int i = 0; i < 3; i++) {
			View row = s.getAdapter().getView(i, null, s);
			// Passing the row from getView as convertView must return that same view, filled in
			// for position i.
			View drop = s.getAdapter().getDropDownView(i, row, s);
			assertSame("a recycled row is reused", row, drop);
			assertEquals(themes[i], ((TextView) drop.findViewById(R.id.tvTitolo)).getText().toString());
			assertEquals(leaves[i], background(drop));
		}
		for (int i = 0; i < 3; i++) {
			// Each selection changes the options screen's own background: index i gives the i-th
			// sfondo_settings drawable.
			s.setSelection(i);
			idle();
			assertEquals(new int[] { R.drawable.sfondo_settings, R.drawable.sfondo_settings_b,
					R.drawable.sfondo_settings_c }[i], background(o.findViewById(R.id.llOptions)));
		}
	}

	@Test
	public void fromSchemasTheBackgroundRowIsHidden() {
		// Opened from Schemas, the background row is hidden and the screen keeps the first
		// background even though "2" is stored.
		pref.edit().putString("background", "2").commit();
		Options o = openOptions(Robolectric.buildActivity(Schemas.class).setup().get());
		assertEquals(View.GONE, o.findViewById(R.id.llBackground).getVisibility());
		assertEquals(R.drawable.sfondo_settings, background(o.findViewById(R.id.llOptions)));
	}

	@Test
	public void backInGameNamesAndBackgroundShowWithoutRestart() {
		Game game = startGame();
		game.findViewById(R.id.btnOptions).performClick();
		Intent options = shadowOf(game).getNextStartedActivity();
		Dialog before = ShadowDialog.getLatestDialog();
		// The preferences change while Options is on top; the game is expected to pick them up
		// only when the result comes back.
		pref.edit().putString("player_name", "Marco").putString("background", "1")
				.putBoolean("autoconfirm", true).commit();
		// Names, background and auto-confirm must apply at once, and the latest dialog must be
		// unchanged, which shows no new game began.
		shadowOf(game).receiveResult(options, Activity.RESULT_CANCELED, null);
		assertEquals("Marco", ((ScorePlayer) game.findViewById(R.id.sp_Player1)).getPlayerName());
		assertEquals(R.drawable.sfondo_b, background(game.findViewById(R.id.rlSfondo)));
		assertEquals(View.INVISIBLE, game.findViewById(R.id.btnPlay).getVisibility());
		assertSame("no new-game tip", before, ShadowDialog.getLatestDialog());
	}

	@Test
	public void backInGameModeOrLevelChangeRestarts() {
		String[][] changes = { { "game_mode", "false" }, { "level", "1" } };
		for (String[] change : changes) {
			// Preferences are cleared each round, so only one setting differs from the defaults
			// the game started with.
			pref.edit().clear().commit();
			Game game = startGame();
			ScorePlayer p1 = (ScorePlayer) game.findViewById(R.id.sp_Player1);
			// A non-zero score reveals a restart: after a mode or level change it must read 0,
			// with the new-game tip shown.
			p1.setScore(7);
			game.findViewById(R.id.btnOptions).performClick();
			Intent options = shadowOf(game).getNextStartedActivity();
			if (change[0].equals("level")) pref.edit().putString("level", change[1]).commit();
			else pref.edit().putBoolean("game_mode", Boolean.parseBoolean(change[1])).commit();
			shadowOf(game).receiveResult(options, Activity.RESULT_CANCELED, null);
			Dialog tip = ShadowDialog.getLatestDialog();
			assertEquals(change[0], game.getString(R.string.help_new_game_message),
					((TextView) tip.findViewById(R.id.tvMessage)).getText().toString());
			assertEquals(change[0], 0, p1.getScore());
		}
	}
}
