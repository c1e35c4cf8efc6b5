package com.norrelio.youtubeplayer.player.utils

import com.norrelio.youtubeplayer.player.YouTubePlayer

object YouTubePlayerUtils {

    /**
     * Plays the video at once when canLoad is true, otherwise only cues it.
     */
    @JvmStatic
    fun loadOrCueVideo(youTubePlayer: YouTubePlayer, canLoad: Boolean, videoId: String, startSeconds: Float) {
        if (canLoad) {
            youTubePlayer.loadVideo(videoId, startSeconds)
        } else {
            youTubePlayer.cueVideo(videoId, startSeconds)
        }
    }
}
