/*
 * Stops listening to a MediaPlayer's buffering once it reports 100 percent by removing itself from
 * that player.
 */
package com.norrelio.activity

import android.media.MediaPlayer

class BufferingProgressListener(private val player: MediaPlayer) : MediaPlayer.OnBufferingUpdateListener {
    override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int)
    {
        if (percent == 100)
        {
            player.setOnBufferingUpdateListener(null)
        }
    }
}
