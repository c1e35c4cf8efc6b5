/*
 * Defines the four named playback states, nested in a constants object.
 */
package com.norrelio.youtubeplayer.player

object PlayerConstants {

    enum class PlayerState {
        UNSTARTED, VIDEO_CUED, PLAYING, PAUSED
    }
}
