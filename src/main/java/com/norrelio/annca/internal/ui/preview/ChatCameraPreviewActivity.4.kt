package com.norrelio.annca.internal.ui.preview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import com.norrelio.R
import com.norrelio.adapter.DrawColorListAdapter
import com.norrelio.adapter.FilterAdapter
import com.norrelio.adapter.FilterIntensityAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.enums.FilterType
import com.norrelio.handler.CaptionActionsHandler
import com.norrelio.model.animationModel.SwipeDownValue
import com.norrelio.model.artFilter.FilterModel
import com.norrelio.util.CommonUtils
import com.norrelio.util.VideoPlayerGLSurfaceView
import com.norrelio.view.GeoLocationBasedStickerView
import com.norrelio.widget.MotionView
import com.norrelio.widget.SmoothDrawView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.io.File
import java.io.FileOutputStream

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.wysaid.common.SharedContext
import org.wysaid.nativePort.CGEImageHandler
import org.wysaid.view.ImageGLSurfaceView

class ChatCameraPreviewActivity : AppCompatActivity(),
    FilterAdapter.OnFilterClickListener,
    FilterIntensityAdapter.OnIntensitySelectListener,
    MotionView.MotionViewCallback, DrawColorListAdapter.OnSelectColorListener,
    SmoothDrawView.DrawingViewCallback,
    GeoLocationBasedStickerView, CaptionActionsHandler.HandleCaptionDoneListener {

    companion object {
        private val TAG = ChatCameraPreviewActivity::class.java.simpleName
        private lateinit var RESPONSE_CODE_ARG: String
    }

    var isPhoto = true

    private var previewFilePath = ""
    private var originalBitmap: Bitmap? = null

    private var currentCameraId: Int = 0
    private var isFromGallery: Boolean = false
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    private var mediaWidth: Int = 0
    private var mediaHeight: Int = 0

    private var videoAspectHeight: Int = 0

    private var artFilterAdapter: FilterAdapter? = null
    private var duoToneFilterAdapter: FilterAdapter? = null
    private var screenWidth: Int = 0
    private var blurBitmap: Bitmap? = null

    private var isActivityRunning: Boolean = true

    override fun called(isCaption: Boolean, color: Int) {
        if (SharedData.DEBUG) Log.d(TAG, "isCaption=$isCaption-selected color=$color")
    }

    /**
     * art filter task.
     */
    @SuppressLint("CheckResult")
    private fun preloadArtFilteredImage() {
        // defer makes the filter work run when subscribed, on the images scheduler;
        // Observable.just alone would evaluate its argument right away on the calling thread.
        Observable.defer {
            val start: Double = System.currentTimeMillis().toDouble()
            // The start time goes back out as the emitted value so that onNext can log the elapsed
            // time.
            Observable.just(createArtFilteredImageInBackground(start.toInt()))
        }
            .subscribeOn(CommonUtils.getImagesScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ long ->
                if (SharedData.DEBUG) Log.d(
                    TAG, "Art filter async task completed running in " +
                            (System.currentTimeMillis() - long) + "ms"
                )
            }, { throwable ->
                onError(throwable)
            }, {
                onComplete()
            })
    }

    /**
     * duo tone filter task.
     */
    @SuppressLint("CheckResult")
    private fun preloadDuoToneFilteredImage() {
        Observable.defer {
            val start: Double = System.currentTimeMillis().toDouble()
            Observable.just(createDuoToneFilteredImageInBackground(start.toInt()))
        }
            .subscribeOn(CommonUtils.getImagesScheduler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ long ->
                if (SharedData.DEBUG) Log.d(
                    TAG, "DuoTone filter async task completed running in " +
                            (System.currentTimeMillis() - long) + "ms"
                )
            }, { throwable ->
                onError(throwable)
            }, {
                onComplete()
            })
    }

    /**
     * create art filtered image in the background.
     */
    private fun createArtFilteredImageInBackground(long: Int): Int {
        val startTime = System.currentTimeMillis()
        val total = SharedData.EFFECT_CONFIGS.size
        val artFilterImageWidth = CommonUtils.convertDpToPx(NorrelioApplication.getAppContext(), 80)
        val artFilterImageHeight = CommonUtils.convertDpToPx(NorrelioApplication.getAppContext(), 80)
        // The GL context has to be current on this worker thread before CGEImageHandler is used,
        // and it is released on the same thread at the end.
        val sharedContext = SharedContext.create()
        sharedContext.makeCurrent()
        val handler = CGEImageHandler()
        handler.initWithBitmap(originalBitmap)
        // The blur is taken from the full-size bitmap first, because initWithBitmap below replaces
        // the handler's source with the thumbnail.
        handler.setFilterWithConfig("@blur lerp 1")
        try {
            // If reading the result fails, blurBitmap keeps its previous value (null on a first
            // run), and the thumbnails are still produced.
            blurBitmap = handler.resultBitmap
        } catch (e: Exception) {
            Log.d(TAG, "Exception occurred while creating blurred bitmap.")
        }
        // extractThumbnail center-crops the source to an 80dp square, so every filter renders on
        // the small image rather than the full frame.
        val artFilterOriginalBitmap = ThumbnailUtils.extractThumbnail(
            originalBitmap, artFilterImageWidth,
            artFilterImageHeight
        )
        handler.initWithBitmap(artFilterOriginalBitmap)
        for (i in 0 until total) {
            // This is checked before each filter, so leaving the activity stops the loop early and
            // the adapter gets only the thumbnails posted so far.
            if (!isActivityRunning) {
                break
            }
            handler.setFilterWithConfig(SharedData.EFFECT_CONFIGS[i])
            try {
                val resultBitmap = handler.resultBitmap
                // The result is scaled to the exact thumbnail size before it is posted, and its
                // source bitmap is recycled after that.
                val bitmap = Bitmap.createScaledBitmap(
                    resultBitmap, artFilterImageWidth, artFilterImageHeight,
                    false
                )
                // This is posted from the worker thread, and onEvent receives it on the main
                // thread. The loop index i becomes the adapter position.
                EventBus.getDefault().post(
                    FilterModel(
                        i,
                        null, SharedData.EFFECT_FILTER_NAMES[i], FilterType.ART_FILTER, bitmap
                    )
                )
                resultBitmap.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (SharedData.DEBUG) Log.d(TAG, "total number of art filters=$total")
        if (SharedData.DEBUG) Log.d(
            TAG,
            "total time taken to create art filter image=${(System.currentTimeMillis() - startTime)}ms"
        )
        // The thumbnail source is recycled only after every filter has been read from it.
        artFilterOriginalBitmap?.recycle()
        sharedContext.release()
        System.gc()
        return long
    }

    /**
     * create duo tone filtered image in the background.
     */
    private fun createDuoToneFilteredImageInBackground(long: Int): Int {
        val artFilterImageWidth = CommonUtils.convertDpToPx(NorrelioApplication.getAppContext(), 80)
        val artFilterImageHeight = CommonUtils.convertDpToPx(NorrelioApplication.getAppContext(), 80)
        val sharedContext = SharedContext.create()
        sharedContext.makeCurrent()
        val handler = CGEImageHandler()
        // The duo-tone filters use a separate GL context and handler from the art task, so the two
        // tasks can run at the same time.
        val artFilterOriginalBitmap = ThumbnailUtils.extractThumbnail(
            originalBitmap, artFilterImageWidth,
            artFilterImageHeight
        )
        handler.initWithBitmap(artFilterOriginalBitmap)
        val startTime = System.currentTimeMillis()
        val total = SharedData.DUOTONE_EFFECT_CONFIGS.size
        // This is checked before each filter, so leaving the activity stops the loop early and the
        // adapter gets only the thumbnails posted so far.
        for (i in 0 until total) {
            if (!isActivityRunning) {
                break
            }
            handler.setFilterWithConfig(SharedData.DUOTONE_EFFECT_CONFIGS[i])
            try {
                val resultBitmap = handler.resultBitmap
                val bitmap =
                    Bitmap.createScaledBitmap(
                        resultBitmap, artFilterImageWidth, artFilterImageHeight,
                        false
                    )
                EventBus.getDefault().post(
                    FilterModel(
                        i,
                        null,
                        SharedData.DUOTONE_EFFECT_NAMES[i],
                        FilterType.DUO_FILTER,
                        bitmap
                    )
                )
                resultBitmap.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (SharedData.DEBUG) Log.d(TAG, "total number of duo tone filters=$total")
        if (SharedData.DEBUG) Log.d(
            TAG,
            "total time taken to create duo tone filter image=${(System.currentTimeMillis() - startTime)}ms"
        )
        artFilterOriginalBitmap?.recycle()
        sharedContext.release()
        System.gc()
        return long
    }

    /**
     * ThreadMode.MAIN lets the adapters be changed on the UI thread even though events come from
     * worker threads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(model: FilterModel) {
        if (SharedData.DEBUG) Log.d(TAG, "event received=$model")
        // Any type other than ART_FILTER goes to the duo-tone adapter.
        if (model.filterType == FilterType.ART_FILTER) {
            artFilterAdapter?.addItem(model)
            artFilterAdapter?.notifyItemChanged(model.position)
        } else {
            duoToneFilterAdapter?.addItem(model)
            duoToneFilterAdapter?.notifyItemChanged(model.position)
        }
    }

    /**
     * save the bitmap to internal storage.
     *
     * @param finalBitmap [Bitmap]
     */
    private fun saveImage(finalBitmap: Bitmap?): String? {
        // This returns null when the bitmap is null, the storage file is not available, or writing
        // fails. Otherwise it returns the file's absolute path.
        if (finalBitmap != null) {
            val text = CommonUtils.saveToInternalStorage()
            if (text != null) {
                return try {
                    val out = FileOutputStream(text)
                    // PNG is lossless, so the quality argument of 0 has no effect.
                    finalBitmap.compress(Bitmap.CompressFormat.PNG, 0, out)
                    out.flush()
                    out.close()
                    text.absolutePath
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        }
        return null
    }

    /**
     * Art filtered or duo-tone filtered image created in background with error.
     *
     * @param throwable [Throwable]
     */
    private fun onError(throwable: Throwable) {
        if (SharedData.DEBUG) Log.e(TAG, "Error occurred while creating filters in background")
    }

    /**
     * All art filtered and duo-tone filtered images are created in background.
     */
    private fun onComplete() {
        if (SharedData.DEBUG) Log.d(TAG, "All filtered image is available now.")
    }


    private fun displayVideo(savedInstanceState: Bundle?) {
        findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)?.visibility = View.VISIBLE
        findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView).visibility = View.GONE
        // A surface that is not on top sits behind the window, so the control icons drawn above it
        // stay visible.
        findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView).setZOrderOnTop(false)
        // This frame is the source for the filter thumbnails. Without it there is nothing to
        // filter, so the user is sent back to the camera.
        originalBitmap = getFirstFrameOfVideo(previewFilePath)
        if (originalBitmap == null) {
            oopsSomethingWentWrong()
            startNorrelioCameraActivity()
            return
        }

        // Both thumbnail tasks start before playback and run on the images scheduler, not on the
        // UI thread.
        preloadArtFilteredImage()
        preloadDuoToneFilteredImage()
        playVideo(previewFilePath)
    }

    /**
     * get bitmap from video.
     */
    private fun getFirstFrameOfVideo(sourcePath: String?): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(sourcePath)
            // A bad path or an unreadable file is caught above and leaves the result null.
            bitmap = retriever.frameAtTime
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return bitmap
    }

    /**
     * play the video in surface view.
     *
     * @param path path of the video file.
     */
    private fun playVideo(path: String) {
        val uri = Uri.fromFile(File(path))
        findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView).setVideoUri(currentCameraId,
            isFromGallery,
            uri, object : VideoPlayerGLSurfaceView.PlayPreparedCallback {
                // The layout needs the real video size, which is only known once the player is
                // prepared. That is why resizing happens here and not when the view is created.
                override fun playPrepared(player: MediaPlayer) {
                    player.start()
                    player.isLooping = true
                    mediaWidth = player.videoWidth
                    mediaHeight = player.videoHeight

                    videoWidth = mediaWidth
                    videoHeight = mediaHeight
                    // This must run before the layout params are read, because it sets screenWidth
                    // and videoAspectHeight for this video.
                    videoScreenWidthHeight()
                    val videoParams = findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView).layoutParams
                    videoParams.width = screenWidth
                    videoParams.height = videoAspectHeight

                    setWidthAndHeightOfBlurImageView(screenWidth, videoAspectHeight)

                    if (SharedData.DEBUG) Log.d(TAG, "mediaWidth=$mediaWidth")
                    if (SharedData.DEBUG) Log.d(TAG, "mediaHeight=$mediaHeight")
                    if (SharedData.DEBUG) Log.d(TAG, "videoAspectHeight=$videoAspectHeight")
                }
            }, object : VideoPlayerGLSurfaceView.PlayCompletionCallback {
                override fun playFailed(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                    // A playback error closes the preview.
                    finish()
                    return false
                }

                override fun playComplete(player: MediaPlayer) {
                }
            })

        findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)
            ?.setPlayerInitializeCallback(VideoPlayerGLSurfaceView.PlayerInitializeCallback { })
    }


    private fun setOnClickRetake() {
        // releasing the retake icon goes back to the camera
        findViewById<ImageView?>(R.id.reTake)?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // Returning true for every action keeps the gesture, so ACTION_UP is delivered.
                // Only the release goes back to the camera.
                if (event.action == MotionEvent.ACTION_UP) {
                    startNorrelioCameraActivity()
                }
                return true
            }
        })

    }

    /**
     * start norrelio camera activity.
     */
     fun startNorrelioCameraActivity() {
        // Listeners receive this event before the activity finishes.
        EventBus.getDefault().post(SwipeDownValue(-1.0f, -1.0f))
        val intent = Intent()
        intent.putExtra(RESPONSE_CODE_ARG, 901)
        setResult(Activity.RESULT_OK, intent)
        finish()
        // This is called after finish() so the fade applies to the closing transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * show or hide all icons from the screen.
     *
     * @param show flag to show all icons or hide all icons.
     */
     fun showAllBasicControls(show: Boolean) {
        if (show) {
            findViewById<ImageView>(R.id.reTake)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.filter)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.smiley)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.draw)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.addCaption)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.attackLink)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.save)?.visibility = View.VISIBLE
            findViewById<Button>(R.id.post)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_add_to_story)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.shareWithClub)?.visibility = View.VISIBLE
            // The mute icon is shown only for video but is hidden in both modes.
            if (!isPhoto) {
                findViewById<ImageView>(R.id.muteUnmuteVideo)?.visibility = View.VISIBLE
            }
            // bringToFront redraws the icons above any sibling views added after them.
            findViewById<ImageView>(R.id.reTake)?.bringToFront()
            findViewById<ImageView>(R.id.filter)?.bringToFront()
            findViewById<ImageView>(R.id.smiley)?.bringToFront()
            findViewById<ImageView>(R.id.draw)?.bringToFront()
            findViewById<ImageView>(R.id.addCaption)?.bringToFront()
            findViewById<ImageView>(R.id.attackLink)?.bringToFront()
            findViewById<ImageView>(R.id.muteUnmuteVideo)?.bringToFront()
            findViewById<ImageView>(R.id.save)?.bringToFront()
            findViewById<Button>(R.id.post)?.bringToFront()
            findViewById<TextView>(R.id.tv_add_to_story)?.bringToFront()
            findViewById<TextView>(R.id.shareWithClub)?.bringToFront()
        } else {
            findViewById<ImageView>(R.id.reTake)?.visibility = View.GONE
            findViewById<ImageView>(R.id.filter)?.visibility = View.GONE
            findViewById<ImageView>(R.id.smiley)?.visibility = View.GONE
            findViewById<ImageView>(R.id.draw)?.visibility = View.GONE
            findViewById<ImageView>(R.id.addCaption)?.visibility = View.GONE
            findViewById<ImageView>(R.id.attackLink)?.visibility = View.GONE
            findViewById<ImageView>(R.id.muteUnmuteVideo)?.visibility = View.GONE
            findViewById<ImageView>(R.id.save)?.visibility = View.GONE
            findViewById<Button>(R.id.post)?.visibility = View.GONE
            findViewById<TextView>(R.id.shareWithClub)?.visibility = View.GONE
            findViewById<TextView>(R.id.tv_add_to_story)?.visibility = View.GONE
        }
    }

}
