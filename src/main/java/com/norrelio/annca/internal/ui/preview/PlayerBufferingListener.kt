/*
 * Removes itself as the buffering listener once an update reports 100 percent, so later updates
 * are not delivered to it.
 */
package com.norrelio.annca.internal.ui.preview

import android.media.MediaPlayer

class PlayerBufferingListener(val mediaPlayer: MediaPlayer):MediaPlayer.OnBufferingUpdateListener{
     override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {
         if(percent==100){
             mediaPlayer.setOnBufferingUpdateListener(null)
         }
     }
}
