package com.norrelio.youtubeplayer.player.listeners

import com.norrelio.youtubeplayer.player.PlayerConstants
import com.norrelio.youtubeplayer.player.YouTubePlayer

/**
 * Player events; override only the ones needed.
 */
abstract class AbstractYouTubePlayerListener {

    /**
     * The player can take commands from now on.
     */
    open fun onReady(youTubePlayer: YouTubePlayer) {}

    open fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {}

    /**
     * The playback position, about once a second while playing.
     */
    open fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {}
}
