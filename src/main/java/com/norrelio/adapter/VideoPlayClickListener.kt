/*
 * Toggles a feed video between playing and paused, checking state on the holder's media player but
 * acting through its video view.
 */
package com.norrelio.adapter

import android.view.View

import timber.log.Timber

internal class VideoPlayClickListener(private val holder: NewClubsAdapter.RecentFeedViewHolder) : View.OnClickListener {

    override fun onClick(view: View) {
        if (holder.mediaPlayer != null) {
            // A player in an invalid state throws IllegalStateException, which is logged, and the
            // tap is ignored.
            try {
                if (holder.mediaPlayer!!.isPlaying) {
                    holder.mVideoView.pause()
                } else {
                    holder.mVideoView.start()
                }
            } catch (e: IllegalStateException) {
                Timber.e(e)
            }
        }
    }
}
