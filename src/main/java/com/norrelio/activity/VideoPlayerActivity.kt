/*
 * Streams the "video_url" extra with ExoPlayer in an immersive full-screen PlayerView and closes
 * on a left-edge swipe through Slidr. initializePlayer builds the player and releasePlayer tears
 * it down, paired by API level: onStart and onStop above Android M, onResume and onPause at or
 * below it. releasePlayer first saves the window index and position, and initializePlayer seeks to
 * them when it rebuilds the player, so playback continues where it stopped. A player listener
 * hides the buffering layout once the player reports ready.
 */
package com.norrelio.activity

import android.app.Activity
import android.app.ProgressDialog
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout

import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.norrelio.R
import com.norrelio.model.animationModel.SwipeDownValue
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

class VideoPlayerActivity : Activity() {
    private var player: SimpleExoPlayer? = null
    private var videoUrl: String? = null
    /**
     * Position in milliseconds within currentWindow; both start at 0, so the first start plays
     * from the beginning.
     */
    private var playbackPosition: Long = 0
    private var currentWindow: Int = 0
    private var trackSelector: DefaultTrackSelector? = null
    private var lastSeenTrackGroupArray: TrackGroupArray? = null
    private var slidrInterface: SlidrInterface? = null
    private lateinit var progressDialog: ProgressDialog
    private lateinit var mediaDataSourceFactory: DataSource.Factory
    val bandwidthMeter = DefaultBandwidthMeter()
    /**
     * Shared by each DefaultTrackSelector created in initializePlayer.
     */
    private val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Hides the status and navigation bars and lays content out under them; sticky immersive
        // lets a swipe reveal the bars only briefly.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY

        // videoUrl must be set before initializePlayer, which runs later in onStart or onResume.
        getData()
        setContentView(R.layout.activity_video_player)
        animateCameraPreview()
    }

    fun getData() {
        // When the extra is absent, videoUrl keeps its previous value.
        if (intent != null && intent!!.hasExtra("video_url")) {
            videoUrl = intent!!.getStringExtra("video_url")
            Timber.d("video_chat:" + videoUrl)
        }
    }

    private fun initializePlayer() {
        trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

        // User agent string sent by the data source on its HTTP requests.
        val userAgent = Util.getUserAgent(this, "mediaPlayerSample")
        mediaDataSourceFactory = DefaultDataSourceFactory(
            this,
            userAgent
        )

        // ExtractorMediaSource reads a single media file through the data source factory built
        // above.
        val mediaSource = ExtractorMediaSource.Factory(mediaDataSourceFactory)
            .createMediaSource(Uri.parse(videoUrl))

        player = ExoPlayerFactory.newSimpleInstance(this, trackSelector)
        // Restores the position saved by releasePlayer.
        player!!.seekTo(currentWindow, playbackPosition)

        player?.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_IDLE -> {
                    }
                    Player.STATE_BUFFERING -> Timber.d("buffering video")

                    // Only STATE_READY changes the UI; the other states leave the buffering
                    // overlay as it is.
                    Player.STATE_READY -> dissmissDialog()
                    Player.STATE_ENDED -> {
                    }
                }
            }

        })
        // Both resets are false, so prepare keeps the seek made above instead of returning to the
        // default position.
        player!!.prepare(mediaSource, false, false)
        // Playback starts as soon as enough data is buffered.
        player!!.playWhenReady = true
        findViewById<PlayerView>(R.id.playerView).setShutterBackgroundColor(Color.TRANSPARENT)
        // The view is bound to the new instance each time the player is rebuilt.
        findViewById<PlayerView>(R.id.playerView).setPlayer(player)
        findViewById<PlayerView>(R.id.playerView).requestFocus()
        lastSeenTrackGroupArray = null
    }

    private fun showBuffuringDialog() {
        progressDialog = ProgressDialog(this)
        progressDialog.setTitle("Buffering...")
        progressDialog.show()
    }

    private fun dissmissDialog() {
        // Nothing in this class makes the overlay visible again, so later buffering leaves it
        // hidden.
        findViewById<RelativeLayout>(R.id.bufferingRelativeLayout).visibility = View.GONE
    }

    private fun updateStartPosition() {
        player?.let {
            // Saved here so the next initializePlayer resumes at this window and position.
            playbackPosition = it.currentPosition
            currentWindow = it.currentWindowIndex
            it.playWhenReady = it.playWhenReady
        }
    }

    private fun releasePlayer() {
        // Must run before release, because the position is read from the live player.
        updateStartPosition()
        player!!.release()
        trackSelector = null
    }

    override fun onStart() {
        super.onStart()
        // Above M the player lives from start to stop, so it keeps playing while the activity is
        // visible but not focused; at or below M, onResume and onPause handle it.
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            initializePlayer()
        }
    }

    public override fun onResume() {
        super.onResume()
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            initializePlayer()
        }
    }

    public override fun onPause() {
        super.onPause()
        // Pairs with the initializePlayer call in onResume on the same API levels.
        if (Util.SDK_INT <= Build.VERSION_CODES.M) {
            releasePlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > Build.VERSION_CODES.M) {
            releasePlayer()
        }
    }

    fun animateCameraPreview() {
        // The built config is passed to Slidr.attach, so these thresholds and the listener take
        // effect.
        val config = SlidrConfig.Builder()
            .position(SlidrPosition.LEFT)
            .sensitivity(1f)
            .scrimColor(Color.BLACK)
            .scrimStartAlpha(0.8f)
            .scrimEndAlpha(0f)
            .velocityThreshold(2400f).distanceThreshold(.25f).edge(true).edgeSize(0.4f)
            .listener(object : SlidrListener {
                override fun onSlideStateChanged(state: Int) {
                    // Each slide state change posts SwipeDownValue(1f, 1f) on the default EventBus
                    // for any subscriber.
                    EventBus.getDefault().post(SwipeDownValue(1f, 1f))
                }

                override fun onSlideClosed() {
                    // A completed slide closes the activity through the normal back path.
                    onBackPressed()
                }

                override fun onSlideOpened() {}

                override fun onSlideChange(percent: Float) {}

            })
            .build()

        // Runs in onCreate after setContentView; the returned interface is kept in a field.
        slidrInterface = Slidr.attach(this, config)
    }
}
