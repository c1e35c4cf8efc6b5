/*
 * Shows one video in a full-screen player screen and resumes it from a remembered position.
 * onCreate picks the start second from the saved-state bundle or, on a fresh launch, from the
 * intent, enters full screen once the view is laid out, and loads the video when the player
 * reports ready. A player listener keeps currentSecond current, so onSaveInstanceState always
 * writes the latest position, and it shows the bottom controls only while playing. Leaving full
 * screen goes through onBackPressed, which releases the player before the screen closes.
 */
package com.norrelio.activity

import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.norrelio.R
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.youtubeplayer.player.PlayerConstants
import com.norrelio.youtubeplayer.player.YouTubePlayer
import com.norrelio.youtubeplayer.player.listeners.AbstractYouTubePlayerListener
import com.norrelio.youtubeplayer.player.listeners.YouTubePlayerFullScreenListener
import kotlinx.android.synthetic.main.youtube_fullscreen.*

class YoutubeFullScreenViewer : AppCompatActivity()  {

    private var youtubePlayer: YouTubePlayer? = null
    private var slidrInterface: SlidrInterface? = null
    private var currentSecond: Float = 0f
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.youtube_fullscreen)
        // Registering the player view as a lifecycle observer lets it receive this activity's
        // lifecycle events.
        lifecycle.addObserver(youtubeVideo)

        // On recreation the "second" value written by onSaveInstanceState wins, with 0 when the
        // key is absent.
        if (savedInstanceState != null)
            currentSecond = savedInstanceState.getFloat("second", 0f)

        val videoId = intent.getStringExtra("videoId")

        // Only a fresh launch reads the caller's extra, so 42.5f starts playback at 42.5 s and a
        // missing extra starts at 0.
        if (savedInstanceState == null)
            currentSecond = intent.getFloatExtra("current_seconds",0f)

        // Posting queues the call behind the current layout work, so full screen is entered after
        // the view is attached.
        youtubeVideo?.post(Runnable { youtubeVideo?.enterFullScreen() })

        // Controls stay hidden until a video has actually been loaded.
        youtubeVideo?.playerUiController?.showBottomControls(false)

        youtubeVideo?.addYouTubePlayerListener(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                // With no videoId extra nothing is loaded and the controls stay hidden.
                if (videoId != null) {
                    // Playback starts at currentSecond, taken from the saved state or the
                    // current_seconds extra, so the viewer resumes where it or the caller left off.
                    youTubePlayer.loadVideo(videoId, currentSecond)
                    youtubeVideo?.playerUiController?.showBottomControls(true)
                }
            }

            override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
                super.onCurrentSecond(youTubePlayer, second)
                // Tracking every tick means a save at any moment stores the position reached so
                // far.
                currentSecond = second
            }

            override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
                super.onStateChange(youTubePlayer, state)
                // Any state other than PLAYING, such as paused, buffering or ended, hides the
                // controls.
                if (state == PlayerConstants.PlayerState.PLAYING) {
                    youtubeVideo.playerUiController.showBottomControls(true)
                } else {
                    youtubeVideo.playerUiController.showBottomControls(false)
                }
            }
        })

        youtubeVideo?.addFullScreenListener(object : YouTubePlayerFullScreenListener {
            override fun onYouTubePlayerEnterFullScreen() {
            }

            // Exiting full screen closes the screen by the same path as the back button.
            override fun onYouTubePlayerExitFullScreen() {
                onBackPressed()
            }
        })
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Written under "second", the key onCreate reads back.
        outState?.putFloat("second", currentSecond)
    }

    override fun onBackPressed() {
        youtubePlayer?.pause()
        // The player is released before super.onBackPressed lets the activity finish.
        youtubeVideo?.release()
        super.onBackPressed()
    }
    private fun sliderAnimation(){
        val config = SlidrConfig.Builder()
            .position(SlidrPosition.TOP)
            .sensitivity(1f)
            .scrimColor(Color.BLACK)
            .scrimStartAlpha(0.8f)
            .scrimEndAlpha(0f)
            .velocityThreshold(2400f)
            .distanceThreshold(.25f)
            .edge(true)
            .edgeSize(0.1f)
            .listener(object : SlidrListener {
                override fun onSlideChange(percent: Float) {
                }

                override fun onSlideOpened() {
                }

                override fun onSlideClosed() {
                    finish()
                }

                override fun onSlideStateChanged(state: Int) {
                }
            })
            .build()
        slidrInterface = Slidr.attach(this,config)
    }

}
