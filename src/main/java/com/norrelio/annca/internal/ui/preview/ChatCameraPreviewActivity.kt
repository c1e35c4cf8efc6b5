package com.norrelio.annca.internal.ui.preview

import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.Typeface
import android.view.animation.Animation
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import com.bq.markerseekbar.MarkerSeekBar
import com.norrelio.R
import com.norrelio.adapter.DrawColorListAdapter
import com.norrelio.adapter.FilterAdapter
import com.norrelio.adapter.FilterIntensityAdapter
import com.norrelio.adapter.SlidingStickersAdapterCopy
import com.norrelio.enums.FilterType
import com.norrelio.handler.CaptionActionsHandler
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.model.MediaUploadProgressModel.MediaUploadModel
import com.norrelio.model.MediaUploadProgressModel.ProgressModel
import com.norrelio.model.filter.config.FilterConfig
import com.norrelio.presenter.GeoLocationBasedStickersPresenter
import com.norrelio.util.FusedLocationHandler
import com.norrelio.view.GeoLocationBasedStickerView
import com.norrelio.widget.MotionView
import com.norrelio.widget.SmoothDrawView
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

/**
 * Hosts the capture preview and acts as the listener for filters, intensity, motion, drawing
 * colors, location stickers and caption completion.
 */
class ChatCameraPreviewActivity :
    AppCompatActivity(),
    FilterAdapter.OnFilterClickListener,
    FilterIntensityAdapter.OnIntensitySelectListener,
    MotionView.MotionViewCallback,
    DrawColorListAdapter.OnSelectColorListener,
    SmoothDrawView.DrawingViewCallback,
    GeoLocationBasedStickerView,
    CaptionActionsHandler.HandleCaptionDoneListener {

    private var linkUrl: String? = null

    private var screenWidth = 0
    private var screenHeight = 0
    private var videoWidth = 0
    private var videoHeight = 0
    private var mediaWidth = 0
    private var mediaHeight = 0

    private var isVideoMuted = false

    private var postingId: Long = 0
    private var ImageWidth = 0
    private var ImageHeight = 0
    private var ImageAspectHeight = 0

    private var screenAspectRation = 0f
    private var videoAspectHeight = 0

    private var imageAspectRation = 0f

    companion object {
        private val TAG = ChatCameraPreviewActivity::class.java.simpleName
        /**
         * Request codes 100 to 103 are distinct so each returning screen's result can be told
         * apart.
         */
        const val REQUEST_ATTACH_LINK = 100
        const val REQUEST_ADD_NEW_CAPTION = 101
        const val REQUEST_MODIFY_CAPTION = 102
        const val COMING_FROM = "coming_from"
        const val REQUEST_ADD_STICKER = 103
        const val FILE_PATH_ARG = "file_path_arg"
        const val IS_FROM_GALLERY = "is_from_gallery"

        private const val VIDEO_POSITION_ARG = "current_video_position"
        private const val VIDEO_IS_PLAYED_ARG = "is_played"

        private var MEDIA_ACTION_ARG = "media_action_arg"
        private var RESPONSE_CODE_ARG = "response_code_arg"
    }

    private var progressDialog: ProgressDialog? = null
    private var mediaUploadModel: MediaUploadModel? = null

    private var mCurrentPosition = 0
    private var artFilterAdapter: FilterAdapter? = null


    private var isStorySelected = false
    private var isClubsSelected = false
    private var imageGLSurfaceViewXcordinataes = 0
    private var imageGLSurfaceViewYcordinataes = 0

    private var videoPlayerGLSurfaceViewXcordinataes = 0
    private var videoPlayerGLSurfaceViewYcordinataes = 0

    private var originalBitmap: Bitmap? = null
    private var blurBitmap: Bitmap? = null
    private var hexDominantColor: String = ""
    private var customStickerBitmap: Bitmap? = null
    private var isComingFrom: String? = null

    private var drawColorListAdapter: DrawColorListAdapter? = null
    private var geoLocationBasedStickersPresenter: GeoLocationBasedStickersPresenter? = null

    private var isNavigationBarPresent = false
    private var slideUp: Animation? = null

    private var slidingStickersAdapter: SlidingStickersAdapterCopy? = null
    private var keyboardHeight = 0
    private var isCaptionGlobalRegistered = false
    private var media_file: String? = null

    private lateinit var captionHandler: CaptionActionsHandler

    private var media_thumb: String? = null
    private var isPhoto = true

    private var filterIntensityAdapter: FilterIntensityAdapter? = null
    private var duoToneFilterAdapter: FilterAdapter? = null
    private var currentPage = 0

    private var isFromGallery = false

    private var previewFilePath = ""

    private var isActivityRunning = true

    /**
     * One shared config is mutated in place by the seek bar listener and then passed to
     * setIntensity.
     */
    private val filterConfig = FilterConfig()

    private var selectedFilterType = FilterType.ART_FILTER

    /**
     * A java.util.TimerTask can be scheduled only once, so a fresh task instance is needed for
     * each new scheduling.
     */
    private var timer = Timer()
    private var hideControlsTimerTask = HideControlsTimerTask()
    private var currentCameraId = 0

    private var integerMap: MutableMap<String, Int> = HashMap()
    private var tempStringMap: MutableMap<String, String> = HashMap()
    private var doubleMap: MutableMap<String, Double> = HashMap()

    private var locationHandler: FusedLocationHandler? = null

    private var isLocationSettingEnabled = false

    private var semiBold: Typeface? = null

    var isClicked = false
    private var isClickedOnFilterItem = false
    var isClickedOnFilter = false
    var isClickedOnCaption = false
    var isClickedOnDraw = false

    private var isCaptionSet = false
    private var progressModel = ProgressModel()

    private var captionText = ""

    private val sharedPrefs = SharedPreferenceManager.getInstance()

    /**
     * Timer tasks run on the timer's background thread. Hiding controls touches views, so the work
     * is posted to the UI thread.
     */
    inner class HideControlsTimerTask : TimerTask() {

        override fun run() {
            runOnUiThread(HideControlsRunnable(this))
        }

    }

    // Applies the seek bar position to the selected adjustment and shows its scaled value on the marker.
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        // The first selected flag wins when more than one is set. If none is set, only
        // setIntensity runs and the marker shows 0.
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Normalizes to 0..1. For example, progress 50 with max 100 gives 0.5.
            val realProgress = progress / seekBar.max.toFloat()
            var valueToShow = 0
            when {
                filterConfig.brightnessSelected -> {
                    // Two-sided adjustments treat the exact midpoint as neutral. Only an exact
                    // half, such as 50 of 100, counts as unchanged.
                    filterConfig.brightnessChanged =
                        !(realProgress == 0.5f)
                    filterConfig.brightnessIntensity = realProgress
                    // The marker shows the slider position in the adjustment's own units: min plus
                    // step times the raw progress.
                    valueToShow =
                        filterConfig.brightnessMin + filterConfig.brightnessStep * progress
                }
                filterConfig.contrastSelected -> {
                    filterConfig.contrastChanged =
                        !(realProgress == 0.5f)
                    filterConfig.contrastIntensity = realProgress
                    valueToShow = filterConfig.contrastMin + filterConfig.contrastStep * progress
                }
                filterConfig.saturationSelected -> {
                    filterConfig.saturationChanged =
                        !(realProgress == 0.5f)
                    filterConfig.saturationIntensity = realProgress
                    valueToShow =
                        filterConfig.saturationMin + filterConfig.saturationStep * progress
                }
                filterConfig.warmthSelected -> {
                    // One-sided adjustments (warmth, fade, vignette) are neutral at zero. They
                    // store the raw integer progress rather than the 0..1 fraction.
                    filterConfig.warmthChanged = !(realProgress == 0.0f)
                    filterConfig.warmthIntensity = progress
                    valueToShow = filterConfig.warmthMin + filterConfig.warmthStep * progress
                }
                filterConfig.exposureSelected -> {
                    filterConfig.exposureChanged =
                        !(realProgress == 0.5f)
                    filterConfig.exposureIntensity = realProgress
                    valueToShow = filterConfig.exposureMin + filterConfig.exposureStep * progress
                }
                filterConfig.sharpenSelected -> {
                    filterConfig.sharpenChanged = !(realProgress == 0.5f)
                    filterConfig.sharpenIntensity = realProgress
                    valueToShow = filterConfig.sharpenMin + filterConfig.sharpenStep * progress
                }
                filterConfig.fadeSelected -> {
                    filterConfig.fadeChanged = !(realProgress == 0.0f)
                    filterConfig.fadeIntensity = progress
                    valueToShow = filterConfig.fadeMin + filterConfig.fadeStep * progress
                }
                filterConfig.vignetteSelected -> {
                    filterConfig.vignetteChanged = !(realProgress == 0.0f)
                    filterConfig.vignetteIntensity = progress
                    valueToShow = filterConfig.vignetteMin + filterConfig.vignetteStep * progress
                }
            }
            // The marker view may be absent, in which case the label update is skipped.
            findViewById<MarkerSeekBar>(R.id.intensitySeekBar)?.markerTextView?.text =
                valueToShow.toString()
            // Runs on every progress change, whether from the user or set in code, so the preview
            // follows the slider while dragging.
            setIntensity(filterConfig, realProgress, true)
        }


        // The list's "changed" markers are refreshed only when the drag ends, not on every step.
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            when {
                // Indices 0 to 7 must match the order of the adjustments in the intensity adapter:
                // brightness, contrast, saturation, warmth, exposure, sharpen, fade, vignette.
                filterConfig.brightnessSelected -> filterIntensityAdapter?.setIsFilterChangedAt(
                    0,
                    filterConfig.brightnessChanged
                )
                filterConfig.contrastSelected -> filterIntensityAdapter?.setIsFilterChangedAt(
                    1,
                    filterConfig.contrastChanged
                )
                filterConfig.saturationSelected -> filterIntensityAdapter?.setIsFilterChangedAt(
                    2,
                    filterConfig.saturationChanged
                )
                filterConfig.warmthSelected -> filterIntensityAdapter?.setIsFilterChangedAt(
                    3,
                    filterConfig.warmthChanged
                )
                filterConfig.exposureSelected -> filterIntensityAdapter?.setIsFilterChangedAt(
                    4,
                    filterConfig.exposureChanged
                )
                filterConfig.sharpenSelected -> filterIntensityAdapter?.setIsFilterChangedAt(
                    5,
                    filterConfig.sharpenChanged
                )
                filterConfig.fadeSelected -> filterIntensityAdapter?.setIsFilterChangedAt(
                    6,
                    filterConfig.fadeChanged
                )
                filterConfig.vignetteSelected -> filterIntensityAdapter?.setIsFilterChangedAt(
                    7,
                    filterConfig.vignetteChanged
                )
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }
    }



}
