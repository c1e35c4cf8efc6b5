/*
 * Releases the constructor's MediaPlayer when playback completes, regardless of which player the
 * callback reports.
 */
package com.norrelio.activity

import android.media.MediaPlayer

internal class ReleaseOnCompletionListener : MediaPlayer.OnCompletionListener {

    private val mp: MediaPlayer

    constructor(mp: MediaPlayer) {
        this.mp = mp
    }

    override fun onCompletion(player: MediaPlayer) {
        mp.release()
    }
}
