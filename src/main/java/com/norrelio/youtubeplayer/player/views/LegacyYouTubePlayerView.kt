package com.norrelio.youtubeplayer.player.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.norrelio.youtubeplayer.player.PlayerConstants
import com.norrelio.youtubeplayer.player.YouTubePlayer
import com.norrelio.youtubeplayer.player.listeners.AbstractYouTubePlayerListener

/**
 * Stand-in for the web (iframe) YouTube player, which needs YouTube's servers. It shows the video
 * id, keeps the player state and a playback clock, and reports them to the listeners as the web
 * player does: onReady once the view is on screen, state changes, and the current second while
 * playing. The lifecycle reaches it through LegacyYouTubePlayerView_LifecycleAdapter.
 */
class LegacyYouTubePlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs), LifecycleObserver {

    private val listeners = LinkedHashSet<AbstractYouTubePlayerListener>()
    private val screen = TextView(context)
    private val player = StandInPlayer()
    private var isReady = false
    private var isReleased = false

    /**
     * False between ON_STOP and ON_RESUME: play() is refused while the screen is in the background.
     */
    private var canPlay = true

    init {
        setBackgroundColor(Color.BLACK)
        screen.setTextColor(Color.WHITE)
        screen.gravity = Gravity.CENTER
        addView(screen, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun addYouTubePlayerListener(listener: AbstractYouTubePlayerListener): Boolean = listeners.add(listener)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Like the web player, the player is ready some time after the view is shown, so listeners
        // added right after inflation still get onReady.
        post {
            if (!isReady && !isReleased) {
                isReady = true
                listeners.toList().forEach { it.onReady(player) }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    internal fun onResume() {
        canPlay = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    internal fun onStop() {
        player.pause()
        canPlay = false
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        player.stopClock()
        listeners.clear()
        isReleased = true
    }

    private inner class StandInPlayer : YouTubePlayer, Runnable {
        private var videoId: String? = null
        private var second = 0f
        private var volumePercent = 100
        private var state = PlayerConstants.PlayerState.UNSTARTED

        override fun loadVideo(videoId: String, startSeconds: Float) {
            cueVideo(videoId, startSeconds)
            play()
        }

        override fun cueVideo(videoId: String, startSeconds: Float) {
            cue(videoId, startSeconds)
            setState(PlayerConstants.PlayerState.VIDEO_CUED)
        }

        override fun play() {
            if (videoId == null || isReleased || !canPlay || state == PlayerConstants.PlayerState.PLAYING) return
            setState(PlayerConstants.PlayerState.PLAYING)
            postDelayed(this, 1000)
        }

        override fun pause() {
            if (state != PlayerConstants.PlayerState.PLAYING) return
            stopClock()
            setState(PlayerConstants.PlayerState.PAUSED)
        }

        override fun setVolume(volumePercent: Int) {
            this.volumePercent = volumePercent.coerceIn(0, 100)
            showVideo()
        }

        /**
         * One tick of the playback clock.
         */
        override fun run() {
            second += 1f
            listeners.toList().forEach { it.onCurrentSecond(this, second) }
            postDelayed(this, 1000)
        }

        fun stopClock() {
            removeCallbacks(this)
        }

        private fun cue(videoId: String, startSeconds: Float) {
            stopClock()
            this.videoId = videoId
            second = startSeconds
            showVideo()
        }

        private fun showVideo() {
            screen.text = if (volumePercent == 0) "YouTube video $videoId (muted)" else "YouTube video $videoId"
        }

        private fun setState(newState: PlayerConstants.PlayerState) {
            state = newState
            listeners.toList().forEach { it.onStateChange(this, newState) }
        }
    }
}
