/*
 * Plays one video full screen in a looping TextureVideoView, sized to the screen width and loaded
 * through the application's proxy URL. Once the player is prepared, the MediaPlayer is stored in a
 * field and the seek bar is set up. An UpdateTime runnable then reposts itself every 200 ms on the
 * shared handler, copying the playback position into the seek bar. shouldUpdateTime is the shared
 * gate: starting a seek clears it, ending a seek sets it and posts a fresh ticker, and onDestroy
 * clears it and removes pending posts.
 */
package com.norrelio.activity

import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.util.CommonUtils
import com.norrelio.util.TextureVideoView
import com.norrelio.youtubeplayer.ui.views.SeekBarListener
import com.norrelio.youtubeplayer.ui.views.YoutubeSeekbar

/**
 * This class is used to play video in fullscreen
 */
class VideoFullScreenViewer : AppCompatActivity() {

    /**
     * Null until onPrepared runs; every use goes through ?. so pause, resume and volume calls made
     * before preparation are skipped.
     */
    var mediaPlayer: MediaPlayer? = null
    var handler: Handler = Handler()
    /**
     * Checked at the start of each UpdateTime run; while false, that runnable returns without
     * reposting, which ends its chain.
     */
    var shouldUpdateTime = true
    /**
     * Playback position in milliseconds, saved in onPause and sought back in onResume.
     */
    private var currentSecond: Int = 0
    private var isMute = false

    /**
     * API is called when Activity is created
     * @param savedInstanceState get from backstack where activity is killed
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_fullscreen)
        // Set video aspect ratio
        val windowWidth: Int = CommonUtils.getScreenWidth(this)
        val videoUrl = intent.getStringExtra("videoUrl")
        val videoHeight: Int = intent.getIntExtra("height", 0)
        val videoWidth: Int = intent.getIntExtra("width", 0)
        findViewById<TextureVideoView>(R.id.videoView).layoutParams.width = windowWidth
        // Keeps the source aspect ratio at full screen width; e.g. a 1280x720 video on a
        // 1080-pixel-wide screen gets 720*1080/1280 = 607 pixels, because integer division
        // truncates.
        findViewById<TextureVideoView>(R.id.videoView).layoutParams.height =
            videoHeight * windowWidth / videoWidth
        findViewById<TextureVideoView>(R.id.videoView).setOnPreparedListener(object :
            MediaPlayer.OnPreparedListener {
            override fun onPrepared(mp: MediaPlayer?) {
                // Looping means playback never completes, so the ticker keeps running until a seek
                // or destroy stops it.
                mp!!.isLooping = true
                mp.start()
                mediaPlayer = mp

                val duration = mp.duration

                findViewById<YoutubeSeekbar>(R.id.playerSeekbar).videoDurationTextView.text =
                    CommonUtils.getTimeString(duration)

                initSeekbar(duration)
                // The first ticker starts only here, after mediaPlayer is assigned.
                handler.post(UpdateTime())
                // Applies the current isMute to the new player, since taps made before preparation
                // only changed the flag and the icon.
                setVolume()
            }
        })

        // Retrieve proxy url
        val proxyUrl = NorrelioApplication.getProxy().getProxyUrl(videoUrl)
        // The prepared listener is registered above, so it is already in place when this path
        // finishes preparing.
        findViewById<TextureVideoView>(R.id.videoView).setVideoPath(proxyUrl)

        // Set clickhandler for back button
        val fullscreenBtn = findViewById<ImageView>(R.id.fullscreenButton)
        fullscreenBtn?.setOnClickListener {
            onBackPressed()
        }

        // Toggle mute on click
        val muteUnmuteBtn = findViewById<ImageView>(R.id.muteUnmute)
        muteUnmuteBtn?.setOnClickListener {
            isMute = !isMute
            setVolume()
        }

    }

    /**
     * API to set Volume as mute or unmute
     */
    private fun setVolume() {
        val volume: Float = if (isMute) 0f else 100f
        mediaPlayer?.setVolume(volume, volume)
        val muteUnmuteBtn = findViewById<ImageView>(R.id.muteUnmute)
        // The icon follows the same flag as the volume, so the button always shows the current
        // state.
        muteUnmuteBtn?.setImageResource(if (isMute) R.drawable.mute else R.drawable.unmute)
    }

    /**
     * API to pause video while in background
     */
    override fun onPause() {
        super.onPause()
        mediaPlayer?.pause()
        // Keeps the previous value when no player exists yet.
        currentSecond = mediaPlayer?.currentPosition ?: currentSecond
    }

    /**
     * API to resume video when activity onResume
     */
    override fun onResume() {
        super.onResume()
        // On first launch mediaPlayer is still null, so both calls are skipped and onPrepared
        // starts playback instead.
        mediaPlayer?.seekTo(currentSecond)
        mediaPlayer?.start()
    }

    /**
     * API to stop the seekbar ticker when the activity is destroyed
     */
    override fun onDestroy() {
        shouldUpdateTime = false
        // A null token removes every pending post on this handler, so no ticker touches views
        // after destruction.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * API is called when back press is clicked
     */
    override fun onBackPressed() {
        // Stops playback before the activity finishes and slides down.
        mediaPlayer?.pause()
        super.onBackPressed()
        overridePendingTransition(0, R.anim.slide_down)
    }

    /**
     * API to set seekbar state (progress and total time)
     */
    private fun initSeekbar(duration: Int) {
        findViewById<YoutubeSeekbar>(R.id.playerSeekbar).setMaxDuration(duration)
        findViewById<YoutubeSeekbar>(R.id.playerSeekbar).setSeekBarListener(object :
            SeekBarListener {
            override fun onSeekStarted() {
                // Stops the ticker while the user drags, so it does not overwrite the thumb
                // position.
                shouldUpdateTime = false
            }

            override fun onSeek(videoTimestamp: Int) {
                mediaPlayer?.seekTo(videoTimestamp)
                // The restart is posted to the seek bar's queue so it runs after the current event
                // is handled; the new ticker's first run is 200 ms later.
                findViewById<YoutubeSeekbar>(R.id.playerSeekbar).post(object : Runnable {
                    override fun run() {
                        shouldUpdateTime = true
                        handler.postDelayed(UpdateTime(), 200)
                    }
                })
            }

        })
    }

    /**
     * API to set current time in textview
     */
    inner class UpdateTime : Runnable {
        override fun run() {

            // Returning without reposting ends this chain; a new instance is posted after each
            // seek.
            if (!shouldUpdateTime)
                return

            // Keeps polling every 200 ms until the player is assigned.
            if (mediaPlayer == null) {
                handler.postDelayed(this, 200)
                return
            }

            // Any exception from the player or views is swallowed, so the ticker still reposts
            // itself below.
            try {
                val pos = mediaPlayer?.currentPosition
                    ?: throw java.lang.NullPointerException("mediaPlayer cannot be null")
                val timeString = CommonUtils.getTimeString(pos)
                findViewById<YoutubeSeekbar>(R.id.playerSeekbar).videoCurrentTimeTextView.text =
                    timeString
                findViewById<YoutubeSeekbar>(R.id.playerSeekbar).setCurrentProgress(pos)
            } catch (e: Exception) {

            }
            handler.postDelayed(this, 200)
        }
    }
}
