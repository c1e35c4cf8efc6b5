package com.norrelio.annca.internal.ui.preview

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
import com.norrelio.ultraviewpager.UltraViewPager
import com.norrelio.util.CommonUtils
import com.norrelio.util.VideoPlayerGLSurfaceView
import com.norrelio.view.GeoLocationBasedStickerView
import com.norrelio.widget.MotionView
import com.norrelio.widget.SmoothDrawView

import java.io.File
import java.io.FileOutputStream

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.wysaid.common.SharedContext
import org.wysaid.nativePort.CGEImageHandler
import org.wysaid.view.ImageGLSurfaceView

class PreviewActivityCopy() : AppCompatActivity(), FilterAdapter.OnFilterClickListener,
    FilterIntensityAdapter.OnIntensitySelectListener, MotionView.MotionViewCallback,
    DrawColorListAdapter.OnSelectColorListener, SmoothDrawView.DrawingViewCallback, GeoLocationBasedStickerView,
    CaptionActionsHandler.HandleCaptionDoneListener {


    /**
     * Both are lateinit, so they must be assigned before the first log or result. Reading one
     * unassigned throws UninitializedPropertyAccessException.
     */
    companion object {
        private lateinit var TAG: String
        private lateinit var RESPONSE_CODE_ARG: String
    }

    private var artFilterAdapter: FilterAdapter? = null

    private var currentCameraId: Int = 0
    private var duoToneFilterAdapter: FilterAdapter? = null
    private var isFromGallery = false

    var isPhoto = true
    private var previewFilePath = ""
    private var isActivityRunning = true

    private var mediaWidth: Int = 0
    private var mediaHeight: Int = 0
    private var screenWidth: Int = 0
    private var videoAspectHeight: Int = 0
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    private var originalBitmap: Bitmap? = null




    /**
     * Renders every duo-tone config onto one thumbnail of originalBitmap and posts each result as
     * a FilterModel. It returns emitter unchanged, so the caller can chain on it. originalBitmap
     * must already be set.
     */
    private fun createDuoToneFilteredImageInBackground(emitter: Int): Int {
        // The thumbnail side is 80dp in pixels; at density 3.0 that is 240 px square.
        val width = CommonUtils.convertDpToPx(NorrelioApplication.getAppContext(), 80)
        val height = CommonUtils.convertDpToPx(NorrelioApplication.getAppContext(), 80)
        // The CGE handler does its GL work on whatever thread runs this method, so a shared
        // context is created and made current here first; it is released only after the loop and
        // the thumbnail recycle.
        val sharedContext = SharedContext.create()
        sharedContext.makeCurrent()
        val imageHandler = CGEImageHandler()
        val thumbNailImage: Bitmap? =
            ThumbnailUtils.extractThumbnail(originalBitmap, width, height)
        imageHandler.initWithBitmap(thumbNailImage)
        var resultBitmap: Bitmap? = null
        // Index i selects both the config and its name, so DUOTONE_EFFECT_NAMES needs at least as
        // many entries as DUOTONE_EFFECT_CONFIGS. It is also the adapter position used in onEvent.
        val totalDuoToneFilters: Int = SharedData.DUOTONE_EFFECT_CONFIGS.size
        val t1 = System.currentTimeMillis()
        for (i in 0 until totalDuoToneFilters) {
            // Checked before each config, so a finished activity stops further rendering. The
            // context and thumbnail cleanup after the loop still runs.
            if (!isActivityRunning) {
                break
            }
            imageHandler.setFilterWithConfig(SharedData.DUOTONE_EFFECT_CONFIGS[i])
            // A failing config is logged and skipped; the loop goes on with the next index.
            try {
                resultBitmap = imageHandler.resultBitmap
                var finalBitmap: Bitmap =
                    Bitmap.createScaledBitmap(resultBitmap, width, height, false)
                try {
                    EventBus.getDefault().post(
                        FilterModel(
                            i,
                            null,
                            SharedData.DUOTONE_EFFECT_NAMES[i],
                            FilterType.DUO_FILTER,
                            finalBitmap
                        )
                    )
                    if (resultBitmap != null) {
                        resultBitmap.recycle()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        val t2 = System.currentTimeMillis()
        if (SharedData.DEBUG) {
            Log.d(TAG, "total number of duo tone filters=" + totalDuoToneFilters)
            Log.d(TAG, "total time taken to create duo tone filter image=" + (t2 - t1) + "ms")
        }
        if (thumbNailImage != null) {
            thumbNailImage.recycle()
        }
        sharedContext.release()
        System.gc()
        return emitter
    }





    /**
     * Models are posted from the background render loop, so MAIN delivery keeps every adapter
     * change on the UI thread. Any type other than ART_FILTER goes to the duo-tone list, and a
     * model that arrives while its adapter is null is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(model: FilterModel) {
        if (SharedData.DEBUG) {
            Log.d(TAG, "event received=$model")
        }
        if (model.filterType == FilterType.ART_FILTER) {
            if (artFilterAdapter != null) {
                artFilterAdapter?.addItem(model)
                artFilterAdapter?.notifyItemChanged(model.position)
            }

        } else {
            if (duoToneFilterAdapter != null) {
                duoToneFilterAdapter?.addItem(model)
                duoToneFilterAdapter?.notifyItemChanged(model.position)
            }
        }
    }


    /**
     * Returns the saved file's absolute path. It returns null for a null bitmap, when no target
     * file is given, or on a write failure.
     */
    private fun saveImage(finalBitmap: Bitmap?): String? {
        var filePathToReturn: String? = null
        if (finalBitmap == null) {
            return filePathToReturn
        }
        val file: File? = CommonUtils.saveToInternalStorage()
        if (file != null) {
            try {
                val fo = FileOutputStream(file)
                // PNG is lossless, so the quality argument is ignored.
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 0, fo)
                fo.flush()
                fo.close()
                filePathToReturn = file.absolutePath
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        return filePathToReturn
    }









    private fun onError(t: Throwable) {
        if (SharedData.DEBUG) {
            Log.e(TAG , "Error occurred while creating filters in background")
        }
    }

    private fun onComplete() {
        if (SharedData.DEBUG) {
            Log.d(TAG, "All filtered image is available now.")
        }
    }



    private fun displayVideo(savedInstanceState: Bundle?) {
        (findViewById(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?)?.visibility =
            View.VISIBLE
            (findViewById<View>(R.id.imageGLSurfaceView) as ImageGLSurfaceView).visibility =
            View.GONE

        (findViewById(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?)!!.setZOrderOnTop(false)
        if (currentCameraId != -1) {
            // The first frame becomes the source for both filter preloads below, so it must be set
            // before they run. If it can't be read, the user goes back to the camera and nothing
            // is preloaded or played.
            originalBitmap  = getFirstFrameOfVideo(previewFilePath)
            if (originalBitmap  == null) {
                oopsSomethingWentWrong()
                startNorrelioCameraActivity()
                return
            }
        } else {
            originalBitmap  = getFirstFrameOfVideo(previewFilePath)
            if (originalBitmap  == null) {
                oopsSomethingWentWrong()
                startNorrelioCameraActivity()
                return
            }
        }

            preloadArtFilteredImage()
            preloadDuoToneFilteredImage()

        playVideo(previewFilePath!!)
    }

    /**
     * Returns null instead of throwing if the path can't be opened or decoded. With no time
     * argument, frameAtTime lets the retriever choose the frame.
     */
    private fun getFirstFrameOfVideo(previewFilePath1: String?): Bitmap? {
        try {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(previewFilePath1)
            return retriever.frameAtTime
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    private fun playVideo(videoUrl: String) {
        val theUri = Uri.fromFile(File(videoUrl))
        (findViewById(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?)!!.setVideoUri(
            currentCameraId,
            isFromGallery,
            theUri,
            object : VideoPlayerGLSurfaceView.PlayPreparedCallback {
                // Playback starts looping first. The media size is then stored before
                // videoScreenWidthHeight runs, so the surface and blur view get sized to
                // screenWidth x videoAspectHeight for this video.
                override fun playPrepared(mp: MediaPlayer) {
                    mp.start()
                    mp.isLooping = true
                    mediaWidth = mp.videoWidth
                    mediaHeight = mp.videoHeight
                    videoWidth = mediaWidth
                    videoHeight= mediaHeight
                    videoScreenWidthHeight()
                    (findViewById(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?)!!.layoutParams.width =
                        screenWidth
                    (findViewById(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?)!!.layoutParams.height =
                        videoAspectHeight
                    setWidthAndHeightOfBlurImageView(screenWidth, videoAspectHeight)
                    if (SharedData.DEBUG) {
                        Log.d(TAG, "mediaWidth=$mediaWidth")
                        Log.d(TAG, "mediaHeight=$mediaHeight")
                        Log.d(TAG, "videoAspectHeight=$videoAspectHeight")
                    }
                }
            }, object : VideoPlayerGLSurfaceView.PlayCompletionCallback {
                // Any playback error closes the preview.
                override fun playFailed(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                    this@PreviewActivityCopy.finish()
                    return false
                }

                override fun playComplete(mp: MediaPlayer) {

                }
            })
        (findViewById(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?)?.setPlayerInitializeCallback(
            VideoPlayerGLSurfaceView.PlayerInitializeCallback { }
        )
    }

    /**
     * The listener returns true for every event, ACTION_DOWN included. Consuming DOWN is what lets
     * the view receive the later ACTION_UP.
     */
    private fun setOnClickRetake() {
        // Releasing the retake button goes back to the camera
        (findViewById(R.id.reTake) as ImageView?)?.setOnTouchListener(
            View.OnTouchListener { _, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    startNorrelioCameraActivity()
                }
                true
            }
        )
    }

    /**
     * Posts SwipeDownValue(-1, -1) and returns RESULT_OK with 901 under RESPONSE_CODE_ARG. The
     * fade transition is set after finish so it applies to this activity closing.
     */
    fun startNorrelioCameraActivity() {
        EventBus.getDefault().post(SwipeDownValue(-1F,-1F))
        val intent = Intent()
        intent.putExtra(RESPONSE_CODE_ARG, 901)
        setResult(Activity.RESULT_OK, intent)
        finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

    }

    /**
     * muteUnmuteVideo is shown only for video but is always hidden by the false branch.
     */
    fun showAllBasicControls(isShow: Boolean) {
        if (isShow) {
            (findViewById(R.id.reTake) as ImageView?)?.visibility = View.VISIBLE
            (findViewById(R.id.filter) as ImageView?)?.visibility = View.VISIBLE
            (findViewById(R.id.smiley) as ImageView?)?.visibility = View.VISIBLE
            (findViewById(R.id.draw) as ImageView?)?.visibility = View.VISIBLE
            (findViewById(R.id.addCaption) as ImageView?)?.visibility = View.VISIBLE
            (findViewById(R.id.attackLink) as ImageView?)?.visibility = View.VISIBLE
            (findViewById(R.id.save) as ImageView?)?.visibility = View.VISIBLE
            (findViewById(R.id.post) as Button?)?.visibility = View.VISIBLE
            (findViewById(R.id.tv_add_to_story) as TextView?)?.visibility = View.VISIBLE
            (findViewById(R.id.shareWithClub) as TextView?)?.visibility = View.VISIBLE

            if (!isPhoto) {
                (findViewById(R.id.muteUnmuteVideo) as ImageView?)?.visibility = View.VISIBLE
            }

            (findViewById(R.id.reTake) as ImageView?)?.bringToFront()
            (findViewById(R.id.filter) as ImageView?)?.bringToFront()
            (findViewById(R.id.smiley) as ImageView?)?.bringToFront()
            (findViewById(R.id.draw) as ImageView?)?.bringToFront()
            (findViewById(R.id.addCaption) as ImageView?)?.bringToFront()
            (findViewById(R.id.attackLink) as ImageView?)?.bringToFront()
            (findViewById(R.id.muteUnmuteVideo) as ImageView?)?.bringToFront()
            (findViewById(R.id.save) as ImageView?)?.bringToFront()
            (findViewById(R.id.post) as Button?)?.bringToFront()
            (findViewById(R.id.tv_add_to_story) as TextView?)?.bringToFront()
            (findViewById(R.id.shareWithClub) as TextView?)?.bringToFront()
        } else {
            (findViewById(R.id.reTake) as ImageView?)?.visibility = View.GONE
            (findViewById(R.id.filter) as ImageView?)?.visibility = View.GONE
            (findViewById(R.id.smiley) as ImageView?)?.visibility = View.GONE
            (findViewById(R.id.draw) as ImageView?)?.visibility = View.GONE
            (findViewById(R.id.addCaption) as ImageView?)?.visibility = View.GONE
            (findViewById(R.id.attackLink) as ImageView?)?.visibility = View.GONE
            (findViewById(R.id.muteUnmuteVideo) as ImageView?)?.visibility = View.GONE
            (findViewById(R.id.save) as ImageView?)?.visibility = View.GONE
            (findViewById(R.id.post) as Button?)?.visibility = View.GONE
            (findViewById(R.id.shareWithClub) as TextView?)?.visibility = View.GONE
            (findViewById(R.id.tv_add_to_story) as TextView?)?.visibility = View.GONE
        }
    }


    /**
     * Enables only the control that is the same view as the argument; null disables them all. The
     * sticker pager is toggled through setPagingEnabled rather than isEnabled.
     */
    fun disableAllBasicControlsExcept(view: View?) {
        (findViewById(R.id.reTake) as ImageView?)?.isEnabled = (view == findViewById(R.id.reTake))
        (findViewById(R.id.filter) as ImageView?)?.isEnabled = (view == findViewById(R.id.filter))
        (findViewById(R.id.smiley) as ImageView?)?.isEnabled = (view == findViewById(R.id.smiley))
        (findViewById(R.id.draw) as ImageView?)?.isEnabled = (view == findViewById(R.id.draw))
        (findViewById(R.id.addCaption) as ImageView?)?.isEnabled =
            (view == findViewById(R.id.addCaption))
        (findViewById(R.id.attackLink) as ImageView?)?.isEnabled =
            (view == findViewById(R.id.attackLink))
        (findViewById(R.id.muteUnmuteVideo) as ImageView?)?.isEnabled =
            (view == findViewById(R.id.muteUnmuteVideo))
        (findViewById(R.id.save) as ImageView?)?.isEnabled = (view == findViewById(R.id.save))
        (findViewById(R.id.post) as Button?)?.isEnabled = (view == findViewById(R.id.post))
        (findViewById(R.id.shareWithClub) as TextView?)?.isEnabled =
            (view == findViewById(R.id.shareWithClub))
        (findViewById(R.id.motionView) as MotionView?)?.isEnabled =
            (view == findViewById(R.id.motionView))
        (findViewById(R.id.smoothDrawView) as SmoothDrawView?)?.isEnabled =
            (view == findViewById(R.id.smoothDrawView))
        (findViewById(R.id.slidingStickersViewPager) as UltraViewPager?)?.setPagingEnabled(
            view == findViewById(R.id.slidingStickersViewPager)
        )
    }




}
