/*
 * A single shared instance that attaches a new buffering listener, bound to that same player, each
 * time the surface view initialises a player.
 */
package com.norrelio.annca.internal.ui.preview

import android.media.MediaPlayer

import com.norrelio.util.VideoPlayerGLSurfaceView

internal object ChatCameraPreviewPlayerInitializer : VideoPlayerGLSurfaceView.PlayerInitializeCallback {
    override fun initPlayer(player: MediaPlayer) {
        player.setOnBufferingUpdateListener(ChatCameraPreviewPlayerBufferingListener(player))
    }
}
