/*
 * Toggles the app-wide mute flag from a feed video's mute button, updating the icon and, when a
 * player is attached, its volume.
 */
package com.norrelio.adapter

import android.view.View

import com.norrelio.R
import com.norrelio.constants.SharedData

internal class VideoMuteClickListener(private val holder: NewClubsAdapter.RecentFeedViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        if (SharedData.isVideoMute) {
            holder.mMuteUnmuteImageView.setImageResource(R.drawable.unmute)
            if (holder.mediaPlayer != null)
                holder.mediaPlayer!!.setVolume(1f, 1f)
        } else {
            holder.mMuteUnmuteImageView.setImageResource(R.drawable.mute)
            if (holder.mediaPlayer != null)
                holder.mediaPlayer!!.setVolume(0f, 0f)
        }
        // The flag flips last, so the branches above read the old state: a muted video is switched
        // back to full volume.
        SharedData.isVideoMute = !SharedData.isVideoMute
    }
}
