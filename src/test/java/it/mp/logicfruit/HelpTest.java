/*
 * Checks Help as reached from a game: the game's help button starts Help, swipes on its flipper
 * step through four pages that wrap around, each with its own text and transition image, and
 * clicks on the background finish it. fling sends the gesture and then plays the outgoing
 * animation through, so each assertion sees the state after a full transition.
 */
package it.mp.logicfruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Help, opened from a game's help button: swipes flip its four pages, a tap on the background
 * closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

	private Help help;

	private void fling(float fromX, float toX) {
		View v = help.findViewById(R.id.vfHelp);
		long t = SystemClock.uptimeMillis();
		// A down, one move halfway and an up within 40 ms along y = 50 make a fast horizontal
		// swipe; going from 250 to 50 is a left swipe and must show the next page.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 50, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric's ViewFlipper switches pages without animating: run the outgoing page's
		// animation to its end, as a device's frames would.
		Animation out = ((ViewFlipper) v).getOutAnimation();
		Transformation frame = new Transformation();
		out.initialize(v.getWidth(), v.getHeight(), v.getWidth(), v.getHeight());
		out.getTransformation(0, frame);
		// Evaluating at a time past the duration ends the animation, so any listener waiting for
		// its end runs.
		out.getTransformation(out.getDuration() + 1, frame);
	}

	private void assertPage(int page, int transition) {
		ViewFlipper vf = (ViewFlipper) help.findViewById(R.id.vfHelp);
		assertEquals(page, vf.getDisplayedChild());
		int[] texts = { R.string.help_page_1, R.string.help_page_2, R.string.help_page_3, R.string.help_page_4 };
		assertEquals(help.getString(texts[page]), ((TextView) vf.getCurrentView()).getText().toString());
		ImageView iv = (ImageView) help.findViewById(R.id.ivTransition);
		assertEquals(transition, shadowOf(iv.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void swipesFlipPagesAndBackgroundTapCloses() {
		// Only TYPE is set on the intent; no SCHEMA extra is given.
		Intent fromGame = new Intent(RuntimeEnvironment.getApplication(), Game.class)
				.putExtra("TYPE", R.array.schema_small);
		Game game = Robolectric.buildActivity(Game.class, fromGame).setup().get();
		game.findViewById(R.id.btnHelp).performClick();
		help = Robolectric.buildActivity(Help.class, shadowOf(game).getNextStartedActivity()).setup().get();

		fling(250, 50);
		assertPage(1, R.drawable.m_quadretti);
		fling(50, 250);
		assertPage(0, R.drawable.s_quadretti);
		// A right swipe on page 0 wraps to the last page, page 3, and a left swipe from there
		// comes back to page 0.
		fling(50, 250);
		assertPage(3, R.drawable.xl_quadretti);
		fling(250, 50);
		assertPage(0, R.drawable.s_quadretti);

		help.findViewById(R.id.vfHelp).performClick();
		help.findViewById(R.id.ivSfondo).performClick();
		assertTrue(help.isFinishing());
	}
}
