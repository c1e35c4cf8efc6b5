/*
 * Makes a photo row's video controls and play button visible when their fade-in ends, then
 * schedules holder.fadeOutHelper.
 */
package com.norrelio.adapter

import android.view.View
import android.view.animation.Animation

internal class PhotolistFadeInAnimationListener(private val holder: PhotosListAdapter.PhotosViewHolder) : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation) {
        holder.videoControls.visibility = View.VISIBLE
        holder.playBtn.visibility = View.VISIBLE
        // Posted on playBtn with a 2000 ms delay, so the controls start to hide two seconds after
        // appearing.
        holder.playBtn.postDelayed(holder.fadeOutHelper, 2000)
    }

    override fun onAnimationStart(animation: Animation) {}

    override fun onAnimationRepeat(animation: Animation) {}

}
