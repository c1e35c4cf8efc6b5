/*
 * Keeps video playback and the seek bar in step. Starting a seek clears the adapter-wide
 * shouldUpdateTime flag, which pauses time updates for every holder. onSeek moves the video, then
 * re-enables updates and queues an UpdateTime for this holder 200 ms later.
 */
package com.norrelio.adapter

import com.norrelio.youtubeplayer.ui.views.SeekBarListener

class RecentFeedSeekbarListener(private val holder: NewClubsAdapter.RecentFeedViewHolder) : SeekBarListener {

    override fun onSeek(progress: Int) {
        holder.mVideoView.seekTo(progress)
        // Re-enabling is posted to the seek bar's queue, so it runs after the current UI work
        // instead of inside the seek callback.
        holder.youtubeSeekbar.post(object : Runnable {
            override fun run() {
                NewClubsAdapter.shouldUpdateTime = true
                NewClubsAdapter.handler.postDelayed(NewClubsAdapter.Companion.UpdateTime(holder), 200)
            }
        })
    }

    override fun onSeekStarted() {
        NewClubsAdapter.shouldUpdateTime = false
    }
}
