package com.norrelio.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

/**
 * Clears the animation from the like image when the animation ends.
 */
class AnimateLikeAltEndListener(private val holder: NewClubsAdapter.RecentFeedViewHolder) : AnimatorListenerAdapter() {

    /**
     * Clearing after the animator ends leaves the like image with no lingering view animation.
     */
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        holder.mLikeImageView.clearAnimation()
    }
}
