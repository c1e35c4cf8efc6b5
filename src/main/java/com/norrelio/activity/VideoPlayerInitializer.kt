/*
 * Player-initialize callback shared through one companion instance. Each player it receives gets a
 * BufferingProgressListener, which detaches once buffering is complete.
 */
package com.norrelio.activity

import android.media.MediaPlayer
import com.norrelio.util.VideoPlayerGLSurfaceView

class VideoPlayerInitializer : VideoPlayerGLSurfaceView.PlayerInitializeCallback
{
    companion object
    {
        val instance = VideoPlayerInitializer()
    }

    override fun initPlayer(player: MediaPlayer) {
        player.setOnBufferingUpdateListener(BufferingProgressListener(player))
    }
}
