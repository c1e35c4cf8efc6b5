/*
 * Turns gestures on a feed item into actions. A double tap likes the post through the adapter and
 * plays a heart pop, and a single tap toggles the video controls. It is meant to be driven by a
 * GestureDetector fed through GestureTouchListener.
 */
package com.norrelio.adapter

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import com.norrelio.model.post.model.Post

import timber.log.Timber

class RecentFeedGestureListener(private val adapter: NewClubsAdapter, private val holder: NewClubsAdapter.RecentFeedViewHolder, private val post: Post, private val position: Int) : GestureDetector.SimpleOnGestureListener() {

    /**
     * Returning true claims the down event; if it returned false, the detector's touch listener
     * would return false and the view would receive no further events of that gesture, so taps
     * would never be detected.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        adapter.animateLikeAlt(holder, post, position)
        holder.heartImg.clearAnimation()
        // Resetting the scale to zero makes each double tap restart the pop from nothing, even if
        // an earlier heart is still on screen.
        holder.heartImg.scaleX = 0.0f
        holder.heartImg.scaleY = 0.0f
        holder.heartImg.visibility = View.VISIBLE
        // The heart grows over 400 ms, waits 500 ms, then shrinks over 200 ms, so it is visible
        // for about 1100 ms before it is hidden.
        holder.heartImg.animate().scaleX(1.0f).scaleY(1.0f).setDuration(400).withEndAction(object : Runnable {
            override fun run() {
                holder.heartImg.animate().scaleX(0.0f).scaleY(0.0f).setStartDelay(500).setDuration(200).withEndAction(object : Runnable {
                    override fun run() {
                        holder.heartImg.visibility = View.GONE
                        holder.heartImg.clearAnimation()
                    }
                })
            }
        })
        return true
    }

    /**
     * Fires only after the detector rules out a double tap, so a double tap never also toggles the
     * controls.
     */
    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
        try {
            // Nothing toggles while the holder has no media player.
            if (holder.mediaPlayer != null) {
                if (!holder.mediaPlayer!!.isPlaying && holder.mediaPlayer!!.isPlaying) {
                    return true
                }
                if (holder.videoControls.visibility == View.VISIBLE) {
                    adapter.fadeOutControls(holder)
                } else {
                    adapter.fadeInControls(holder)
                }
            }
        } catch (e1: Exception) {
            Timber.e(e1)
        }

        // The tap is reported as handled even when no player exists or an exception was logged.
        return true
    }
}
