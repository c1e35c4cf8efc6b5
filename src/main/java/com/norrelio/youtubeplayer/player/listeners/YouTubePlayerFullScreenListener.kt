/*
 * YouTubePlayerView calls these after each real switch into or out of full screen.
 */
package com.norrelio.youtubeplayer.player.listeners

interface YouTubePlayerFullScreenListener {
    fun onYouTubePlayerEnterFullScreen()

    fun onYouTubePlayerExitFullScreen()
}
