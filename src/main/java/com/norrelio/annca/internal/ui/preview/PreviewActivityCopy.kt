package com.norrelio.annca.internal.ui.preview

import android.graphics.Bitmap
import android.graphics.Typeface
import android.view.animation.Animation
import android.widget.SeekBar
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

class PreviewActivityCopy : AppCompatActivity(), FilterAdapter.OnFilterClickListener,
    FilterIntensityAdapter.OnIntensitySelectListener, MotionView.MotionViewCallback, DrawColorListAdapter.OnSelectColorListener,
    SmoothDrawView.DrawingViewCallback,
    GeoLocationBasedStickerView, CaptionActionsHandler.HandleCaptionDoneListener {

    companion object {
        private val TAG: String = PreviewActivityCopy::class.java.simpleName

        /**
         * Distinct codes let onActivityResult tell the link, caption and sticker screens apart, so
         * each value must stay unique.
         */
        const val REQUEST_ATTACH_LINK = 100
        const val REQUEST_ADD_NEW_CAPTION = 101
        const val REQUEST_MODIFY_CAPTION = 102
        const val REQUEST_ADD_STICKER = 103

        private var MEDIA_ACTION_ARG = "media_action_arg"
        private var RESPONSE_CODE_ARG = "response_code_arg"
        private const val VIDEO_POSITION_ARG = "current_video_position"
        private const val VIDEO_IS_PLAYED_ARG = "is_played"

        const val FILE_PATH_ARG = "file_path_arg"
        const val IS_FROM_GALLERY = "is_from_gallery"
        const val COMING_FROM = "coming_from"
    }

    private lateinit var captionHandler: CaptionActionsHandler

    private var ImageHeight = 0
    private var ImageWidth = 0
    private var ImageAspectHeight = 0
    private var imageAspectRation: Float = 0.toFloat()
    private var imageGLSurfaceViewXcordinataes = 0
    private var imageGLSurfaceViewYcordinataes = 0

    private var videoHeight = 0
    private var videoWidth = 0
    private var videoAspectHeight = 0
    private var videoPlayerGLSurfaceViewXcordinataes = 0
    private var videoPlayerGLSurfaceViewYcordinataes = 0

    private var isClubsSelected = false
    private var isStorySelected = false
    private var isNavigationBarPresent = false
    private var keyboardHeight = 0
    private var originalBitmap: Bitmap? = null
    private var blurBitmap: Bitmap? = null
    private var customStickerBitmap: Bitmap? = null

    private var isFromGallery = false

    private var screenHeight: Int = 0
    private var screenWidth: Int = 0
    private var screenAspectRation: Float = 0.toFloat()

    private var currentPage: Int = 0
    private var duoToneFilterAdapter: FilterAdapter? = null
    private var artFilterAdapter: FilterAdapter? = null
    private var filterIntensityAdapter: FilterIntensityAdapter? = null
    private var drawColorListAdapter: DrawColorListAdapter? = null
    private var mCurrentPosition: Int = 0
    private var slideUp: Animation? = null
    lateinit var linkUrl: String

    private var postingId = 0L
    private var media_thumb: String? = null
    private var media_file: String? = null
    private var mediaWidth: Int = 0
    private var mediaHeight: Int = 0
    private var currentCameraId: Int = 0
    private var mediaUploadModel: MediaUploadModel? = null

    var isClicked = false
    var isClickedOnFilter = false
    var isClickedOnFilterItem = false
    var isClickedOnDraw = false
    var isClickedOnCaption = false

    private var semiBold: Typeface? = null

    var isPhoto = true
    var isVideoMuted = false
    private var isLocationSettingEnabled = false

    //MotionView sticker adapter
    private var slidingStickersAdapter: SlidingStickersAdapterCopy? = null

    private var previewFilePath = ""
    private var isCaptionGlobalRegistered = false
    private var isCaptionSet = false

    private var isActivityRunning = true

    private val filterConfig = FilterConfig()

    private var selectedFilterType: FilterType = FilterType.ART_FILTER

    private var timer = Timer()
    private var hideControlsTimerTask = HideControlsTimerTask()

    private var integerMap: MutableMap<String, Int> = HashMap()
    private var tempStringMap: MutableMap<String, String> = HashMap()
    private var doubleMap: MutableMap<String, Double> = HashMap()

    private var captionText = ""

    private val sharedPrefs: SharedPreferenceManager = SharedPreferenceManager.getInstance()

    private var hexDominantColor: String = ""

    private var progressModel = ProgressModel()
    private var isComingFrom: String? = null

    private var geoLocationBasedStickersPresenter: GeoLocationBasedStickersPresenter? = null

    /**
     * Reads the slider as a fraction of its range: with a max of 100, a progress of 25 gives an
     * intensity of 0.25. Only the first selected control in the order below is updated; if none is
     * selected, the marker shows 0 and setIntensity is still called.
     */
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            var markerValue = 0
            val intensity = progress.toFloat() / seekBar.max.toFloat()
            when {
                filterConfig.brightnessSelected -> {
                    // Brightness, contrast, saturation, exposure and sharpen count as changed
                    // whenever the slider leaves the midpoint, so a progress of 50 out of 100
                    // leaves the flag false.
                    filterConfig.brightnessChanged = intensity != 0.5f
                    filterConfig.brightnessIntensity = intensity
                    // The marker shows the control's own scale, min + progress * step; for
                    // example, a min of -50 and a step of 1 at progress 75 display 25.
                    markerValue = filterConfig.brightnessMin + (progress * filterConfig.brightnessStep)
                }
                filterConfig.contrastSelected -> {
                    filterConfig.contrastChanged = intensity != 0.5f
                    filterConfig.contrastIntensity = intensity
                    markerValue = filterConfig.contrastMin + (progress * filterConfig.contrastStep)
                }
                filterConfig.saturationSelected -> {
                    filterConfig.saturationChanged = intensity != 0.5f
                    filterConfig.saturationIntensity = intensity
                    markerValue = filterConfig.saturationMin + (progress * filterConfig.saturationStep)
                }
                filterConfig.warmthSelected -> {
                    // Warmth, fade and vignette are unchanged only at the far left, and they store
                    // the raw progress rather than the fraction.
                    filterConfig.warmthChanged = intensity != 0.0f
                    filterConfig.warmthIntensity = progress
                    markerValue = filterConfig.warmthMin + (progress * filterConfig.warmthStep)
                }
                filterConfig.exposureSelected -> {
                    filterConfig.exposureChanged = intensity != 0.5f
                    filterConfig.exposureIntensity = intensity
                    markerValue = filterConfig.exposureMin + (progress * filterConfig.exposureStep)
                }
                filterConfig.sharpenSelected -> {
                    filterConfig.sharpenChanged = intensity != 0.5f
                    filterConfig.sharpenIntensity = intensity
                    markerValue = filterConfig.sharpenMin + (progress * filterConfig.sharpenStep)
                }
                filterConfig.fadeSelected -> {
                    filterConfig.fadeChanged = intensity != 0f
                    filterConfig.fadeIntensity = progress
                    markerValue = filterConfig.fadeMin + (progress * filterConfig.fadeStep)
                }
                filterConfig.vignetteSelected -> {
                    filterConfig.vignetteChanged = intensity != 0f
                    filterConfig.vignetteIntensity = progress
                    markerValue = filterConfig.vignetteMin + (progress * filterConfig.vignetteStep)
                }
            }

            // The lookup may return null, so the marker update is skipped rather than throwing.
            findViewById<MarkerSeekBar>(R.id.intensitySeekBar)?.markerTextView?.text = markerValue.toString()
            setIntensity(filterConfig, intensity, true)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        // The changed flags reach the adapter only when the finger lifts, not on every drag step.
        // The indices 0 to 7 are fixed per control, so reordering the controls in
        // filterIntensityAdapter means changing them here too.
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            when {
                filterConfig.brightnessSelected -> filterIntensityAdapter?.setIsFilterChangedAt(0, filterConfig.brightnessChanged)
                filterConfig.contrastSelected -> filterIntensityAdapter?.setIsFilterChangedAt(1, filterConfig.contrastChanged)
                filterConfig.saturationSelected -> filterIntensityAdapter?.setIsFilterChangedAt(2, filterConfig.saturationChanged)
                filterConfig.warmthSelected -> filterIntensityAdapter?.setIsFilterChangedAt(3, filterConfig.warmthChanged)
                filterConfig.exposureSelected -> filterIntensityAdapter?.setIsFilterChangedAt(4, filterConfig.exposureChanged)
                filterConfig.sharpenSelected -> filterIntensityAdapter?.setIsFilterChangedAt(5, filterConfig.sharpenChanged)
                filterConfig.fadeSelected -> filterIntensityAdapter?.setIsFilterChangedAt(6, filterConfig.fadeChanged)
                filterConfig.vignetteSelected -> filterIntensityAdapter?.setIsFilterChangedAt(7, filterConfig.vignetteChanged)
            }
        }
    }

    /**
     * TimerTask.run is called on the Timer's background thread, so the view work is posted to the
     * UI thread.
     */
    inner class HideControlsTimerTask : TimerTask() {
        override fun run() {
            runOnUiThread(HideControlsRunnable())
        }
    }

    /**
     * Hides the controls once and then stops the timer.
     */
    inner class HideControlsRunnable : Runnable {
        override fun run() {
            toggleControlVisibility()
            // Cancelling stops the whole Timer, not just this task. A cancelled java.util.Timer
            // throws IllegalStateException on any later schedule call, and one TimerTask can be
            // scheduled only once, so both timer and hideControlsTimerTask must be replaced with
            // new instances before the controls are hidden again.
            timer.cancel()
        }
    }
}
