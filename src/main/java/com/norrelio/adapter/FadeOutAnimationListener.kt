/*
 * Hides a photo row's video controls and play button once their fade-out animation ends;
 * PhotolistFadeInAnimationListener shows them again.
 */
package com.norrelio.adapter

import android.view.View
import android.view.animation.Animation

internal class FadeOutAnimationListener(private val holder: PhotosListAdapter.PhotosViewHolder) : Animation.AnimationListener {

    /**
     * The views stay visible while fading and go only at the end.
     */
    override fun onAnimationEnd(animation: Animation) {
        holder.videoControls.visibility = View.GONE
        holder.playBtn.visibility = View.GONE
    }

    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}

}
