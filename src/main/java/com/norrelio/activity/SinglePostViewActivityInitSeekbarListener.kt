/*
 * Links the seek bar to the post video. Starting a drag stops the activity's time updates. A seek
 * moves the video, then posts SinglePostViewActivityOnSeekRunnable to the seek bar so the updates
 * resume.
 */
package com.norrelio.activity

import com.norrelio.R
import com.norrelio.util.TextureVideoView
import com.norrelio.youtubeplayer.ui.views.SeekBarListener
import com.norrelio.youtubeplayer.ui.views.YoutubeSeekbar

    class SinglePostViewActivityInitSeekbarListener(private val activity: SinglePostViewActivity) : SeekBarListener {

        override fun onSeek(progress: Int) {
            val mVideoView = activity.findViewById<TextureVideoView>(R.id.post_video_view)
            mVideoView?.seekTo(progress);
            activity.findViewById<YoutubeSeekbar>(R.id.playerSeekbar).post(SinglePostViewActivityOnSeekRunnable(activity))
        }

        override fun onSeekStarted() {
            activity.shouldUpdateTime = false
        }
    }
