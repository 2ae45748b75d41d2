package it.mp.logicfruit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The board's surface, parent of the LayerContainer: it hands a single tap to
 * {@link LayerContainer#performTouch(float, float)} and a double tap to
 * {@link LayerContainer#performDoubleTouch()}.
 */
public class Surface extends FrameLayout {

	private GestureDetector mGestureDetector;

	public Surface(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return ((LayerContainer) getChildAt(0)).performTouch(e.getX(), e.getY());
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				return ((LayerContainer) getChildAt(0)).performDoubleTouch();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
}
