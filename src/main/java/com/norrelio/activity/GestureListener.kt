/*
 * Interprets gestures on the post view. A confirmed single tap toggles the video controls, but
 * only while the activity's media player is playing. A double tap plays the heart pulse animation
 * on heartImg.
 */
package com.norrelio.activity

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.norrelio.R
import com.norrelio.model.post.model.Post

import timber.log.Timber

    class GestureListener(private val activity: SinglePostViewActivity,
                          private val post: Post) : GestureDetector.SimpleOnGestureListener() {

        /**
         * Returning true for ACTION_DOWN lets a touch listener that forwards to the detector
         * report the touch as consumed, so the later events needed to detect taps keep arriving.
         */
        override fun onDown(e: MotionEvent?): Boolean {
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            try {
                // Controls are toggled only while the player is playing
                if (activity.mediaPlayer != null && (activity.mediaPlayer!!.isPlaying || activity.mediaPlayer!!.isPlaying)) {
                    val controlView = activity.findViewById<LinearLayout>(R.id.videoControls);
                    // The current visibility of videoControls picks the direction: visible fades
                    // out, anything else fades in.
                    if (controlView.visibility == View.VISIBLE) {
                        activity.fadeOutControls()
                    } else {
                        activity.fadeInControls()
                    }
                }
                return true
            } catch (e: Exception) {
                Timber.e(e)
            }
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Setting the listener replaces any listener that ZoomyDoubleTapListener put on the
            // same pulseFade animation.
            activity.pulseFade?.setAnimationListener(DoubleTapAnimationListener(activity, post));
            activity.findViewById<ImageView>(R.id.heartImg).startAnimation(activity.pulseFade);
            return true;
        }
    }
