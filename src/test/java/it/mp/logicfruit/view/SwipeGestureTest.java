/*
 * Feeds SwipeGesture synthetic flings and a tap on the Robolectric main looper, flushes queued
 * messages, and checks the message codes a recording handler collects.
 */
package it.mp.logicfruit.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A fling counts only past 5 px and 300 px/s; right to left asks for the next page, left to
 * right for the previous one.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeGestureTest {

	/**
	 * Filled by the handler and cleared at each fling, so checks see only that call's messages.
	 */
	private final List<Integer> sent = new ArrayList<Integer>();
	private final SwipeGesture gesture = new SwipeGesture(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			sent.add(msg.what);
		}
	});

	private boolean fling(float fromX, float toX, float velocityX) {
		sent.clear();
		boolean handled = gesture.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 0, 0),
				MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, toX, 0, 0), velocityX, 0);
		// Posted messages reach the handler here, when the main looper is idled, before the list
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		return handled;
	}

	@Test
	public void flingDirectionsAndThresholds() {
		assertTrue(fling(100, 50, -1000));
		assertEquals(List.of(SwipeGesture.RIGHT), sent);
		assertTrue(fling(50, 100, 1000));
		assertEquals(List.of(SwipeGesture.LEFT), sent);

		// Both are exactly at a bound, 5 px here and 300 px/s next, so each bound must be
		// exceeded.
		assertFalse("too short", fling(100, 95, -1000));
		assertFalse("too slow", fling(100, 50, -300));
		// Covers only the last fling, since fling clears the list first.
		assertEquals(List.of(), sent);

		gesture.onSingleTapUp(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// Not cleared before the tap, so this also shows the rejected flings sent nothing.
		assertEquals(List.of(SwipeGesture.SINGLE_TAP), sent);
	}
}
