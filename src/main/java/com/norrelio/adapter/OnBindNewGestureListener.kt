/*
 * Gesture handling for a post's media view that uses a confirmed single tap to toggle sound
 * instead of showing controls. The mute state lives in SharedData.isVideoMute rather than in the
 * holder, so it is shared beyond this row. A double tap asks the adapter to like the post and pops
 * the heart image to full size over 400 ms. OnBindNewDoubleTapRunnable then shrinks and hides it.
 * Any exception from the tap is logged through Timber.
 */
package com.norrelio.adapter

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

import com.norrelio.R
import com.norrelio.constants.SharedData
import com.norrelio.model.post.model.Post

import timber.log.Timber

internal class OnBindNewGestureListener(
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
                // A tap toggles the sound of the video
                if (SharedData.isVideoMute) {
                    // Unmuting sets R.drawable.mute on the icon and restores volume to 1.0 on both
                    // channels.
                    SharedData.isVideoMute = false
                    holder.mMuteUnmuteImageView.setImageResource(R.drawable.mute)
                    if (holder.mediaPlayer != null)
                        holder.mediaPlayer!!.setVolume(1.0f, 1.0f)
                } else {
                    // Muting sets R.drawable.unmute on the icon and drops both channels to volume
                    // 0.
                    SharedData.isVideoMute = true
                    holder.mMuteUnmuteImageView.setImageResource(R.drawable.unmute)
                    if (holder.mediaPlayer != null)
                        holder.mediaPlayer!!.setVolume(0f, 0f)
                }
            }
        } catch (ex2: Exception) {
            Timber.e(ex2)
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
        adapter.animateLikeAlt(holder, post, position)
        // The heart is reset to zero scale and made visible before it grows back to full size.
        holder.heartImg.scaleX = 0f
        holder.heartImg.scaleY = 0f
        holder.heartImg.visibility = View.VISIBLE
        holder.heartImg.animate().scaleX(1f)
                .scaleY(1f)
                .setDuration(400)
                .withEndAction(OnBindNewDoubleTapRunnable(this))
        return true
    }

}
