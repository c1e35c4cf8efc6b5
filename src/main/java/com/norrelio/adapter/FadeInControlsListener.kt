/*
 * Ends a fade-in of the video controls by making the controls and play button visible, then
 * posting the holder's fadeOutHelper on the play button to run 2000 ms later; the start and repeat
 * callbacks do nothing.
 */
package com.norrelio.adapter

import android.view.View
import android.view.animation.Animation

class FadeInControlsListener(private val holder: NewClubsAdapter.RecentFeedViewHolder) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {
        holder.videoControls.visibility = View.VISIBLE
        holder.playBtn.visibility = View.VISIBLE
        holder.playBtn.postDelayed(holder.fadeOutHelper, 2000)
    }

    override fun onAnimationRepeat(animation: Animation) {

    }
}
