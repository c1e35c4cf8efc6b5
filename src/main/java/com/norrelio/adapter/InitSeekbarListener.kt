/*
 * Stops the adapter's time updates when a drag starts, and seeks the holder's video when the drag
 * ends.
 */
package com.norrelio.adapter

import com.norrelio.youtubeplayer.ui.views.SeekBarListener

internal class InitSeekbarListener(val adapter: PhotosListAdapter, val holder: PhotosListAdapter.PhotosViewHolder) : SeekBarListener {

    override fun onSeek(progress: Int) {

        holder.mVideoView?.seekTo(progress)

        // Resuming time updates is posted to the seek bar, so it runs after the current event
        // finishes.
        holder.playerSeekbar.post(InitSeekbarOnSeekRunnable(this));

    }

    override fun onSeekStarted() {

        adapter.shouldUpdateTime = false

    }

}
