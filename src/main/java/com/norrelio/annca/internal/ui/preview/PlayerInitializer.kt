/*
 * A single shared object that attaches a new PlayerBufferingListener to each player passed to
 * initPlayer.
 */
package com.norrelio.annca.internal.ui.preview

import android.media.MediaPlayer
import com.norrelio.util.VideoPlayerGLSurfaceView

internal object PlayerInitializer : VideoPlayerGLSurfaceView.PlayerInitializeCallback {
    override fun initPlayer(mediaPlayer: MediaPlayer) {
        mediaPlayer.setOnBufferingUpdateListener(PlayerBufferingListener(mediaPlayer))
    }
}
