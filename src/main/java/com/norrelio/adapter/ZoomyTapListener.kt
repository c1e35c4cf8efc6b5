/*
 * Toggles the app-wide mute flag when a feed video is tapped, setting the player's volume to match
 * and swapping the mute button's icon. Any exception is logged and the tap is ignored.
 */
package com.norrelio.adapter

import android.view.View

import com.ablanco.zoomy.TapListener
import com.norrelio.R
import com.norrelio.constants.SharedData

import timber.log.Timber

internal class ZoomyTapListener(private val holder: NewClubsAdapter.RecentFeedViewHolder) : TapListener {

    override fun onTap(view: View) {
        try {
            // Nothing changes unless the holder has a media player.
            if (holder.mediaPlayer != null &&
                    (holder.mediaPlayer!!.isPlaying || !holder.mediaPlayer!!.isPlaying)) {
                // A muted flag is cleared and the volume set to 1; an unmuted one is set and the
                // volume dropped to 0.
                if (SharedData.isVideoMute) {
                    SharedData.isVideoMute = false
                    holder.mMuteUnmuteImageView.setImageResource(R.drawable.mute)
                    if (holder.mediaPlayer != null) {
                        holder.mediaPlayer!!.setVolume(1f, 1f)
                    }
                } else {
                    SharedData.isVideoMute = true
                    holder.mMuteUnmuteImageView.setImageResource(R.drawable.unmute)
                    if (holder.mediaPlayer != null) {
                        holder.mediaPlayer!!.setVolume(0f, 0f)
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
