package com.norrelio.youtubeplayer.player

/**
 * Controls the video of a [com.norrelio.youtubeplayer.player.views.YouTubePlayerView]; handed to
 * listeners in onReady.
 */
interface YouTubePlayer {
    /**
     * Loads the video and starts playing it at startSeconds.
     */
    fun loadVideo(videoId: String, startSeconds: Float)

    /**
     * Loads the video at startSeconds without playing it.
     */
    fun cueVideo(videoId: String, startSeconds: Float)

    fun play()

    fun pause()

    /**
     * @param volumePercent 0 to 100
     */
    fun setVolume(volumePercent: Int)
}
