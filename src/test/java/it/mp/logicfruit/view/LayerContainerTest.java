/*
 * Builds a surface with padding of 10 px left and 20 px top, holding a LayerContainer with one row
 * of one 40x40 cell at density 1. The handler records the row and column that the layer reports in
 * message 1.
 */
package it.mp.logicfruit.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableRow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tap on the surface maps to the row and column of a 40 px cell, whatever the layer's offset,
 * the surface's scroll and the scale.
 */
@RunWith(RobolectricTestRunner.class)
public class LayerContainerTest {

	private FrameLayout surface;
	private LayerContainer layer;
	private int[] touched;

	@Before
	public void setUp() {
		Context ctx = RuntimeEnvironment.getApplication();
		surface = new FrameLayout(ctx);
		surface.setPadding(10, 20, 0, 0);
		layer = new LayerContainer(ctx);
		TableRowExtended row = new TableRowExtended(ctx);
		row.addView(new View(ctx), new TableRow.LayoutParams(40, 40));
		layer.addView(row);
		surface.addView(layer);
		surface.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		surface.layout(0, 0, 400, 400);
		layer.setDensity(1f);
		layer.setHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) touched = new int[] { msg.arg1, msg.arg2 };
			}
		});
	}

	private int[] tap(float x, float y) {
		touched = null;
		layer.performTouch(x, y);
		return touched;
	}

	@Test
	public void tapMapsToRowAndColumn() {
		// (95, 65) less the padding is (85, 45): column 85/40 = 2 and row 45/40 = 1.
		assertArrayEquals(new int[] { 1, 2 }, tap(10 + 85, 20 + 45));
		assertArrayEquals(new int[] { 0, 0 }, tap(10 + 5, 20 + 5));

		surface.scrollTo(40, 0);
		// Scrolling 40 px right adds one column: 125/40 = 3. That column lies beyond the single
		// laid-out cell, so the mapping is expected to be arithmetic.
		assertArrayEquals("scrolled one cell", new int[] { 1, 3 }, tap(10 + 85, 20 + 45));
		surface.scrollTo(0, 0);

		layer.resizeTo(2f);
		// At scale 2 the same cell is expected at doubled coordinates, padding included.
		assertArrayEquals("zoomed in twice", new int[] { 1, 2 }, tap(20 + 170, 40 + 90));

		layer.setBlocked(true);
		// A blocked layer sends no message.
		assertNull(tap(10 + 85, 20 + 45));
	}
}
