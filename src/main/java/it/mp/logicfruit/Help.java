/*
 * Shows help pages in a ViewFlipper that the user flips with swipes or leaves by tapping the
 * background. A GestureDetector wrapping SwipeGesture turns touches on the flipper into messages
 * for mHandler. mHandler loads direction-specific animations, flips the page and moves pageCount.
 * When the outgoing animation ends, aListener wraps pageCount into 0..maxPage and sets the
 * matching image on ivTransition.
 */
package it.mp.logicfruit;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import it.mp.logicfruit.view.SwipeGesture;

/**
  * Help riservato al gioco.
  * 
  * @see ViewFlipper
  */
public class Help extends Activity {
	
	private ViewFlipper vfHelp;
	private ImageView ivTransition;
	/**
	 * Index of the shown page, starting at 0; it can briefly be -1 or maxPage+1 until the out
	 * animation ends.
	 */
	private int pageCount;
	/**
	 * Highest page index, so four pages, 0 to 3, are assumed.
	 */
	protected static final int maxPage = 3;
	
	private GestureDetector mGestureDetector;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		
		findViewById(R.id.ivSfondo).setOnClickListener(oclExit);
		
		ivTransition = (ImageView)findViewById(R.id.ivTransition);
		
		vfHelp = (ViewFlipper) findViewById(R.id.vfHelp);
        // Default fades, used until the first swipe sets directional animations.
        vfHelp.setInAnimation(this,android.R.anim.fade_in);
        vfHelp.setOutAnimation(this, android.R.anim.fade_out);
		vfHelp.setOnTouchListener(otlSwipe);
		
		// Must exist before any touch, since otlSwipe forwards every event to it.
		mGestureDetector = new GestureDetector(this, new SwipeGesture(mHandler));
		
	}
	
	private OnClickListener oclExit = new OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
		
	};
	
	private Animation.AnimationListener aListener = new Animation.AnimationListener() {
		public void onAnimationStart(Animation animation) {}
		public void onAnimationRepeat(Animation animation) {}
		public void onAnimationEnd(Animation animation) {
			// Wraps the index: a right swipe from page 3 gives 4, reset to 0; a left swipe from 0
			// gives -1, set to 3.
			if (pageCount>maxPage) pageCount = 0;
			else if (pageCount<0) pageCount = maxPage;
			if (pageCount==0) ivTransition.setImageResource(R.drawable.s_quadretti);
			else if (pageCount==1) ivTransition.setImageResource(R.drawable.m_quadretti);
			else if (pageCount==2) ivTransition.setImageResource(R.drawable.l_quadretti);
			else if (pageCount==3) ivTransition.setImageResource(R.drawable.xl_quadretti);
		}
	};
	
	private OnTouchListener otlSwipe = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
	        // The touch counts as consumed only when the detector reports it handled.
	        return mGestureDetector.onTouchEvent(event);
		}
		
	};
    
    /**
     * Messages come from SwipeGesture: LEFT is previous, RIGHT is next and SINGLE_TAP is ignored.
     * Any other code throws.
     */
    private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
	            case SwipeGesture.LEFT:
	        		// pagina precedente
	        		Animation anim =
	        			     AnimationUtils.loadAnimation(Help.this, R.animator.push_left_out);
	        			// The listener sits on the outgoing animation, so it runs once per flip,
	        			// after pageCount has already changed.
	        			anim.setAnimationListener(aListener);
	        			
	        			vfHelp.setInAnimation(AnimationUtils.loadAnimation(Help.this, 
	        			                R.animator.push_left_in));
	        			vfHelp.setOutAnimation(anim);
	        			vfHelp.showPrevious();
	        			pageCount--;
	                break;
	            case SwipeGesture.RIGHT:
	            	// pagina successiva
	            	Animation anim1 =
	            			AnimationUtils.loadAnimation(Help.this, R.animator.push_right_out);
	            	anim1.setAnimationListener(aListener);
	        		
	            	vfHelp.setInAnimation(AnimationUtils.loadAnimation(Help.this, 
	    			                R.animator.push_right_in));
	            	vfHelp.setOutAnimation(anim1);	            	
	            	pageCount++;
	                vfHelp.showNext();
	                break;
	            case SwipeGesture.SINGLE_TAP:
	                break;
	        	default:	        		
	        		throw new RuntimeException("Unknown message " + msg);
			}
		}
	};

}
