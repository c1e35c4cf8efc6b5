/*
 * On a tap over a photo row, toggles the mute setting and applies it to the row's media player and
 * its icon. The flag is kept in SharedData, not on the holder.
 */
package com.norrelio.adapter

import android.view.View

import com.ablanco.zoomy.TapListener
import com.norrelio.R
import com.norrelio.constants.SharedData

import timber.log.Timber

internal class PhotosZoomyTapListener(private val holder : PhotosListAdapter.PhotosViewHolder): TapListener {
    override fun onTap(view: View?) {
        try {

            // With no media player there is nothing to toggle.
            if (holder.mediaPlayer == null || (!holder.mediaPlayer!!.isPlaying && holder.mediaPlayer!!.isPlaying())) {
                return
            }

            if (SharedData.isVideoMute) {
                SharedData.isVideoMute = false
                // Sound on: full volume on both channels, with the mute drawable shown.
                holder.mMuteUnmuteImageView.setImageResource(R.drawable.mute)
                holder.mediaPlayer?.setVolume(1f, 1f)
            } else {
                SharedData.isVideoMute = true
                holder.mMuteUnmuteImageView.setImageResource(R.drawable.unmute)
                // Sound off: both channels go to zero.
                holder.mediaPlayer?.setVolume(0F, 0F)
            }
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }
}
