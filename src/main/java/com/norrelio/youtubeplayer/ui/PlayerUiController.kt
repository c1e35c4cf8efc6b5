/*
 * Inflates the control bar and acts as a player listener. onReady stores the player, and
 * onStateChange records whether it is playing and swaps the button icon. A tap on play/pause then
 * sends pause or play to match. Until onReady arrives the player is null, and taps do nothing.
 */
package com.norrelio.youtubeplayer.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.norrelio.R
import com.norrelio.youtubeplayer.player.PlayerConstants
import com.norrelio.youtubeplayer.player.YouTubePlayer
import com.norrelio.youtubeplayer.player.listeners.AbstractYouTubePlayerListener

/**
 * The bottom bar of the player view: play/pause, and a button that toggles full screen.
 */
class PlayerUiController(parent: ViewGroup, onFullScreenClick: () -> Unit) : AbstractYouTubePlayerListener() {

    /**
     * Not attached here (false); the owning view adds rootView itself.
     */
    val rootView: View = LayoutInflater.from(parent.context).inflate(R.layout.youtube_player_controls, parent, false)
    private val playPauseButton = rootView.findViewById<View>(R.id.youtube_player_play_pause) as ImageView
    private var player: YouTubePlayer? = null
    private var isPlaying = false

    init {
        playPauseButton.setOnClickListener {
            player?.let { if (isPlaying) it.pause() else it.play() }
        }
        // If the layout has no full screen button, the safe call leaves the toggle unwired.
        rootView.findViewById<View>(R.id.youtube_player_full_screen)?.setOnClickListener { onFullScreenClick() }
    }

    fun showBottomControls(show: Boolean) {
        rootView.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onReady(youTubePlayer: YouTubePlayer) {
        player = youTubePlayer
    }

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
        // Every state except PLAYING counts as not playing, so the play icon shows and a tap sends
        // play.
        isPlaying = state == PlayerConstants.PlayerState.PLAYING
        playPauseButton.setImageResource(if (isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
    }
}
