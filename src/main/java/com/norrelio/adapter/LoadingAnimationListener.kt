/*
 * When the holder's loading animation ends, this hides the loading view and applies the app-wide
 * mute setting to the mute icon and the player volume. It then starts the video. Repeat and start
 * events are ignored.
 */
package com.norrelio.adapter

import android.view.View
import android.view.animation.Animation

import com.norrelio.R
import com.norrelio.constants.SharedData

import timber.log.Timber

class LoadingAnimationListener(private val holder: PhotosListAdapter.PhotosViewHolder):Animation.AnimationListener {
    override fun onAnimationRepeat(animation: Animation?) {

    }

    override fun onAnimationEnd(animation: Animation?) {
        holder.loadingVideo.clearAnimation()
        holder.loadingVideo.visibility = View.GONE
        // Errors from the player or view calls are logged, so they do not propagate out of the
        // animation callback.
        try {
            if (SharedData.isVideoMute) {
                holder.mMuteUnmuteImageView.setImageResource(R.drawable.mute)
                holder.mediaPlayer?.setVolume(0F, 0F)
            } else {
                holder.mMuteUnmuteImageView.setImageResource(R.drawable.unmute)
                holder.mediaPlayer?.setVolume(1f, 1f)
            }
            holder.mVideoView?.start()
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }

    override fun onAnimationStart(animation: Animation?) {

    }
}
