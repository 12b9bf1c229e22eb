/*
 * Feeds every touch event to a GestureDetector, whose onFling picks the dominant axis and, past
 * the distance and speed limits, calls the matching onSwipe method. Those methods return false
 * here. A subclass overrides the ones it needs and returns true to consume the fling.
 */
package com.belmebex.gravityalarm;

import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * Tells a fling's direction to onSwipeRight, onSwipeLeft, onSwipeTop or onSwipeBottom. A touch
 * that is no swipe is not consumed, so the view's own click listener still gets a tap.
 */
public class OnSwipeTouchListener implements OnTouchListener {

	/**
	 * Counted in pixels of travel; SWIPE_VELOCITY_THRESHOLD is in pixels per second.
	 */
	private static final int SWIPE_THRESHOLD = 100;
	private static final int SWIPE_VELOCITY_THRESHOLD = 100;

	private final GestureDetector gestureDetector = new GestureDetector(new SimpleOnGestureListener() {

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			if (e1 == null) {
				return false;
			}
			float diffX = e2.getX() - e1.getX();
			float diffY = e2.getY() - e1.getY();
			// A drag from x=20 to x=300 at the same y has diffX 280 and diffY 0, so the horizontal
			// branch runs and, if fast enough, calls onSwipeRight.
			if (Math.abs(diffX) > Math.abs(diffY)) {
				if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
					return diffX > 0 ? onSwipeRight() : onSwipeLeft();
				}
			} else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
				return diffY > 0 ? onSwipeBottom() : onSwipeTop();
			}
			return false;
		}
	});

	public boolean onTouch(View v, MotionEvent event) {
		// The result comes from the detector. SimpleOnGestureListener's onDown returns false, so
		// the detector does not claim the down event.
		return gestureDetector.onTouchEvent(event);
	}

	public boolean onSwipeRight() {
		return false;
	}

	public boolean onSwipeLeft() {
		return false;
	}

	public boolean onSwipeTop() {
		return false;
	}

	public boolean onSwipeBottom() {
		return false;
	}
}
