/*
 * A click flips the app-wide mute flag and sets the holder's icon and player volume to match the
 * new state.
 */
package com.norrelio.adapter

import android.view.View

import com.norrelio.R
import com.norrelio.constants.SharedData

internal class MuteToggleClickListener(private val holder:PhotosListAdapter.PhotosViewHolder): View.OnClickListener {
    override fun onClick(view: View?) {
        // Both branches read the value from before the click, which is why the flag is flipped
        // only afterwards.
        if (SharedData.isVideoMute) {
            holder.mMuteUnmuteImageView.setImageResource(R.drawable.unmute)
            holder.mediaPlayer?.setVolume(1f, 1f)
        } else {
            holder.mMuteUnmuteImageView.setImageResource(R.drawable.mute)
            holder.mediaPlayer?.setVolume(0F, 0F)
        }
        SharedData.isVideoMute = !SharedData.isVideoMute
    }
}
