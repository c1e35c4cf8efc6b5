/*
 * Turns raw touches on a view into tap, long-press and swipe callbacks on the supplied
 * HandleClickEvent. onTouch hands every event to one GestureDetector, which calls the inner
 * GestureListener. The listener classifies flings by their dominant axis and forwards them.
 */
package com.norrelio.util;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for the camera preview: taps, long presses and swipes in four directions.
 */
public class GestureHelper implements View.OnTouchListener {
    /**
     * The minimum travel in pixels, and the minimum fling speed in pixels per second, for a fling
     * to count as a swipe.
     */
    private static final int SWIPE_THRESHOLD = 100;
    private static final int SWIPE_VELOCITY_THRESHOLD = 100;

    public interface HandleClickEvent {
        void onSwipeRight();

        void onSwipeLeft();

        void onSwipeTopToBottom();

        void onSwipeBottomToTop();

        void onClickCamera();

        void onLongClickCamera();
    }

    private final GestureDetector gestureDetector;
    private final HandleClickEvent handleClickEvent;

    public GestureHelper(Context context, HandleClickEvent handleClickEvent) {
        this.handleClickEvent = handleClickEvent;
        gestureDetector = new GestureDetector(context, new GestureListener());
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event makes onTouch return true, so the detector keeps receiving
            // the rest of the gesture; without it taps and flings would not be recognised.
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Fires only once the double-tap timeout has passed, so this callback never runs for
            // either tap of a double tap.
            handleClickEvent.onClickCamera();
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            handleClickEvent.onLongClickCamera();
        }

        /**
         * The larger of the horizontal and vertical travel decides the direction.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // The detector can pass a null start event, so nothing is judged then.
            if (e1 == null || e2 == null) {
                return false;
            }
            float diffX = e2.getX() - e1.getX();
            float diffY = e2.getY() - e1.getY();
            // Example: diffX 150, diffY -40 and velocityX 300 take this branch and report a right
            // swipe. Equal travel on both axes goes to the vertical branch.
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        handleClickEvent.onSwipeRight();
                    } else {
                        handleClickEvent.onSwipeLeft();
                    }
                    return true;
                }
            } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffY > 0) {
                    handleClickEvent.onSwipeTopToBottom();
                } else {
                    handleClickEvent.onSwipeBottomToTop();
                }
                return true;
            }
            // Flings below either threshold are not consumed.
            return false;
        }
    }
}
