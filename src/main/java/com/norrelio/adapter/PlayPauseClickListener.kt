/*
 * A click pauses the holder's video when its media player is playing and starts it otherwise.
 * Without a player, nothing happens.
 */
package com.norrelio.adapter

import android.view.View

internal class PlayPauseClickListener(private val holder: PhotosListAdapter.PhotosViewHolder):
    View.OnClickListener {
    override fun onClick(view: View?) {
        if (holder.mediaPlayer != null) {
           if(holder.mediaPlayer!!.isPlaying)
               holder.mVideoView?.pause()
            else
                holder.mVideoView?.start()
        }
    }
}
