/*
 * Gesture handling for a post's media view in PhotosListAdapter. A confirmed single tap toggles
 * the video controls, but only when the holder has a media player, and any exception is logged
 * through Timber. A double tap asks the adapter to like the post and pops the heart image to full
 * size. OnBindDoubleTapRunnable then shrinks and hides it.
 */
package com.norrelio.adapter

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import com.norrelio.model.post.model.Post

internal class OnBindGestureListener(
        val adapter: PhotosListAdapter,
        val holder: PhotosListAdapter.PhotosViewHolder,
        val post: Post,
        val position: Int
) : GestureDetector.SimpleOnGestureListener() {

    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {

        try {
            if (holder.mediaPlayer != null) {
                if (!holder.mediaPlayer!!.isPlaying && holder.mediaPlayer!!.isPlaying) {
                    return true
                }
                // Visible controls fade out and hidden ones fade in, so each tap flips their
                // state.
                if (holder.videoControls.visibility == View.VISIBLE)
                    adapter.fadeOutControls(holder)
                else
                    adapter.fadeInControls(holder)
            }
        } catch (ex: Exception) {
            timber.log.Timber.e(ex)
        }

        return true
    }

    /**
     * Returning true makes the touch listener consume ACTION_DOWN, so the view receives the rest
     * of the gesture that taps and double taps need.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        holder.heartImg.clearAnimation()
        adapter.animateLikeAlt(holder, post, position)
        // The heart is reset to zero scale and made visible, so each double tap replays the 400 ms
        // pop from the start.
        holder.heartImg.scaleX = 0f
        holder.heartImg.scaleY = 0f
        holder.heartImg.visibility = View.VISIBLE
        holder.heartImg.animate().scaleX(1f)
                .scaleY(1f)
                .setDuration(400)
                .withEndAction(OnBindDoubleTapRunnable(this))
        return true
    }

}
