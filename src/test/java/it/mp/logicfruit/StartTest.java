/*
 * Starts the activity that the manifest's launcher entry names, then checks its ViewPager of
 * schema pages and the image that follows a swipe. The pager must hold four pages, each with
 * buttons btn_1 to btn_16. A left swipe from the first page must show page 1 together with
 * m_quadretti.
 */
package it.mp.logicfruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a device's launcher does: the manifest's launch entry picks the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherShowsFourSchemaPagesAndSwipeChangesTransition() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("it.mp.logicfruit");
		assertNotNull("the manifest names a launcher activity", launch);
		Activity start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class), launch).setup().get();
		System.out.println("started " + start.getClass().getName() + " from the launcher entry");

		ViewPager vp = (ViewPager) start.findViewById(R.id.vfSchemas);
		assertEquals(4, vp.getAdapter().getCount());
		for (int page = 0; page < 4; page++) {
			// Jumps without smooth scrolling, so the page and its neighbours are laid out as the
			// pager's children before their buttons are looked up.
			vp.setCurrentItem(page, false);
			for (int i = 0; i < vp.getChildCount(); i++)
				for (int b = 1; b <= 16; b++)
					assertNotNull("btn_" + b, vp.getChildAt(i).findViewById(
							R.id.class.getField("btn_" + b).getInt(null)));
		}
		System.out.println("4 schema pages, each with buttons btn_1..btn_16");

		vp.setCurrentItem(0, false);
		ImageView transition = (ImageView) start.findViewById(R.id.ivTransition);
		swipeLeft(vp);
		assertEquals(1, vp.getCurrentItem());
		assertEquals(R.drawable.m_quadretti, shadowOf(transition.getDrawable()).getCreatedFromResId());
		System.out.println("a swipe to page 2 shows m_quadretti");
	}

	private static void swipeLeft(View v) {
		long t = SystemClock.uptimeMillis();
		float y = v.getHeight() / 2f;
		// The pointer starts 10 px from the right edge and moves width/12 per step for 10 steps,
		// ending at width/6 - 10, and then lifts at x = 10: a drag across most of the width.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() - 10, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					v.getWidth() - 10 - i * v.getWidth() / 12f, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
