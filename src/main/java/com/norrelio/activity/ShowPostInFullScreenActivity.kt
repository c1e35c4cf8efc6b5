/*
 * Shows one post's media full screen, choosing the view from the intent extras that onCreate
 * copies into fields. Facebook and Instagram videos play in a plain TextureVideoView from a parsed
 * URI, and their images load through Glide. Other videos play from a local file in a
 * VideoPlayerGLSurfaceView, which gets filterConfig once the player is prepared. Other images are
 * decoded from a local file and sized by aspect-ratio buckets. The lifecycle callbacks look up the
 * GL view each time to start, pause or release its player, and the screen size must be read before
 * any view is sized.
 */
package com.norrelio.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.norrelio.R
import com.norrelio.constants.SharedData
import com.norrelio.model.filter.config.AdjustConfig
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.CommonUtils
import com.norrelio.util.TextureVideoView
import com.norrelio.util.VideoPlayerGLSurfaceView
import com.norrelio.youtubeplayer.player.views.YouTubePlayerView

import java.io.File

import org.wysaid.common.SharedContext
import org.wysaid.nativePort.CGEImageHandler

import timber.log.Timber

/**
 * The extras are kept in fields so the show and play helpers, and the prepared callback that runs
 * later, can read them after onCreate returns.
 */
class ShowPostInFullScreenActivity : AppCompatActivity() {

    companion object {
        val TAG: String = ShowPostInFullScreenActivity::class.java.simpleName
    }

    private var isVideo: Boolean = false
    private var mediaPath: String? = null
    private var filterConfig: String? = null
    private var isYoutube: Boolean = false
    private var isFacebook: Boolean = false
    private var isInstagram: Boolean = false
    private var youtubeId: String? = null
    private var adjustConfig: AdjustConfig? = null
    /**
     * These are the source media's dimensions, defaulting to 0; showVideo and showImg use them
     * only to scale a height at full screen width.
     */
    private var width: Int = 0
    private var height: Int = 0

    /**
     * Set by initScreenWidthAndHeight; they stay 0 if no WindowManager is returned.
     */
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0

    /**
     * Only silderAnimation assigns this, keeping the handle that Slidr.attach returns.
     */
    private var slidrInterface: SlidrInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.show_post_in_full_screen_activity)

        // Must run before the branches below, because every layout size they set is scaled from
        // screenWidth.
        initScreenWidthAndHeight()

        // With no intent, every flag stays false and no media view is set up; only the close
        // button is wired.
        if (intent != null) {
            isVideo = intent.getBooleanExtra("isVideo", false)
            isYoutube = intent.getBooleanExtra("is_youtube", false)
            isFacebook = intent.getBooleanExtra("is_facebook", false)
            isInstagram = intent.getBooleanExtra("is_instagram", false)
            youtubeId = intent.getStringExtra("youtube_id")
            mediaPath = intent.getStringExtra("mediaPath")
            filterConfig = intent.getStringExtra("filterConfig")
            // Within this file, adjustConfig is only read by the debug log below.
            adjustConfig = intent.getParcelableExtra("adjustConfig")

            width = intent.getIntExtra("width", 0)
            height = intent.getIntExtra("height", 0)

            // This is just for debugging
            if (SharedData.DEBUG) Timber.d("Received adjconfig: " + adjustConfig)

            // Facebook and Instagram media are shown in the plain views, local media in the filtered ones
            if (isVideo) {
                if (isFacebook || isInstagram) {
                    showVideo()
                } else {
                    showUI(isVideo)
                    // showUI(true) makes the GL view visible and hides the YouTube view; playVideo
                    // runs only for a non-null path.
                    if (mediaPath != null) playVideo(mediaPath!!)
                }
            } else {
                if (isFacebook || isInstagram) {
                    showImg(mediaPath)
                } else {
                    showImage(mediaPath)
                }
            }
        }

        // The nullable cast lets a layout without the close button skip the listener; closing uses
        // the same transition pair as onBackPressed.
        val closeImage = findViewById<View>(R.id.photo_close) as ImageView?
        closeImage?.setOnClickListener {
            finish()
            overridePendingTransition(R.anim.stay, R.anim.slide_down)
        }
    }

    private fun initScreenWidthAndHeight() {
        // The safe cast yields null instead of throwing, and then both screen sizes stay 0.
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        if (windowManager != null) {
            val metrics = DisplayMetrics()
            // Fills metrics with the display's pixel size, which is later used as the target width
            // for every media view.
            windowManager!!.defaultDisplay.getMetrics(metrics)
            screenWidth = metrics.widthPixels
            screenHeight = metrics.heightPixels
        }
    }

    /**
     * Resumes the GL player if the layout has the view; the safe call skips start when the view
     * has no player yet.
     */
    override fun onResume() {
        super.onResume()

        var player: VideoPlayerGLSurfaceView?
        try {

            player = findViewById<View>(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?
            if (player != null) {
                val videoPlayer = player!!.player
                videoPlayer?.start()
            }
        } catch (e: IllegalStateException) {
            // Both catch blocks only log, and only when SharedData.DEBUG is set, so a player error
            // never interrupts the lifecycle callback.
            if (SharedData.DEBUG) Timber.e(e)
        } catch (e: Exception) {
            if (SharedData.DEBUG) Timber.e(e)
        }

    }

    /**
     * Mirrors onResume but pauses; onResume holds the only start call outside the prepared
     * callback.
     */
    override fun onPause() {
        super.onPause()
        var player: VideoPlayerGLSurfaceView?
        try {

            player = findViewById<View>(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?
            if (player != null) {
                val videoPlayer = player!!.player
                videoPlayer?.pause()
            }
        } catch (e: IllegalStateException) {
            if (SharedData.DEBUG) Timber.e(e)
        } catch (e: Exception) {
            if (SharedData.DEBUG) Timber.e(e)
        }

    }

    /**
     * Pauses again, the same as onPause, so the player is also held while the activity is stopped.
     */
    override fun onStop() {
        super.onStop()
        var player: VideoPlayerGLSurfaceView?
        try {

            player = findViewById<View>(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?
            if (player != null) {
                val videoPlayer = player!!.player
                videoPlayer?.pause()
            }
        } catch (e: IllegalStateException) {
            if (SharedData.DEBUG) Timber.e(e)
        } catch (e: Exception) {
            if (SharedData.DEBUG) Timber.e(e)
        }

    }

    /**
     * Hides the YouTube and GL views, shows the TextureVideoView, and plays mediaPath as a URI
     * rather than as a file path.
     */
    private fun showVideo() {
        val youTubePlayerView = findViewById<View>(R.id.youtubeVideo) as YouTubePlayerView?
        if (youTubePlayerView != null) {
            youTubePlayerView.visibility = View.GONE
        }
        val videoGLSurfaceView = findViewById<View>(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?
        if (videoGLSurfaceView != null){
            videoGLSurfaceView.visibility = View.GONE
        }
        val videoView = findViewById<View>(R.id.videoView) as TextureVideoView
        videoView.visibility = View.VISIBLE

        val videoUri = Uri.parse(mediaPath)
        findViewById<TextureVideoView>(R.id.videoView).setVideoURI(videoUri)
        findViewById<TextureVideoView>(R.id.videoView).layoutParams.width = screenWidth
        // Multiplying before dividing keeps integer precision. For example, a 1080 px screen and a
        // 1920x1080 video give 1080*1080/1920 = 607.
        findViewById<TextureVideoView>(R.id.videoView).layoutParams.height = screenWidth * height / width

        // Playback starts only once the media is prepared, and it loops indefinitely.
        findViewById<TextureVideoView>(R.id.videoView).setOnPreparedListener { mp ->
            mp.isLooping = true
            mp.start()
        }
    }

    /**
     * Sizes the ImageView to screen width by the extras' aspect ratio. For example, 720x1280 media
     * on a 1080 px screen gives 1080*1280/720 = 1920.
     */
    private fun showImg(mediaPath: String?) {
        val imgWidth = screenWidth
        val imgHeight = screenWidth * height / width
        findViewById<ImageView>(R.id.imageView).layoutParams.width = imgWidth
        findViewById<ImageView>(R.id.imageView).layoutParams.height = imgHeight
        val videoView = findViewById<View>(R.id.videoView) as TextureVideoView?
        if (videoView != null)
            videoView.visibility = View.GONE
        val videoGLSurfaceView = findViewById<View>(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?
        if (videoGLSurfaceView != null)
            videoGLSurfaceView.visibility = View.GONE
        val imageView = findViewById<View>(R.id.imageView) as ImageView?
        if (imageView != null)
            imageView.visibility = View.VISIBLE

        // Glide decodes at the view's computed size, and DiskCacheStrategy.ALL caches both the
        // source and the resized data.
        val requestOptions = RequestOptions().override(imgWidth, imgHeight)
                .diskCacheStrategy(DiskCacheStrategy.ALL)

        // mediaPath is passed as a string here, not as a File as in showImage. thumbnail(0.2f)
        // first shows a copy at 20% of the size.
        Glide.with(this)
                .load(mediaPath)
                .thumbnail(0.2f)
                .apply(requestOptions)
                .into(findViewById<View>(R.id.imageView) as ImageView)

    }

    /**
     * Sizes the view from the file's own decoded bounds rather than from the width and height
     * extras.
     */
    private fun showImage(mediaPath: String?) {
        val videoView = findViewById<View>(R.id.videoView) as TextureVideoView?
        if (videoView != null)
            videoView.visibility = View.GONE
        val videoGLSurfaceView = findViewById<View>(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?
        if (videoGLSurfaceView != null)
            videoGLSurfaceView.visibility = View.GONE

        val imageView = findViewById<View>(R.id.imageView) as ImageView?
        if (imageView != null)
            imageView.visibility = View.VISIBLE

        if (mediaPath != null) {

            // Only outWidth and outHeight are read from the returned options, to get the image's
            // pixel size.
            val options = CommonUtils.getJustInBoundsBitmap(mediaPath)
            var imgWidth = options.outWidth
            var imgHeight = options.outHeight

            // On a 1080 px screen, 4000x3000 (1.333) gives height 810, 1920x1080 (1.777) gives
            // 607, 3000x4000 (0.75) gives 1440, and a square image gives 1080. Ratios that match
            // no bucket, such as 0.5625 or 1.2, keep the image's raw pixel size.
            val ratio = imgWidth.toFloat() / imgHeight

            if (ratio >= 1.33f && ratio < 1.77f) {
                imgWidth = screenWidth
                imgHeight = (screenWidth * 0.75f).toInt()// 3/4
            } else if (ratio >= 1.77f) {
                imgWidth = screenWidth
                imgHeight = (screenWidth * 0.5625f).toInt()// 9/16
            } else if (ratio >= 0.74f && ratio < 1f) {//3/4
                imgWidth = screenWidth
                imgHeight = (screenWidth * 1.3333334f).toInt()
            } else if (ratio == 1f) {
                imgWidth = screenWidth
                imgHeight = screenWidth
            }

            findViewById<ImageView>(R.id.imageView).layoutParams.width = imgWidth
            findViewById<ImageView>(R.id.imageView).layoutParams.height = imgHeight

            val requestOptions = RequestOptions().override(imgWidth, imgHeight)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

            // Loads the local file as a bitmap at the bucket size computed above, matching the
            // view's layout size.
            Glide.with(this)
                    .asBitmap()
                    .load(File(mediaPath))
                    .thumbnail(0.2f)
                    .apply(requestOptions)
                    .into(findViewById<View>(R.id.imageView) as ImageView)
        }
    }

    /**
     * Attaches Slidr with a 0.4 distance threshold and discards the returned interface, unlike
     * silderAnimation.
     */
    private fun configureSlider() {
        val config = SlidrConfig.Builder()
                .distanceThreshold(.4f)
                .build()

        Slidr.attach(this, config)
    }

    /**
     * Wraps the incoming context before it is attached, so resources resolve through whatever
     * context checkAndUpdateLocale returns.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    /**
     * Filters a bitmap off screen: it makes a new SharedContext current on the calling thread,
     * loads the bitmap into a CGEImageHandler, and applies filterConfig. It returns the handler's
     * result, or null if reading that result throws.
     */
    fun getFilteredBitmap(bitmap: Bitmap): Bitmap? {
        val start = System.currentTimeMillis()
        val shareContext = SharedContext.create()
        shareContext.makeCurrent()

        val imageHandler = CGEImageHandler()
        imageHandler.initWithBitmap(bitmap)
        imageHandler.setFilterWithConfig(filterConfig)
        var filteredBitmap: Bitmap? = null

        try {
            filteredBitmap = imageHandler.resultBitmap
        } catch (e: Exception) {
            if (SharedData.DEBUG) Timber.e("Exception occurred while filtering image.")
        } finally {
            // Runs whether or not resultBitmap threw, so the shared context is released on both
            // paths.
            shareContext.release()
        }

        if (SharedData.DEBUG)
            Timber.d("Total time taken to create filtered bitmap=" + (System.currentTimeMillis() - start) + " ms")
        return filteredBitmap
    }

    /**
     * Treats path as a local file through Uri.fromFile, unlike showVideo's Uri.parse. The filter
     * is applied in the prepared callback, and a playback failure closes the activity.
     */
    private fun playVideo(path: String) {
        val videoUri = Uri.fromFile(File(path))
        val videoView = findViewById<View>(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?
        if (videoView != null) {
            videoView.setVideoUri(
                    0, true, videoUri,
                    object : VideoPlayerGLSurfaceView.PlayPreparedCallback {
                        override fun playPrepared(player: MediaPlayer?) {
                            if (player != null) {
                                player!!.start()
                            }

                            if (player != null) {
                                player!!.isLooping = true
                            }

                            val localFilterConfig: String?
                            localFilterConfig = filterConfig
                            if (localFilterConfig != null) {
                                // The view is looked up again here rather than captured, because
                                // the callback can run after playVideo has returned.
                                val gl = findViewById<View>(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?
                                gl?.setFilterWithConfig(localFilterConfig)
                            }
                        }
                    },
                    object : VideoPlayerGLSurfaceView.PlayCompletionCallback {
                        override fun playComplete(player: MediaPlayer) {

                        }

                        // Any playback failure ends the activity instead of showing an error.
                        override fun playFailed(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                            finish()
                            return false
                        }
                    }
            )
        }
        val videoGLSurfaceView = findViewById<View>(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?
        if (videoGLSurfaceView != null) {
            // When a player is initialized, its buffering listener does nothing until buffering
            // reaches 100 percent, then unregisters itself.
            videoGLSurfaceView.setPlayerInitializeCallback { player ->
                player.setOnBufferingUpdateListener { mp, percent ->
                    if (percent == 100) {
                        player.setOnBufferingUpdateListener(null)
                    }
                }
            }
        }
    }

    /**
     * Toggles the GL view and always hides the YouTube view; onCreate calls this only in the
     * local-video branch, with true.
     */
    private fun showUI(isVideo: Boolean) {
        if (isVideo) {
            val youTubePlayerView = findViewById<View>(R.id.youtubeVideo) as YouTubePlayerView?
            if (youTubePlayerView != null) {
                youTubePlayerView.visibility = View.GONE
            }
            val videoGLSurfaceView = findViewById<View>(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?
            if (videoGLSurfaceView != null) {
                videoGLSurfaceView.visibility = View.VISIBLE
            }

        } else {
            val videoGLSurfaceView = findViewById<View>(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?
            if (videoGLSurfaceView != null) {
                videoGLSurfaceView.visibility = View.GONE
            }
            val youTubePlayerView = findViewById<View>(R.id.youtubeVideo) as YouTubePlayerView?
            if (youTubePlayerView != null) {
                youTubePlayerView.visibility = View.GONE
            }

        }
    }

    /**
     * Releases the GL view's resources after super.onDestroy; any failure is only logged when
     * SharedData.DEBUG is set.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            val videoGLSurfaceView = findViewById<View>(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?
            if (videoGLSurfaceView != null) {
                videoGLSurfaceView.release()
            }
        } catch (e: IllegalStateException) {
            if (SharedData.DEBUG) Timber.e(e)
        } catch (e: Exception) {
            if (SharedData.DEBUG) Timber.e(e)
        }

    }

    /**
     * Configures a slide-down-from-top dismissal with a black scrim that fades from 0.8 alpha to
     * 0. Releasing past a quarter of the distance, or faster than 2400, closes the slide, and
     * onSlideClosed then finishes the activity.
     */
    fun silderAnimation() {
        val config = SlidrConfig.Builder()
                .position(SlidrPosition.TOP)
                .sensitivity(1f)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(2400f)
                .distanceThreshold(.25f)
                .edge(true)
                .edgeSize(0.7f) // The % of the screen that counts as the edge
                .listener(object : SlidrListener {
                    override fun onSlideStateChanged(state: Int) {

                    }

                    override fun onSlideChange(percent: Float) {

                    }

                    override fun onSlideOpened() {

                    }

                    override fun onSlideClosed() {
                        finish()
                    }
                })
                .build()

        // The interface is kept in slidrInterface, unlike in configureSlider.
        slidrInterface = Slidr.attach(this, config)
    }

    /**
     * super.onBackPressed finishes the activity first, so the override replaces the default exit
     * transition with R.anim.stay and R.anim.slide_down.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.stay, R.anim.slide_down)
    }

    private fun setBitmapAndFilter(resource: Bitmap, adjustConfig: AdjustConfig) {

    }
}
