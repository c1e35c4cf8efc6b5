/*
 * Lets the user choose a crop region over a playing video and crops the file with an ffmpeg
 * binary, returning the output path and crop size to the calling activity. onCreate reads the
 * paths from the intent, starts loading the ffmpeg binary, attaches a VideoPlayer to the
 * CropVideoView, sizes the crop view from the file's metadata and builds the aspect-ratio tabs.
 * The next button reads the video duration and hands it to completed, which builds the ffmpeg
 * command, shows a progress dialog and turns ffmpeg's log lines into a percentage. A failed run is
 * retried once without stream mapping; a second failure returns RESULT_CANCELED. The lifecycle
 * methods pause and resume playback, and onDestroy stops an unfinished crop and deletes its
 * partial output.
 */
package com.norrelio.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException
import com.google.android.material.tabs.TabLayout
import com.norrelio.R
import com.norrelio.util.CommonUtils
import com.norrelio.videoCropper.cropview.window.CropVideoView
import com.norrelio.videoCropper.player.VideoPlayer

import java.io.File

import timber.log.Timber

/**
 * Implementing VideoPlayer.OnProgressUpdateListener lets the player call back into
 * onFirstTimeUpdate, which starts playback and swaps the loading animation for the crop view.
 */
class VideoCropperActivity : AppCompatActivity(), VideoPlayer.OnProgressUpdateListener {

    private var mVideoPlayer: VideoPlayer? = null
    /**
     * Source video, read from the "videoPath" extra; it is played, measured and passed to ffmpeg
     * as input.
     */
    private var inputPath: String? = null
    /**
     * Target file for ffmpeg, read from the "cropped_path" extra; on success it is sent back under
     * the same key, and onDestroy deletes it if a crop is still running.
     */
    private var outPath: String? = null
    private var fileName: String? = null
    /**
     * Set in onPause only when the player was playing, so onResume restarts playback only in that
     * case.
     */
    private var wasPlaying: Boolean = false
    /**
     * Stays null until completed starts a crop, so onDestroy's kill-and-delete step is skipped
     * when no crop was ever started.
     */
    private var ffmpeg: FFmpeg? = null
    private var progressDialog: androidx.appcompat.app.AlertDialog? = null
    /**
     * These three views live inside progressDialog and are looked up only once ffmpeg's onStart
     * has shown the dialog.
     */
    private var progress: ProgressBar? = null
    private var percentage: TextView? = null
    private var countUpdate: TextView? = null
    private var regular: Typeface? = null
    /**
     * Allows exactly one fallback rerun per activity: the first failed crop clears it and retries,
     * and any later failure ends the activity.
     */
    private var isFirstTime = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.video_cropping_view)
        // Loading is started before any other setup, so the binary can be ready by the time the
        // next button runs a command.
        loadBinaryFFMPEGLiberary()
        regular = Typeface.createFromAsset(assets, "fonts/OpenSans_Regular.ttf")

        try {
            inputPath = intent.getStringExtra("videoPath")
            outPath = intent.getStringExtra("cropped_path")
            fileName = intent.getStringExtra("file_name")
        } catch (e: Exception) {
        }


        findViewById<AppCompatImageView>(R.id.back)?.setOnClickListener {
            finish()
        }
        findViewById<AppCompatImageView>(R.id.playPause).setOnClickListener {
            mVideoPlayer?.let {
                if (it.isPlaying) {
                    it.play(false)
                    findViewById<AppCompatImageView>(R.id.playPause)
                        .setImageResource(R.drawable.exo_controls_play)
                } else {
                    it.play(true)
                    findViewById<AppCompatImageView>(R.id.playPause)
                        .setImageResource(R.drawable.exo_controls_pause)
                }
            }
        }

        // Only the input path is played and measured here; the crop view gets its bounds from that
        // file's width, height and rotation.
        initPlayer(outPath, inputPath)
        addTabsNew()
        findViewById<ImageView>(R.id.next)?.setOnClickListener {
            var duration = 0L
            val retriever = MediaMetadataRetriever()
            try {
                val mediaRetriever = MediaMetadataRetriever()
                // A bad path makes setDataSource throw IllegalArgumentException, which is caught
                // below; in that case no crop starts.
                mediaRetriever.setDataSource(inputPath)
                val time = mediaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                // If the file has no duration metadata, the listener returns here and no crop
                // starts.
                duration = time?.toLong() ?: return@setOnClickListener
                // Duration is passed in whole seconds through integer division; for example,
                // 12,500 ms becomes 12.
                completed(true, duration / 1000, false)
            } catch (ex: java.lang.IllegalArgumentException) {
                ex.printStackTrace()
            } finally {
                retriever.release()
            }
        }
    }

    private fun onError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CommonUtils.checkAndUpdateLocale(newBase))
    }

    private fun createProgressDialog() {
        val inflate = View.inflate(this, R.layout.cropping_progress_view, null)
        // The dialog cannot be cancelled by back or an outside tap, so its cancel button is the
        // only way to stop a running crop from the dialog.
        progressDialog = AlertDialog.Builder(this)
            .setView(R.layout.cropping_progress_view)
            .setCancelable(false)
            .setPositiveButton(R.string.cancel_text) { di, _ -> clearRequest() }
            .create()
    }

    /**
     * Kills ffmpeg only while a command is running; otherwise it does nothing.
     */
    private fun clearRequest() {
        ffmpeg?.let {
            if (it.isFFmpegCommandRunning) {
                it.killRunningProcesses()
            }
        }
    }

    /**
     * Runs one crop of inputPath into outPath using the crop view's current rectangle. When
     * isCompleted is false, it only finishes the activity. duration is in seconds and is used only
     * to estimate progress. fallback selects the command variant without -map options. onFinish
     * calls this method again with fallback set when the first attempt fails.
     */
    private fun completed(isCompleted: Boolean, duration: Long, fallback: Boolean) {

        var isFailed = false
        // The CRF depends on the input size in MiB: a 10 MiB file gets 27 and a 20 MiB file gets
        // 35. With libx264, a higher CRF gives a smaller, lower-quality output.
        val compression = if ((File(inputPath).length() / (1024f * 1024f)) < 18) 27 else 35
        var width = 0
        var height = 0
        if (isCompleted) {
            ffmpeg = FFmpeg.getInstance(this)

            val cropView = findViewById<CropVideoView>(R.id.cropVideoView)

            val cropRect = cropView.cropRect

            // ffmpeg's crop filter reads its four values in order as output width, output height,
            // x offset and y offset; here they come from the rect's right, bottom, left and top.
            val rect = "crop=" + cropRect.right + ":" +
                    cropRect.bottom + ":" + cropRect.left + ":" + cropRect.top

            val matrixValues = cropRect.centerX() to cropRect.centerY()

            // Without the audio stream mapping on the fallback run
            val cmd: Array<String?> = if (!fallback) {
                // This run maps the first input's video and audio streams explicitly, re-encodes
                // the video with libx264 and copies the audio unchanged.
                arrayOf<String?>(
                    "-y",
                    "-i",
                    inputPath,
                    "-filter:v",
                    rect,
                    "-c:v",
                    "libx264",
                    "-crf",
                    compression.toString(),
                    "-preset",
                    "ultrafast",
                    "-map",
                    "0:v",
                    "-map",
                    "0:a",
                    "-c:a",
                    "copy",
                    outPath
                )
            } else {
                // The fallback run drops both -map options and leaves stream selection to ffmpeg.
                // An input without an audio stream, which would make the 0:a mapping fail, can
                // then still be cropped.
                arrayOf<String?>(
                    "-y",
                    "-i",
                    inputPath,
                    "-filter:v",
                    rect,
                    "-c:v",
                    "libx264",
                    "-crf",
                    compression.toString(),
                    "-preset",
                    "ultrafast",
                    "-c:a",
                    "copy",
                    outPath
                )
            }

            // The dialog must exist before execute, because the handler's onStart shows it and
            // reads its views.
            createProgressDialog()
            // These values are captured by onSuccess and returned as the "width" and "height"
            // extras.
            width = cropRect.right
            height = cropRect.bottom
            try {
                ffmpeg?.execute(cmd, object : ExecuteBinaryResponseHandler() {

                    // Stays 0 until a "Stream #… Video" line has been parsed. Until then, the
                    // progress quotient divides by zero, gives an infinite float and is clamped to
                    // 100.
                    var outputFps = 0f

                    override fun onStart() {
                        super.onStart()
                        Timber.d("FFMPEG: Started")
                        progressDialog?.show()
                        // The progress, percentage and count views are looked up after show() and
                        // stored in the activity fields, so onProgress can update them.
                        progress = progressDialog?.findViewById(R.id.progress)
                        percentage = progressDialog?.findViewById(R.id.percentage)
                        countUpdate = progressDialog?.findViewById(R.id.totalCount)
                        countUpdate?.typeface = regular
                        percentage?.typeface = regular
                        countUpdate?.text = "1/1"

                    }

                    override fun onProgress(message: String?) {
                        super.onProgress(message)
                        message?.let {
                            // Frame rate of the video stream, read from the stream info line
                            if (it.contains("Stream #") && it.contains("Video")) {
                                // The frame rate is taken from the text between "Stream" and
                                // "fps", as the last comma-separated piece. For example, "Stream
                                // #0:0: Video: h264, yuv420p, 1920x1080, 29.97 fps, …" yields
                                // 29.97. A later matching line overwrites the earlier value.
                                outputFps = it.split(Regex("Stream")).dropLastWhile { it.isEmpty() }
                                    .toTypedArray()[1].split(Regex("fps")).dropLastWhile { it.isEmpty() }
                                    .toTypedArray()[0].split(Regex(",")).dropLastWhile { it.isEmpty() }
                                    .toTypedArray().last().trim().toFloat()
                            }

                            // Progress from the current frame against the expected frame count
                            if (it.contains("frame=")) {
                                // The current frame is the text between "frame=" and "fps=". For
                                // example, "frame=  180 fps= 45 q=…" yields "180".
                                val frameIndex =
                                    it.split(Regex("frame=")).dropLastWhile { it.isEmpty() }
                                        .toTypedArray()[1].split(Regex("fps=")).dropLastWhile { it.isEmpty() }
                                        .toTypedArray()[0].trim()
                                // Expected frames are fps times whole seconds. For example, at 30
                                // fps and 12 s, frame 180 gives 180 / 360 × 100 = 50%. Values
                                // above 100 are clamped, because truncating the duration can
                                // undercount the frames.
                                var progressPercent =
                                    (frameIndex.toInt() / (outputFps * duration)) * 100

                                if (progressPercent > 100) progressPercent = 100f
                                percentage?.text = "${progressPercent.toInt()}%"
                                progress?.progress = progressPercent.toInt()
                            }
                        }
                    }

                    override fun onFailure(message: String?) {
                        super.onFailure(message)
                        Timber.d("FFMPEG: failed%s", message)
                        // Only records the failure; the retry or cancel decision is made in
                        // onFinish, which runs after it.
                        isFailed = true
                    }

                    override fun onSuccess(message: String?) {
                        super.onSuccess(message)
                        Timber.d("FFMPEG: success")
                        progressDialog?.dismiss()
                        val intent = Intent()
                        intent.putExtra("cropped_path", outPath)
                        intent.putExtra("width", width)
                        intent.putExtra("height", height)
                        // The caller receives RESULT_OK with the output path and the crop
                        // rectangle's right and bottom as width and height.
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }

                    // Runs after both success and failure, but acts only when this run failed. A
                    // successful run has already finished the activity in onSuccess.
                    override fun onFinish() {
                        super.onFinish()
                        if (isFailed) {
                            if (isFirstTime) {
                                isFirstTime = false
                                // The retry passes the duration that is already in seconds, so its
                                // progress estimate matches the first run's.
                                completed(true, duration, true)
                            } else {
                                Toast.makeText(
                                    this@VideoCropperActivity,
                                    "Failed to crop video",
                                    Toast.LENGTH_SHORT
                                ).show()
                                progressDialog?.dismiss()
                                // After the fallback also fails, the caller receives
                                // RESULT_CANCELED with no extras.
                                setResult(Activity.RESULT_CANCELED)
                                finish()
                            }
                        }
                    }
                })
            } catch (e: Exception) {
                // If execute throws, the busy message is shown and the dialog is dismissed, but
                // the activity stays open so the user can try again.
                Timber.e(e)
                Toast.makeText(this, R.string.cropper_busy, Toast.LENGTH_SHORT).show()
                progressDialog?.dismiss()
            }
        } else {
            finish()
        }
    }

    private fun addTabsNew() {
        // Tab labels by position: 0 is square, 1 is the portrait/landscape pair whose label
        // switches between "3:4" and "4:3", and 2 is widescreen.
        val tabList = arrayOf("1:1", "3:4", "16:9")

        for (i in 0..2) {
            val customTab = findViewById<TabLayout>(R.id.tabs).newTab()
            // Each tab uses an inflated custom view, and clicks on that view drive both tab
            // selection and the crop ratio.
            customTab.customView = LayoutInflater.from(this).inflate(R.layout.tab_item, null, false)
            val customTabView: View? = customTab.customView
            val title = customTabView?.findViewById<TextView>(R.id.tabTitle)
            val image = customTabView?.findViewById<AppCompatImageView>(R.id.imageview)
            title?.text = tabList[i]
            title?.setTextColor(
                ContextCompat.getColor(
                    this,
                    R.color.light_black

                )
            )
            customTab.setIcon(R.drawable.edit_selected)
            if (customTabView != null) {
                customTabView.setOnClickListener {
                    // Tapping the tab that is already selected leaves the selection unchanged; for
                    // tab 1 it flips the orientation.
                    if (findViewById<TabLayout>(R.id.tabs).selectedTabPosition == i){
                        title?.setTextColor(
                                ContextCompat.getColor(
                                        this,
                                        R.color.club_color

                                )
                        )
                        if (i == 1) {
                            // The first element of getAspectRatio() is the ratio's first term. A
                            // value of 3 means the view is at 3:4, so it switches to 4:3;
                            // otherwise it switches to 3:4.
                            if (findViewById<CropVideoView>(R.id.cropVideoView)?.getAspectRatio()!![0] == 3) {
                                findViewById<CropVideoView>(R.id.cropVideoView)?.setAspectRatio(4, 3)
                                title?.text = "4:3"
                            } else {
                                findViewById<CropVideoView>(R.id.cropVideoView)?.setAspectRatio(3, 4)
                                title?.text = "3:4"
                            }
                        }

                    }else{
                        // Selecting a different tab goes through TabLayout, and the ratio for that
                        // tab is then applied in the loop below.
                        customTab.select()
                        title?.setTextColor(
                                ContextCompat.getColor(
                                        this,
                                        R.color.club_color

                                )
                        )
                    }
                    // On each pass where j differs from i, the ratio for tab i is applied again.
                    // Repeating it is harmless, because tab 1's check keeps 4:3 when the view is
                    // already 4:3 and otherwise sets 3:4.
                    for (j in 0..findViewById<TabLayout>(R.id.tabs).tabCount) {
                        if (j == i) {
                            title?.setTextColor(
                                ContextCompat.getColor(
                                    this,
                                    R.color.club_color

                                )
                            )
                        } else {
                            title?.setTextColor(
                                ContextCompat.getColor(
                                    this,
                                    R.color.light_black

                                )
                            )

                            when (i) {
                                0 -> {
                                    findViewById<CropVideoView>(R.id.cropVideoView)?.setAspectRatio(1, 1)
                                }
                                1 -> {
                                    // Because a ratio whose first term is 4 is set back to 4:3, an
                                    // orientation flipped by the reselect branch above survives
                                    // this loop.
                                    if (findViewById<CropVideoView>(R.id.cropVideoView)?.getAspectRatio()!![0] == 4) {
                                        findViewById<CropVideoView>(R.id.cropVideoView)?.setAspectRatio(4, 3)
                                        title?.text = "4:3"
                                    } else {
                                        findViewById<CropVideoView>(R.id.cropVideoView)?.setAspectRatio(3, 4)
                                        title?.text = "3:4"
                                    }
                                }
                                2 -> {
                                    findViewById<CropVideoView>(R.id.cropVideoView)?.setAspectRatio(16, 9)
                                }
                            }
                        }
                    }
                }
            }

            findViewById<TabLayout>(R.id.tabs).addTab(customTab)
        }

    }

    /**
     * Builds the same three tabs as plain text tabs, driven by a TabLayout.OnTabSelectedListener
     * instead of custom-view clicks.
     */
    private fun addTabs() {
        findViewById<TabLayout>(R.id.tabs).addTab(
            findViewById<TabLayout>(R.id.tabs).newTab().setText("1:1")
        )
        findViewById<TabLayout>(R.id.tabs).addTab(
            findViewById<TabLayout>(R.id.tabs).newTab().setText("3:4")
        )
        findViewById<TabLayout>(R.id.tabs).addTab(
            findViewById<TabLayout>(R.id.tabs).newTab().setText("16:9")
        )

        val activity: Activity = this

        findViewById<TabLayout>(R.id.tabs).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                if (tab != null) when (tab.position) {
                    2 -> {
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                // Shows a toast with the position of the tab being left.
                Toast.makeText(
                    activity, tab!!.position.toString() + "unselected", Toast.LENGTH_SHORT
                ).show()
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                val position = tab?.position
                if (position != null) {
                    when (position) {
                        0 -> {
                            findViewById<CropVideoView>(R.id.cropVideoView).setAspectRatio(1, 1)
                        }
                        1 -> {
                            // Each time tab 1 is selected, it flips: a label starting with "4"
                            // switches to 3:4 and the label to "3:4"; any other label switches to
                            // 4:3.
                            if (tab.text?.startsWith("4")!!) {
                                findViewById<CropVideoView>(R.id.cropVideoView).setAspectRatio(
                                    3,
                                    4
                                )
                                tab.text = "3:4"
                            } else {
                                findViewById<CropVideoView>(R.id.cropVideoView).setAspectRatio(
                                    4,
                                    3
                                )
                                tab.text = "4:3"
                            }
                        }
                        2 -> {
                            findViewById<CropVideoView>(R.id.cropVideoView).setAspectRatio(16, 9)
                        }
                    }
                }
            }
        })
    }

    private fun initPlayer(uri: String?, orig: String?) {
        // The player is created and attached to the crop view before the listener is registered,
        // so callbacks such as onFirstTimeUpdate always find mVideoPlayer set.
        mVideoPlayer = VideoPlayer(this)
        findViewById<CropVideoView>(R.id.cropVideoView)?.setPlayer(
            mVideoPlayer?.player
        )
        // The crop rectangle keeps a fixed ratio, which the tabs then change through
        // setAspectRatio.
        findViewById<CropVideoView>(R.id.cropVideoView).setFixedAspectRatio(true)
        mVideoPlayer?.initMediaSource(this, orig)
        mVideoPlayer?.setUpdateListener(this)
        fetchVideoInfo(orig)
    }

    private fun fetchVideoInfo(uri: String?) {
        try {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(File(uri).absolutePath)
            // Missing width, height or rotation metadata makes !! throw. The catch below only logs
            // it, and initBounds is not called.
            val width =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!
                    .toInt()
            val height =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!
                    .toInt()
            val rotation =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)!!
                    .toInt()
            retriever.release()
            // The rotation is passed with the raw size, so the crop view can account for how the
            // video is displayed.
            findViewById<CropVideoView>(R.id.cropVideoView).initBounds(width, height, rotation)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }


    /**
     * Playback is paused with the activity, and the button icon is switched back to play.
     */
    override fun onPause() {
        super.onPause()
        mVideoPlayer?.let {
            if (it.isPlaying) {
                wasPlaying = true
                it.play(false)
                findViewById<AppCompatImageView>(R.id.playPause).setImageResource(R.drawable.exo_controls_play)
            }
        }
    }

    /**
     * Restarts playback only if it was playing at a pause and is not playing already.
     */
    override fun onResume() {
        super.onResume()
        if (wasPlaying) {
            mVideoPlayer?.let {
                if (!it.isPlaying) {
                    it.play(true)
                    findViewById<AppCompatImageView>(R.id.playPause)
                        .setImageResource(R.drawable.exo_controls_pause)
                }
            }
        }
    }

    /**
     * The player is released first. A crop still running is then killed and its partial file at
     * outPath removed, so the caller never finds a truncated output.
     */
    override fun onDestroy() {
        super.onDestroy()
        mVideoPlayer?.let {
            if (it != null) {
                it.release()
            }
        }
        // Stop an unfinished crop and remove its partial output
        ffmpeg?.let {
            if (it.isFFmpegCommandRunning) {
                ffmpeg?.killRunningProcesses()
                val outputPath = File(outPath)
                if (outputPath.exists()) {
                    outputPath.delete()
                }
            }
        }
    }

    /**
     * No per-tick work is needed; the method exists only to satisfy the listener interface.
     */
    override fun onProgressUpdate(
        currentPosition: Long,
        duration: Long,
        bufferedPosition: Long
    ) {

    }

    /**
     * On the player's first update, starts playback if it has not started, then shows the crop
     * view and hides the loading animation.
     */
    override fun onFirstTimeUpdate(duration: Long, currentPosition: Long) {
        if (!mVideoPlayer!!.isPlaying) {
            mVideoPlayer?.play(true)
            findViewById<AppCompatImageView>(R.id.playPause)
                .setImageResource(R.drawable.exo_controls_pause)
        }
        findViewById<CropVideoView>(R.id.cropVideoView).visibility = View.VISIBLE
        findViewById<LottieAnimationView>(R.id.loadingPost).visibility = View.GONE
    }

    /**
     * Starts loading the ffmpeg binary with empty callbacks, so nothing waits for it to finish. On
     * a device that throws FFmpegNotSupportedException, the exception is swallowed, and later
     * crops then fail through the execute path in completed.
     */
    private fun loadBinaryFFMPEGLiberary() {
        val ffmpeg = FFmpeg.getInstance(this)
        try {
            ffmpeg.loadBinary(object : LoadBinaryResponseHandler() {

                override fun onStart() {

                }

                override fun onFailure() {

                }

                override fun onSuccess() {

                }

                override fun onFinish() {

                }
            })
        } catch (e: FFmpegNotSupportedException) {
        }
    }
}
