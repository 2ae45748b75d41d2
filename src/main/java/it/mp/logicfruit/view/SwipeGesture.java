/*
 * Turns touch gestures into empty Handler messages whose what is LEFT, RIGHT or SINGLE_TAP:
 * horizontal flings by direction, and taps on release. A non-null handler is needed, since
 * onSingleTapUp uses it without a check.
 */
package it.mp.logicfruit.view;

import android.os.Handler;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGesture extends GestureDetector.SimpleOnGestureListener {
	/**
	 * identifica che l'evento e' di tipo swipen verso destra
	 */
	public static final int RIGHT = 1;
	
	/**
	 * identifica che l'evento e' di tipo swipen verso sinistra
	 */
	public static final int LEFT = 0;
	
	/**
	 * identifica che l'evento e' di tipo singleTap
	 */
	public static final int SINGLE_TAP = 2;
	
	    /**
	     * Horizontal travel in pixels and speed in pixels per second that a fling must both
	     * exceed.
	     */
	    private static final int SWIPE_MIN_DISTANCE = 5;
	    private static final int SWIPE_THRESHOLD_VELOCITY = 300;
	
	    private Handler mHandler;
	
	    public SwipeGesture(Handler handler) {
	        this.mHandler = handler;
	    }
	
	    
	    @Override
	    public boolean onDown(MotionEvent e) {
	        return true;
	    }
	
	    @Override
	    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
	            float velocityY) {
	        // Only x travel and x velocity are checked. For example, moving from x=200 to x=100 at
	        // -800 px/s gives 100 > 5 and 800 > 300, so RIGHT is sent. Any exception is logged and
	        // the method returns false.
	        try {
	            // right to left swipe
	            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
	                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	            	mHandler.sendEmptyMessage(RIGHT);
	            	return true;
	                
	            }
	            // left to right swipe
	            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
	                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	            	mHandler.sendEmptyMessage(LEFT);
	            	return true;
	            }
	        } catch (Exception e) {
	            Log.e(this.getClass().getName(), "There was an error processing the Fling event:" + e.getMessage());
	        }
	        return false;
	    }
	    
	    @Override
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
	            float distanceY) {
	        return super.onScroll(e1, e2, distanceX, distanceY);
	    }
	    
	    @Override 
	    public boolean onSingleTapUp(MotionEvent e) { 
	        // Consumes every tap release and posts SINGLE_TAP.
	        mHandler.sendEmptyMessage(SINGLE_TAP);
	        return true; 
	    }
	
}
