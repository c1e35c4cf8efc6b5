/*
 * Counterpart to the fade-in listener: when the fade-out animation ends, the video controls and
 * play button are set to GONE, so they take no layout space.
 */
package com.norrelio.adapter

import android.view.View
import android.view.animation.Animation

class FadeOutControlsListener(private val holder: NewClubsAdapter.RecentFeedViewHolder) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {
        holder.videoControls.visibility = View.GONE
        holder.playBtn.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {

    }
}
