package com.norrelio.activity

import android.media.MediaPlayer

/**
 * Releases the sound effect player once playback completes.
 */

class ChatSoundEffectCompletionListener(private val mp: MediaPlayer) : MediaPlayer.OnCompletionListener {
    override fun onCompletion(player: MediaPlayer?) {
        // Releases the constructor's player, not the callback argument; it cannot play again.
        mp.release()
    }
}
