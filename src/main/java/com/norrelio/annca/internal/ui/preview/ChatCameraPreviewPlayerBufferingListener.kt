/*
 * Watches buffering progress and unregisters itself from its player at 100 percent, so later
 * updates are not delivered.
 */
package com.norrelio.annca.internal.ui.preview

import android.media.MediaPlayer

internal class ChatCameraPreviewPlayerBufferingListener(private val player: MediaPlayer) : MediaPlayer.OnBufferingUpdateListener {
    override fun onBufferingUpdate(player1: MediaPlayer, percent: Int) {
        // Stop listening once the video is fully buffered
        if (percent == 100) {
            // Clears the listener on the player captured at construction, not on the callback's
            // argument.
            player.setOnBufferingUpdateListener(null)
        }
    }
}
