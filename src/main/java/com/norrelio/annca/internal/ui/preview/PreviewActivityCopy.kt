/*
 * Runs the edit-and-publish screen for one photo or video. The media is decoded and shown in a GL
 * surface view, the user adds filters, adjustments, stickers, a caption and strokes, and the
 * result is flattened and then saved or queued for upload. onCreate picks photo or video from an
 * ".mp4" in the path, builds originalBitmap and starts thumbnail jobs that answer through EventBus
 * FilterModel events. Photos export through onFinalBitmapLoaded and drawStickerAndLine. Videos
 * pass through VideoCompressor, muteVideo, frontCameraMirror and onReadyFinalVideo, a chain of
 * callbacks that ends in postPhoto, which inserts an upload row before MediaUploadService starts.
 * The SharedData globals, filterConfig and the bitmap fields are shared state, and clearObjects
 * releases them in onDestroy.
 */
package com.norrelio.annca.internal.ui.preview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.media.ExifInterface
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.media.MediaScannerConnection
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.bq.markerseekbar.MarkerSeekBar
import com.bumptech.glide.Glide
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException
import com.iceteck.silicompressorr.videocompression.MediaController
import com.norrelio.R
import com.norrelio.adapter.DrawColorListAdapter
import com.norrelio.adapter.FilterAdapter
import com.norrelio.adapter.FilterIntensityAdapter
import com.norrelio.adapter.SlidingStickersAdapterCopy
import com.norrelio.app.Foreground
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.constants.SharedData.DEBUG
import com.norrelio.database.entity.UploadMediaEntity
import com.norrelio.enums.FilterType
import com.norrelio.fragments.LocationDialogFragment
import com.norrelio.handler.CaptionActionsHandler
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.model.FinalPostingModel
import com.norrelio.model.MediaUploadProgressModel.MediaUploadModel
import com.norrelio.model.MediaUploadProgressModel.ProgressModel
import com.norrelio.model.animationModel.SwipeDownValue
import com.norrelio.model.artFilter.FilterModel
import com.norrelio.model.dynamic.sticker.DynamicDaySticker
import com.norrelio.model.dynamic.sticker.DynamicFirstNameSticker
import com.norrelio.model.dynamic.sticker.DynamicLocationSticker
import com.norrelio.model.dynamic.sticker.DynamicTimeSticker
import com.norrelio.model.filter.config.AdjustConfig
import com.norrelio.model.filter.config.AdjustConfigManager
import com.norrelio.model.filter.config.FilterConfig
import com.norrelio.model.filter.config.FilterIntensity
import com.norrelio.model.stickerpojo.SelectedStickerModel
import com.norrelio.presenter.GeoLocationBasedStickersPresenter
import com.norrelio.presenter.SaveFilePresenter
import com.norrelio.services.MediaUploadService
import com.norrelio.ultraviewpager.UltraViewPager
import com.norrelio.ultraviewpager.UltraViewPagerAdapter
import com.norrelio.util.CommonUtils
import com.norrelio.util.FusedLocationHandler
import com.norrelio.util.MathUtils
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar
import com.norrelio.util.VideoPlayerGLSurfaceView
import com.norrelio.view.AutoFitEditText
import com.norrelio.view.GeoLocationBasedStickerView
import com.norrelio.viewmodel.Layer
import com.norrelio.viewmodel.TextLayer
import com.norrelio.widget.MotionView
import com.norrelio.widget.SmoothDrawView
import com.norrelio.widget.entity.FirstNameEntityCopy
import com.norrelio.widget.entity.ImageEntity
import com.norrelio.widget.entity.LocationEntity
import com.norrelio.widget.entity.MotionEntity
import com.norrelio.widget.entity.TextEntity
import com.norrelio.widget.entity.TimeEntity
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.wysaid.common.SharedContext
import org.wysaid.nativePort.CGEFFmpegNativeLibrary
import org.wysaid.nativePort.CGEImageHandler
import org.wysaid.nativePort.CGENativeLibrary
import org.wysaid.view.ImageGLSurfaceView
import timber.log.Timber

/**
 * Activity to edit/preview the image captured by the user.
 *
 * Users can :
 * - Retake the image
 * - Add filter to the image
 * - Add sticker
 * - Add drawing
 * - Post the photo/video
 * - Post to club
 *
 * */
class PreviewActivityCopy : AppCompatActivity(), FilterAdapter.OnFilterClickListener,
    FilterIntensityAdapter.OnIntensitySelectListener, MotionView.MotionViewCallback, DrawColorListAdapter.OnSelectColorListener,
    SmoothDrawView.DrawingViewCallback,
    GeoLocationBasedStickerView, CaptionActionsHandler.HandleCaptionDoneListener {

    /**
     * Request codes, extra keys and helpers that let the calling screen start this activity and
     * read its result. Of the request codes, only REQUEST_ATTACH_LINK is checked in this class, in
     * onActivityResult. The result helpers compare the RESPONSE_CODE_ARG extra with fixed numbers.
     */
    companion object {
        private val TAG: String = PreviewActivityCopy::class.java.simpleName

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

        /**
         * Builds the launch intent. The keys are written as string literals that equal
         * FILE_PATH_ARG and IS_FROM_GALLERY, plus "currentCameraId", and onCreate reads the same
         * literals, so renaming a constant alone changes neither side. COMING_FROM is not set
         * here, so isComingFrom becomes an empty string for intents made by this method.
         */
        fun newIntent(
                context: Context,
                mediaAction: Int,
                filePath: String,
                currentCameraId: Int,
                isFromGallery: Boolean
        ): Intent {

            return Intent(context, PreviewActivityCopy::class.java)
                    .putExtra(MEDIA_ACTION_ARG, mediaAction)
                    .putExtra("file_path_arg", filePath)
                    .putExtra("is_from_gallery", isFromGallery)
                    .putExtra("currentCameraId", currentCameraId)
        }

        /**
         * Compares the response code with 900. The default of -1 means an intent without the extra
         * never matches. The only response code this activity writes is 901, in
         * startNorrelioCameraActivity.
         */
        fun isResultConfirm(resultIntent: Intent): Boolean {
            return 900 == resultIntent.getIntExtra(RESPONSE_CODE_ARG, -1)
        }

        /**
         * Reads the "file_path_arg" extra. The non-null assertion throws NullPointerException when
         * the result intent does not carry it.
         */
        fun getMediaFilePatch(resultIntent: Intent): String {
            return resultIntent.getStringExtra("file_path_arg")!!

        }

        /**
         * Falls back to camera id 1 when the extra is missing. onCreate's Bundle.getInt falls back
         * to 0 for the same key, so the two readers disagree on a missing value.
         */
        fun getcurrentCameraType(resultIntent: Intent): Int {
            return resultIntent.getIntExtra("currentCameraId", 1)

        }

        /**
         * True for 901. startNorrelioCameraActivity puts 901 in its result for a retake, after a
         * decode failure and right after a video post begins.
         */
        fun isResultRetake(resultIntent: Intent): Boolean {
            return 901 == resultIntent.getIntExtra(RESPONSE_CODE_ARG, -1)
        }

        /**
         * True for 902. A missing extra reads as -1 and so gives false.
         */
        fun isResultCancel(resultIntent: Intent): Boolean {
            return 902 == resultIntent.getIntExtra(RESPONSE_CODE_ARG, -1)
        }
    }

    /**
     * Created in onCreate after the media is displayed. The keyboard layout listener and the
     * caption callbacks use it, and reading it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    lateinit internal var captionHandler : CaptionActionsHandler

    /**
     * Set by imageScreenWidthHeight from the bitmap it is given. ImageAspectHeight is that
     * bitmap's height when stretched to screenWidth: a 1080-wide screen and a 720x960 bitmap give
     * 1080 * 960 / 720 = 1440. drawStickerAndLine uses it as the crop height for landscape images.
     */
    private var ImageHeight = 0
    private var ImageWidth = 0
    private var ImageAspectHeight = 0
    /**
     * Height over width of the gallery image. It is set only on the gallery branch of displayImage
     * and compared with screenAspectRation in drawStickerAndLine. It stays 0 for camera captures.
     */
    private var imageAspectRation: Float = 0f
    /**
     * Screen position of the image GL view. drawStickerAndLine refreshes it with
     * getLocationOnScreen just before cropping the overlay.
     */
    private var imageGLSurfaceViewXcordinataes = 0
    private var imageGLSurfaceViewYcordinataes = 0

    /**
     * Video size in pixels. It is set first from the MediaPlayer in playPrepared and later from a
     * decoded frame in onReadyFinalVideo. VideoCompressor picks its bitrate from it, and
     * onApplyStickerOnVideo scales the overlay to it.
     */
    private var videoHeight = 0
    private var videoWidth = 0
    /**
     * Display height of the video at full screen width, set by videoScreenWidthHeight. A 1920x1080
     * video on a 1080-wide screen gives 1080 * 1080 / 1920 = 607, because integer division drops
     * the fraction.
     */
    private var videoAspectHeight = 0
    /**
     * Screen position of the video GL view. getStickerAndImage reads it to cut the overlay layer
     * down to the video's area.
     */
    private var videoPlayerGLSurfaceViewXcordinataes = 0
    private var videoPlayerGLSurfaceViewYcordinataes = 0

    private var isClubsSelected = false
    private var isStorySelected = false
    private var isNavigationBarPresent = false
    private var keyboardHeight = 0
    /**
     * The base image: screen-sized, EXIF-rotated and possibly mirrored for photos, or a decoded
     * frame for videos. It feeds the thumbnail jobs, the blur, the unfiltered preview and the
     * export fallback. clearObjects recycles it.
     */
    private var originalBitmap: Bitmap? = null
    /**
     * Last bitmap returned by the GL view's getResultBitmap in onFinalBitmapLoaded.
     * getCompressAndResizeBitmap prefers it over originalBitmap.
     */
    private var filteredBitmap: Bitmap? = null
    /**
     * Blurred copy of originalBitmap, made on the art-thumbnail thread. applyBlur shows it behind
     * the caption editor and gets null until that job reaches its blur step.
     */
    private var blurBitmap: Bitmap? = null
    /**
     * Drawing cache of the current geo sticker page, captured in getStickerAndImage for video
     * export and recycled in clearObjects.
     */
    private var customStickerBitmap: Bitmap? = null

    private var isFromGallery = false

    /**
     * Full display size from getRealMetrics, which includes the system bar areas and so matches
     * the full-screen layout flags set in onCreate. Every view size and crop in this class is
     * derived from these two values.
     */
    private var screenHeight: Int = 0
    private var screenWidth: Int = 0
    private var screenAspectRation: Float = 0f

    /**
     * Page of the sliding geo sticker pager at export time. Page 0 adds no geo sticker to the
     * output.
     */
    private var currentPage: Int = 0
    private var duoToneFilterAdapter: FilterAdapter? = null
    private var artFilterAdapter: FilterAdapter? = null
    private var filterIntensityAdapter: FilterIntensityAdapter? = null
    private var drawColorListAdapter: DrawColorListAdapter? = null
    /**
     * Index of the last filter tapped in either list. onReadyFinalVideo runs the filter pass only
     * when this is above 0, so the entry at index 0 stands for no filter.
     */
    private var mCurrentPosition: Int = 0
    private var slideUp: Animation? = null
    /**
     * Link returned by the attach-link screen. postPhoto turns null into an empty string before
     * sending it as link_url.
     */
    internal var linkUrl : String? = null

    /**
     * Row id returned by the upload-table insert in postPhoto. onDBUpdate starts the upload
     * service only when it is above 0. A failed insert leaves the previous value in place.
     */
    private var postingId = 0L
    /**
     * File and thumbnail paths for the upload row. For photos, postPhoto fills media_file from
     * getPostingData and sets media_thumb to an empty string. For videos, the FFmpeg and CGE
     * callbacks set both before calling postPhoto. postPhoto stops when media_file is null.
     */
    private var media_thumb: String? = null
    private var media_file: String? = null
    /**
     * Source media size. It is sent as oimg_width and oimg_height and used as the target size in
     * getCompressImage.
     */
    private var mediaWidth: Int = 0
    private var mediaHeight: Int = 0
    /**
     * Camera id from the intent. With id 0 and a non-gallery source, photos get a horizontal flip
     * in displayImage and videos go through frontCameraMirror.
     */
    private var currentCameraId: Int = 0
    private var mediaUploadModel: MediaUploadModel? = null

    /**
     * Panel flags set by the touch listener classes that receive this activity. onBackPressed
     * checks isClickedOnFilterItem, then isClickedOnFilter, then isClickedOnDraw.
     * isClickedOnCaption decides how keyboard layout changes are handled.
     */
    var isClicked = false
    var isClickedOnFilter = false
    var isClickedOnFilterItem = false
    var isClickedOnDraw = false
    var isClickedOnCaption = false

    private var semiBold: Typeface? = null

    /**
     * Copy of SharedData.IS_PHOTO for this instance. It selects the image or video GL view in
     * setIntensity and onClickFilterItem, and decides whether showAllBasicControls shows the mute
     * icon.
     */
    var isPhoto = true
    /**
     * When true, muteVideo strips the audio track with FFmpeg's -an option, and
     * getTheFilteredVideo passes true as the last argument of generateVideoWithFilter.
     */
    var isVideoMuted = false
    /**
     * Becomes true once the geo sticker request succeeds. Until then, each scroll callback while
     * pager item 1 is current asks the location handler to check location settings.
     */
    private var isLocationSettingEnabled = false
    private var locationHandler : FusedLocationHandler?= null

    //MotionView sticker adapter
    private var slidingStickersAdapter: SlidingStickersAdapterCopy? = null

    /**
     * Source media path from the intent. An empty path makes displayImage return early, and an
     * ".mp4" anywhere in it marks the file as a video.
     */
    private var previewFilePath = ""
    /**
     * Makes calculateCaptionEditTextHeight add its layout listener only once.
     */
    private var isCaptionGlobalRegistered = false
    /**
     * Set by the caption handler through setCaptionHeightSet. Once true, the caption layout
     * listener stops resizing the edit text.
     */
    private var isCaptionSet = false

    /**
     * Read by both thumbnail loops between filters. onDestroy clears it before clearObjects, so
     * the loops stop making further thumbnails.
     */
    private var isActivityRunning = true

    /**
     * The single adjustment state: which adjustment is selected, each adjustment's intensity and
     * changed flag, and the current filter config string. seekBarListener writes it;
     * resetIntensitySeekBar and setIntensity read it; the video chain reads currentConfig.
     */
    private val filterConfig = FilterConfig()

    /**
     * Filter list that applyFilter reopens. showArtFilter and showDuoToneFilter set it whenever
     * they show their list.
     */
    private var selectedFilterType: FilterType = FilterType.ART_FILTER

    /**
     * Hide timer for the sticker pager. Touch events restart it, and page selection and
     * scroll-state changes cancel it.
     */
    private var timer = Timer()
    private var hideControlsTimerTask = HideControlsTimerTask()

    private var integerMap: MutableMap<String, Int> = HashMap()
    private var tempStringMap: MutableMap<String, String> = HashMap()
    private var doubleMap: MutableMap<String, Double> = HashMap()

    /**
     * Caption text, copied from the edit text in onCaptionDone.
     */
    private var captionText = ""

    private val sharedPrefs: SharedPreferenceManager = SharedPreferenceManager.getInstance()

    private var hexDominantColor: String = ""

    /**
     * Posted on EventBus with progress 0 when a video post starts in drawStickerAndLineOnVideo.
     */
    private var progressModel = ProgressModel()
    /**
     * Origin tag from the "coming_from" extra; an empty string when the extra is missing.
     */
    private var isComingFrom: String? = null

    /**
     * Created in setUpSlidingGeoStickerPager. The location callback and
     * loadGeoStickerFromSharedPrefs reach it through ?. calls, so before creation they do nothing.
     */
    private var geoLocationBasedStickersPresenter: GeoLocationBasedStickersPresenter? = null

    /**
     * Turns seek bar progress into the selected adjustment's state and applies it live. For the
     * centered adjustments, intensity is progress / max, so with max 100 a progress of 50 gives
     * 0.5, which counts as unchanged. Warmth, fade and vignette store the raw progress and count 0
     * as unchanged. The marker shows min + progress * step: with min -50 and step 1, progress 75
     * reads 25.
     */
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            var markerValue = 0
            val intensity = progress.toFloat() / seekBar.max.toFloat()
            when {
                filterConfig.brightnessSelected -> {
                    filterConfig.brightnessChanged = intensity != 0.5f
                    filterConfig.brightnessIntensity = intensity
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
                    // Warmth counts as changed whenever progress is above 0, so its neutral point
                    // is the left end of the bar.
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

            findViewById<MarkerSeekBar>(R.id.intensitySeekBar)?.markerTextView?.text = markerValue.toString()
            // Applies the new value to the preview at once. The adapter's changed marker is
            // updated only when tracking stops.
            setIntensity(filterConfig, intensity, true)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {

        }

        // Positions 0 to 7 follow the order of getIntensityFiltersList (brightness, contrast,
        // saturation, warmth, exposure, sharpen, fade, vignette). Reordering that list needs the
        // same change here.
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
     * Loads the semibold font from assets once and sets it on the buttons and labels.
     * Typeface.createFromAsset fails when the font file is not in the assets.
     */
    private fun setFontStyle(){
        semiBold  = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        findViewById<Button>(R.id.post)?.typeface = semiBold
        findViewById<TextView>(R.id.filterDone)?.typeface = semiBold
        findViewById<TextView>(R.id.resetFilter)?.typeface = semiBold
        findViewById<TextView>(R.id.applyFilter)?.typeface = semiBold
        findViewById<TextView>(R.id.drawDone)?.typeface = semiBold
        findViewById<TextView>(R.id.captionDone)?.typeface = semiBold
        findViewById<TextView>(R.id.tv_add_to_story)?.typeface = semiBold
    }

    /**
     * Loads the FFmpeg binary
     * */
    private fun loadBinaryFFMPEGLiberary(){
        // Starts loading the FFmpeg binary that muteVideo, onApplyStickerOnVideo and
        // frontCameraMirror run. All callbacks are empty, and an unsupported device only reaches
        // the empty catch, so nothing in this activity records whether loading worked.
        val ffmpeg = FFmpeg.getInstance(this)
        try {
            ffmpeg.loadBinary(object : FFmpegLoadBinaryResponseHandler {
                override fun onSuccess() {}//ffmpeg liberary succesfully loaded
                override fun onFailure() {}//Could not load liberary
                override fun onStart() {}//started loading liberary
                override fun onFinish() {}//finished loading liberary
            })
        } catch (e: FFmpegNotSupportedException) {
            //device not supported by ffmpeg
        }
    }

    /**
     * getRealMetrics reports the whole display, including the status and navigation bar areas. The
     * full-screen layout flags let the content use that same area.
     */
    private fun initScreenWidthHeight(){
        val windowService  = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var displayMetrics = DisplayMetrics()
        windowService.defaultDisplay.getRealMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels
    }

    /**
     * The system UI flags are set before the layout is inflated. The adapters are built before the
     * media is displayed because displayVideo sets their isPhoto flag and the thumbnail jobs feed
     * them. initCGELib and registerFilterListener also come before display: the jobs need the
     * asset loader, and EventBus drops FilterModel events that have no registered subscriber.
     */
    override fun onCreate(savedInstanceState : Bundle?) {
        // Let the layout extend behind the status and navigation bars
        val decorView = window.decorView

        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_copy)

        setFontStyle()
        loadBinaryFFMPEGLiberary()
        initScreenWidthHeight()
        if (SharedData.DEBUG){
            Log.d(TAG,"onCreate")
            Log.d(TAG,"screenWidth=$screenWidth")
            Log.d(TAG,"screenHeight=$screenHeight")
        }

        // Slide-up animation, replayed whenever a filter or intensity list is shown.
        slideUp = AnimationUtils.loadAnimation(this,
            R.anim.slide_up)

        setUpNavigationBarMargins()

        // Art and duotone thumbnails live in two separate FilterAdapter instances. Change
        // animations are turned off, so each notifyItemChanged from onEvent redraws the row
        // without the default cross-fade.
        artFilterAdapter = FilterAdapter(this,this)
        findViewById<RecyclerView>(R.id.artFilterRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@PreviewActivityCopy,LinearLayoutManager.HORIZONTAL, false)
            adapter = artFilterAdapter

        }
        (findViewById<RecyclerView>(R.id.artFilterRecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        duoToneFilterAdapter = FilterAdapter(this,this)
        findViewById<RecyclerView>(R.id.duoToneFilterRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@PreviewActivityCopy,LinearLayoutManager.HORIZONTAL, false)
            adapter = duoToneFilterAdapter

        }
        (findViewById<RecyclerView>(R.id.duoToneFilterRecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // The order of this list defines the positions 0 to 7 that onStopTrackingTouch passes to
        // setIsFilterChangedAt.
        filterIntensityAdapter = FilterIntensityAdapter(this,this).apply {
            addItems(getIntensityFiltersList())

        }

        findViewById<RecyclerView>(R.id.filterIntensityRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@PreviewActivityCopy,LinearLayoutManager.HORIZONTAL, false)
            adapter = filterIntensityAdapter

        }
        (findViewById<RecyclerView>(R.id.filterIntensityRecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // The colour list begins with the -12015 entry that getColorList inserts.
        drawColorListAdapter = DrawColorListAdapter(this,getColorList(),this)
        findViewById<RecyclerView>(R.id.drawColorListRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@PreviewActivityCopy,LinearLayoutManager.HORIZONTAL, false)
            adapter = drawColorListAdapter

        }
        (findViewById<RecyclerView>(R.id.drawColorListRecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        initCGELib()
        registerFilterListener()

        // Bundle.getInt returns 0 for a missing camera id, so an intent without that extra is
        // handled as camera id 0, which turns on mirroring for non-gallery captures.
        currentCameraId = intent?.extras?.getInt("currentCameraId") ?: 0
        previewFilePath = intent?.extras?.getString("file_path_arg") ?: ""
        isComingFrom = intent?.extras?.getString("coming_from") ?: ""
        isFromGallery = intent?.extras?.getBoolean("is_from_gallery", false) ?: false
        if(SharedData.DEBUG){
            Log.d(TAG,"****************************")
            Log.d(TAG,"previewFilePath=$previewFilePath")
            Log.d(TAG,"isComingFrom=$isComingFrom")
        }

        // Photo or video is decided only by the ".mp4" text in the path. The answer goes into the
        // global SharedData.IS_PHOTO, which the lifecycle methods, finalPosting, postPhoto and
        // clearObjects read later.
        SharedData.IS_PHOTO = !previewFilePath.contains(".mp4")

        if(SharedData.IS_PHOTO) {
            isPhoto = true
            displayImage()
        }
        else
        {
            // Only videos show the mute control, and the adapters are told they hold video
            // thumbnails.
            findViewById<ImageView>(R.id.muteUnmuteVideo)?.visibility = View.VISIBLE
            isPhoto = false
            artFilterAdapter?.isPhoto = isPhoto
            duoToneFilterAdapter?.isPhoto = isPhoto
            displayVideo(savedInstanceState)

        }

        // The caption handler receives the caption views, the motion view, the delete icon and the
        // screen size. It calls back through HandleCaptionDoneListener, that is onCaptionDone and
        // setCaptionHeightSet.
        captionHandler =  CaptionActionsHandler(this,findViewById<AutoFitEditText>(R.id.captionAutoFitEditText),
            findViewById<RecyclerView>(R.id.captionTextColorRecyclerView),findViewById<RecyclerView>(R.id.captionFontRecyclerView),
            findViewById<RelativeLayout>(R.id.captionLayout),findViewById<ImageView>(R.id.alignCaption),
            findViewById<ImageView>(R.id.captionGlowBtn),findViewById<ImageView>(R.id.captionBgColorBtn),findViewById<TextView>(R.id.captionDone),
            findViewById<CircleImageView>(R.id.selectedCaptionTextColor),findViewById<ImageView>(R.id.addCaption), findViewById<MotionView>(R.id.motionView),
            findViewById<ImageView>(R.id.deleteSticker),screenWidth,screenHeight,
            this)

        captionHandler.handleCaptionJob()

        // Registered after captionHandler exists, because the keyboard branch reaches
        // calculateCaptionEditTextHeight, whose listener calls captionHandler.
        setGlobalKeyBoardListener()

        // The motion view reports taps and touches back to this activity and needs the screen size
        // to place entities.
        findViewById<MotionView>(R.id.motionView)?.setMotionViewCallback(this)
        findViewById<MotionView>(R.id.motionView)?.initializeScreenWidthAndHeight(screenWidth,screenHeight)

        initDrawingView()

        // If user is from club, then show the club sharing text and enlarge the post button
        showClubShareWithOption(SharedData.isFromClub)

        /**
         * Start code for Geo Location based sticker
         * */
        setUpSlidingGeoStickerPager()

        // Runs after setUpSlidingGeoStickerPager because the location callback starts
        // geoLocationBasedStickersPresenter, which is created there.
        formLocationRequest()

        /**
         * End code for Geo Location based sticker
         * */

        setOnClickFilter()

        setOnClickArtFilter()

        setOnClickDuotoneFilter()

        setOnClickDoneFilter()

        setOnClickOnResetFilter()

        setOnClickOnApplyFilter()

        setOnIntensityChangeListener()

        setOnClickAttachLink()

        setOnClickAddCaption()

        setOnClickOnDraw()

        setOnClickOnDrawUndo()

        setOnClickOnDrawRedo()

        setOnClickOnDrawDone()

        setDrawingVerticalSeekBarListener()

        setOnClickOnDrawSelectedColorIcon()

        setOnClickOnSmiley()

        onClickOnVolumeMuteUnmute()

        setOnClickOnPostingButton()

        setOnClickOnSave()

        setOnClickRetake()

    }

    /**
     * In the club flow, the share text replaces "ABC" in the share_with_club string with
     * SharedData.clubName, and the post button grows to 80 dp square. Outside the club flow
     * nothing changes.
     */
    private fun showClubShareWithOption(fromClub: Boolean) {
        if (fromClub) {
            val postButton = findViewById<Button>(R.id.post)
            val storyName = resources.getString(R.string.story)
            // No club text when the club is the story itself
            findViewById<TextView>(R.id.shareWithClub)?.text =
                if (SharedData.clubName.equals(storyName, true)) ""
                else resources.getString(R.string.share_with_club).replace("ABC", SharedData.clubName)
            findViewById<Button>(R.id.post)?.layoutParams?.apply {
                width = CommonUtils.dpToPx(80)
                height = CommonUtils.dpToPx(80)
            }
        }
    }

    /**
     * The draw view is not clickable until draw mode turns it on. The default colour and a 2.5 to
     * 10 stroke range apply until the user changes them, and the size seek bar starts at 0.
     */
    private fun initDrawingView() {
        findViewById<SmoothDrawView>(R.id.smoothDrawView)?.isClickable = false
        findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setDrawingViewCallbackListener(this)
        findViewById<VerticalSeekBar>(R.id.drawVerticalSeekBar)?.setProgress(0)
        findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setColor(ContextCompat.getColor(this, R.color.default_color))
        findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setMinStrokeWidth(2.5f)
        findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setMaxStrokeWidth(10.0f)
    }

    /**
     * Only RESULT_OK results are handled, and of the request codes only REQUEST_ATTACH_LINK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Request code 100 returns the attached link
        if (requestCode == REQUEST_ATTACH_LINK) {
            showLink(data)
        }
    }

    /**
     * A missing "link" extra leaves linkUrl as it was. An empty link shows the add icon and any
     * other text shows the selected-link icon. While linkUrl is still null, the icon is left
     * alone.
     */
    private fun showLink(data: Intent?) {
        data?.getStringExtra("link")?.let { linkUrl = it }
        linkUrl?.let {
            if (it == "") {
                findViewById<ImageView>(R.id.attackLink)?.setImageResource(R.drawable.add_url)
            } else {
                findViewById<ImageView>(R.id.attackLink)?.setImageResource(R.drawable.link_selected)
            }
        }
    }

    private fun registerFilterListener() {
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Supplies the filter library with bitmaps from the duo/ and lut/ asset folders
     * */
    private fun initCGELib() {
        // Only names that start with "duo_" come from the duo folder; every other name, including
        // null, is looked up in lut. A missing asset returns null to the library. loadImageOK
        // recycles each bitmap once the library reports it has finished with it.
        CGENativeLibrary.setLoadImageCallback(object : CGENativeLibrary.LoadImageCallback {
            override fun loadImage(name: String?, arg: Any?): Bitmap? {
                if (SharedData.DEBUG) {
                    Log.d(TAG, "Loading file: $name")
                }
                val stream: InputStream
                try {
                    if (name != null && name.startsWith("duo_")) {
                        if (SharedData.DEBUG) {
                            Log.d(TAG, "getting file from duo $name")
                        }
                        stream = assets.open("duo/$name")
                    } else {
                        if (SharedData.DEBUG) {
                            Log.d(TAG, "getting file from lut $name")
                        }
                        stream = assets.open("lut/$name")
                    }
                } catch (e: IOException) {
                    Log.e(TAG, "Can not open file $name")
                    return null
                }
                return BitmapFactory.decodeStream(stream)
            }

            override fun loadImageOK(bmp: Bitmap?, arg: Any?) {
                if (SharedData.DEBUG) {
                    Log.d(TAG, "Loading bitmap over, you can choose to recycle or cache")
                }
                bmp?.recycle()
            }
        }, null)
    }

    override fun onStart() {
        if (SharedData.DEBUG) Log.d(TAG, "onStart")
        super.onStart()
    }

    /**
     * isClicked is cleared and every control is re-enabled, so a control left disabled by an open
     * panel works again after returning. For videos the player restarts; exceptions such as an
     * IllegalStateException from a player that is not ready are ignored.
     */
    override fun onResume() {
        super.onResume()
        isClicked = false
        enableAllBasicControls()

        if (SharedData.DEBUG) Log.d(TAG, "onResume")
        //resume playing video when activity is in onResume state
        if (!SharedData.IS_PHOTO) {
            try {
                findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)?.player?.start()
            } catch (exc: Exception) {
            }
        }
    }

    /**
     * Pauses playback while the activity is partly hidden. Photos have no player, so nothing
     * happens for them.
     */
    override fun onPause() {
        super.onPause()
        if (SharedData.DEBUG) Log.d(TAG, "onPause")
        //pause video when activity in on onPause state
        if (!SharedData.IS_PHOTO) {
            try {
                findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)?.player?.pause()
            } catch (exc: Exception) {
            }
        }

    }

    /**
     * Pauses again on stop. Failures are ignored, as in onPause.
     */
    override fun onStop() {
        super.onStop()
        if (SharedData.DEBUG) Log.d(TAG, "onStop")
        //pause video when video is in onStop state(not visible to user)
        if (!SharedData.IS_PHOTO) {
            try {
                findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)?.player?.pause()
            } catch (exc: Exception) {
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Builds originalBitmap for a photo and hands it to the image GL view. Gallery files go
     * through decodeFile and are fitted to the screen by aspect ratio. Camera files are loaded at
     * screen size and then rotated by their EXIF tag. A failed decode shows a toast and returns
     * through the retake result.
     */
    private fun displayImage() {
        findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)?.visibility = View.GONE
        findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.visibility = View.VISIBLE
        // An empty path leaves the GL view blank and skips the thumbnail jobs.
        if (previewFilePath.isEmpty()) {
            if (SharedData.DEBUG) {
                Log.e(TAG, "File path is null or empty.")
                Log.d(TAG, previewFilePath)
            }
            return
        }

        // decodeFile reads at half size and applies EXIF rotation before the fitting below.
        if (isFromGallery) {
            originalBitmap = decodeFile(previewFilePath)

            //something went wrong, show toast and start camera activity
            if (originalBitmap == null) {
                oopsSomethingWentWrong()
                startNorrelioCameraActivity()
                return
            }

            //original_bitmap has been succesfully created
            if (originalBitmap != null) {
                mediaWidth = originalBitmap!!.width
                mediaHeight = originalBitmap!!.height

                /*display landscape image in vertical fit*/
                val vertical_fitImageHeight =
                    screenWidth * mediaHeight / mediaWidth
                val vertical_fitImageWidth =
                    screenHeight * mediaWidth / mediaHeight

                // Example on a 1080x2340 screen, whose ratio is 2.1667. A 2000x1500 gallery image
                // has ratio 0.75, so the last branch scales it to 1080 wide by 1080 * 1500 / 2000
                // = 810 high. A 1000x3000 image has ratio 3, so the first branch gives a width of
                // 2340 * 1000 / 3000 = 780 at full screen height.
                imageAspectRation = mediaHeight / mediaWidth.toFloat()
                screenAspectRation = screenHeight / screenWidth.toFloat()

                //image is taller than screen
                if (imageAspectRation > screenAspectRation) {
                    // Taller than the screen: extractThumbnail gives a bitmap of exactly the fit
                    // width by screen height. The old bitmap is recycled only after the new one
                    // exists.
                    val b2 = ThumbnailUtils.extractThumbnail(
                        originalBitmap,
                        vertical_fitImageWidth, screenHeight
                    )
                    originalBitmap?.recycle()
                    originalBitmap = b2
                    setWithAndHeightOfImageGLSurfaceView(vertical_fitImageWidth, screenHeight)
                } else if (imageAspectRation == screenAspectRation) {
                    // Exact float equality, so this branch runs only when both ratios come out
                    // identical.
                    val b2 = ThumbnailUtils.extractThumbnail(
                        originalBitmap,
                        screenWidth, screenHeight
                    )
                    originalBitmap?.recycle()
                    originalBitmap = b2
                    setWithAndHeightOfImageGLSurfaceView(screenWidth, screenHeight)
                } else {
                    // Wider than the screen: the image is scaled to full screen width, and
                    // vertical_fitImageHeight keeps its ratio.
                    val b2 = Bitmap.createScaledBitmap(
                        originalBitmap,
                        screenWidth, vertical_fitImageHeight, false
                    )
                    originalBitmap?.recycle()
                    originalBitmap = b2
                    setWithAndHeightOfImageGLSurfaceView(screenWidth, vertical_fitImageHeight)
                }
            }
        } else {
            // Camera capture. Only the bounds are read first, so the target size can be chosen
            // before any pixels load.
            val decodeJustInBoundsOptions = CommonUtils.getJustInBoundsBitmap(previewFilePath)
            mediaWidth = decodeJustInBoundsOptions.outWidth
            mediaHeight = decodeJustInBoundsOptions.outHeight

            //The image is portrait and the screen is landscape
            //or the image is landscape and the screen is portrait. flip height and width
            var options: Bitmap? = null
            // A landscape file is requested with the screen dimensions swapped, so the file's long
            // side meets the screen's long side.
            if (mediaWidth > mediaHeight) {
                options = CommonUtils.getBitmap(
                    previewFilePath,
                    screenHeight,
                    screenWidth,
                    0
                )
            } else {
                options = CommonUtils.getBitmap(
                    previewFilePath,
                    screenWidth,
                    screenHeight,
                    0
                )
            }

            //something went wrong, show toast and start camera activity
            if (options == null) {
                oopsSomethingWentWrong()
                startNorrelioCameraActivity()
                return
            }

            //bitmap is in portrait mode
            originalBitmap = if (options.width <= options.height) {
                // The loaded bitmap is stretched to exactly the screen size, or its transpose when
                // it is wider than tall, without keeping the source ratio.
                Bitmap.createScaledBitmap(
                    options,
                    screenWidth,
                    screenHeight, false
                )
            } else {
                Bitmap.createScaledBitmap(
                    options,
                    screenHeight,
                    screenWidth, false
                )
            }

            // createScaledBitmap can return its input when no scaling is needed, so the input is
            // recycled only when a new bitmap was made.
            if (originalBitmap != options) {
                options.recycle()
            }
            // Rotation comes after scaling, so a 2340x1080 bitmap with a 90-degree EXIF tag
            // becomes 1080x2340. A failed rotation leaves originalBitmap null.
            originalBitmap = if (originalBitmap != null) rotateBitmap(
                originalBitmap!!,
                getExifOrientation(previewFilePath)
            ) else null
            //calculate new width and height of imageGLSurfaceView
            imageScreenWidthHeight(originalBitmap)
            // The GL view is sized to full screen width and to the height imageScreenWidthHeight
            // computed for the rotated bitmap.
            setWithAndHeightOfImageGLSurfaceView(screenWidth, ImageAspectHeight)
        }

        //Horizontal flipping of the captured image for camera id 0
        if (currentCameraId == 0 && !isFromGallery) {
            // Camera id 0 captures are flipped left to right with a -1 x scale. Gallery images are
            // never flipped.
            val matrixHF = Matrix()
            matrixHF.preScale(-1.0f, 1.0f)
            if (originalBitmap != null) {
                val b2 = Bitmap.createBitmap(
                    originalBitmap!!, 0, 0,
                    originalBitmap!!.width, originalBitmap!!.height, matrixHF, true
                )
                originalBitmap?.recycle()
                originalBitmap = b2
            }
        }

        /* Using image GL SurfaceView to display bitmap*/
        findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.setSurfaceCreatedCallback(object :
            ImageGLSurfaceView.OnSurfaceCreatedCallback {
            // The bitmap is handed over once the GL surface exists, so the view shows whatever
            // originalBitmap refers to at that moment.
            override fun surfaceCreated() {
                findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.setImageBitmap(originalBitmap)
            }
        })

        // The thumbnail jobs start only after the bitmap has its final size, rotation and flip.
        preloadArtFilteredImage()
        preloadDuoToneFilteredImage()
    }

    private fun oopsSomethingWentWrong() {
        Toast.makeText(this, R.string.oops_something_went_wrong, Toast.LENGTH_SHORT).show()
    }

    /**
     * The blur background view gets the same size as the image view, so the blurred copy covers
     * the same area.
     */
    private fun setWithAndHeightOfImageGLSurfaceView(width: Int, height: Int) {
        val imageGLSurfaceView = findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)
        if (imageGLSurfaceView?.layoutParams != null) {
            imageGLSurfaceView.layoutParams?.width = width
            imageGLSurfaceView.layoutParams?.height = height
        }
        setWidthAndHeightOfBlurImageView(width, height)
    }

    /**
     * Runs createArtFilteredImageInBackground on the computation scheduler. The emitted integer is
     * only a trigger: the thumbnails arrive through EventBus, so onFilteredImageReady has nothing
     * to do. The art and duotone jobs can run at the same time, each in its own GL context.
     */
    private fun preloadArtFilteredImage() {
        Observable.just(0)
            .map(this::createArtFilteredImageInBackground)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onFilteredImageReady, this::onError, this::onComplete);
    }

    /**
     * Same pattern as the art job, but for the duotone configs.
     */
    private fun preloadDuoToneFilteredImage() {
        Observable.just(0)
            .map(this::createDuoToneFilteredImageInBackground)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onFilteredImageReady, this::onError, this::onComplete);
    }

    /*
    * Method to create art filters
    * */
    private fun createArtFilteredImageInBackground(value: Int): Int {
        // Creates a GL context for this worker thread and makes it current, because the CGE
        // handler renders with GL. The method first blurs the full-size originalBitmap for the
        // caption backdrop. It then renders an 80 dp thumbnail through each art config and posts
        // one FilterModel per index. The context is released at the end.
        val start = System.currentTimeMillis()
        val noOfArtFilters = SharedData.EFFECT_CONFIGS.size
        val width = CommonUtils.convertDpToPx(NorrelioApplication.getAppContext(), 80)
        val height = CommonUtils.convertDpToPx(NorrelioApplication.getAppContext(), 80)
        val context = SharedContext.create()
        context.makeCurrent()
        val imageHandler = CGEImageHandler()
        imageHandler.initWithBitmap(originalBitmap)
        // The blur result is read from the handler right away. An exception only leaves blurBitmap
        // null.
        imageHandler.setFilterWithConfig("@blur lerp 1")
        try {
            blurBitmap = imageHandler.resultBitmap
        } catch (e: Exception) {
            Log.d(
                TAG,
                "Exception occurred while creating blurred bitmap."
            )
        }
        // Thumbnail size is 80 dp converted to pixels on each side. Every config is applied to
        // this one thumbnail.
        val bitmap = ThumbnailUtils.extractThumbnail(originalBitmap, width, height)
        imageHandler.initWithBitmap(bitmap)
        for (i in 0 until noOfArtFilters) {
            // if activity is not running, skip creating further filters
            if (!isActivityRunning) {
                break
            }
            imageHandler.setFilterWithConfig(SharedData.EFFECT_CONFIGS[i])
            try {
                val result_bitmap = imageHandler.resultBitmap
                // The posted FilterModel carries _b, a scaled copy, while result_bitmap is
                // recycled after the post.
                val _b = Bitmap.createScaledBitmap(result_bitmap, width, height, false)
                try {
                    // EventBus delivers this to onEvent on the main thread, because that
                    // subscriber uses ThreadMode.MAIN, so the adapters change only on the UI
                    // thread.
                    EventBus.getDefault().post(
                        FilterModel(
                            i,
                            null,
                            SharedData.EFFECT_FILTER_NAMES[i],
                            FilterType.ART_FILTER,
                            _b
                        )
                    )
                    result_bitmap?.recycle()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (SharedData.DEBUG) {
            Log.d(
                TAG,
                "total number of art filters=$noOfArtFilters"
            )
            Log.d(
                TAG,
                "total time taken to create art filter image=" + (System.currentTimeMillis() - start) + "ms"
            )
        }
        bitmap?.recycle()
        context.release()
        System.gc()
        return value;
    }

    /**
     * Duotone counterpart of createArtFilteredImageInBackground. It has no blur step, takes its
     * configs from DUOTONE_EFFECT_CONFIGS, posts FilterModel type DUO_FILTER, and stops early on
     * isActivityRunning in the same way.
     */
    private fun createDuoToneFilteredImageInBackground(emitter: Int): Int {
        val width = CommonUtils.convertDpToPx(NorrelioApplication.getAppContext(), 80)
        val height = CommonUtils.convertDpToPx(NorrelioApplication.getAppContext(), 80)
        val sharedContext = SharedContext.create()
        sharedContext.makeCurrent()
        val imageHandler = CGEImageHandler()
        val thumbNailImage: Bitmap? =
            ThumbnailUtils.extractThumbnail(originalBitmap, width, height)
        imageHandler.initWithBitmap(thumbNailImage)
        var resultBitmap: Bitmap? = null
        val totalDuoToneFilters: Int = SharedData.DUOTONE_EFFECT_CONFIGS.size
        val t1 = System.currentTimeMillis()
        for (i in 0 until totalDuoToneFilters) {
            if (!isActivityRunning) {
                break
            }
            imageHandler.setFilterWithConfig(SharedData.DUOTONE_EFFECT_CONFIGS[i])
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
     * Receives each thumbnail on the main thread and routes it by filter type to the art or
     * duotone adapter, then refreshes the row at the model's index. Events of one type arrive in
     * index order, but the two types can interleave.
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

    private fun saveImage(finalBitmap: Bitmap?): String? {
        var filePathToReturn: String? = null
        if (finalBitmap == null) {
            return filePathToReturn
        }
        val file: File? = CommonUtils.saveToInternalStorage()
        if (file != null) {
            try {
                val fo = FileOutputStream(file)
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

    /**
     * An error ends that thumbnail job. Only a debug log records it, and the list keeps the
     * thumbnails already posted.
     */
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

    /**
     * Video setup. It swaps to the video GL view, calls setZOrderOnTop(false) on its surface, and
     * takes a frame as originalBitmap for thumbnails and blur before starting playback. Without a
     * frame it shows a toast and returns through the retake result.
     */
    private fun displayVideo(savedInstanceState: Bundle?) {
        (findViewById(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?)?.visibility =
            View.VISIBLE
            (findViewById<View>(R.id.imageGLSurfaceView) as ImageGLSurfaceView).visibility =
            View.GONE

        (findViewById(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?)!!.setZOrderOnTop(false)
        if (currentCameraId != -1) {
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

            // Thumbnails and blur are built from that single frame, not from the playing video.
            preloadArtFilteredImage()
            preloadDuoToneFilteredImage()

        playVideo(previewFilePath!!)
    }

    /**
     * Takes a frame with MediaMetadataRetriever. Any exception, such as an unreadable path, gives
     * null.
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

    /**
     * Plays the file through the video GL view. Once prepared, the player loops, the size fields
     * are set from the decoder, and the GL and blur views become screenWidth by videoAspectHeight.
     * A playback error finishes the activity without setting a result, so the caller receives
     * RESULT_CANCELED.
     */
    private fun playVideo(videoUrl: String) {
        val theUri = Uri.fromFile(File(videoUrl))
        (findViewById(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?)!!.setVideoUri(
            currentCameraId,
            isFromGallery,
            theUri,
            object : VideoPlayerGLSurfaceView.PlayPreparedCallback {
                // Playback starts inside the prepared callback, the first point at which the
                // player can play. The view sizes follow from the decoder's size.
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
     * The listener returns true for every event, so no other handler sees the touch. It acts on
     * ACTION_UP wherever the finger is lifted.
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
     * Posts SwipeDownValue(-1, -1) on EventBus, returns RESULT_OK with response code 901 and
     * closes with a fade. Retake, decode failures and the start of a video post all use it, so the
     * caller cannot tell them apart from the result.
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
     * Showing also brings each control to the front again, because other overlays call
     * bringToFront while panels are open. The mute icon is shown only for video but hidden in both
     * cases.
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
     * Each control stays enabled only when it is the given view. Passing null disables them all,
     * including the motion view, the draw view and pager paging. enableAllBasicControls reverses
     * this.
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

    /**
     * The done button's touch handling lives in DoneFilterTouchListener, which receives this
     * activity.
     */
    private fun setOnClickDoneFilter() {
        val done = findViewById<TextView>(R.id.filterDone)
        done?.setOnTouchListener(DoneFilterTouchListener(this))
    }

    /**
     * Showing opens the art list only; hiding closes both lists.
     */
    fun showFilterControls(isShow: Boolean) {
        if (isShow) {
            findViewById<ImageView>(R.id.artFilter)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.duoToneFilter)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.filterDone)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.artFilterRecyclerView)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.artFilter)?.bringToFront()
            findViewById<ImageView>(R.id.duoToneFilter)?.bringToFront()
            findViewById<TextView>(R.id.filterDone)?.bringToFront()
            findViewById<RecyclerView>(R.id.artFilterRecyclerView)?.bringToFront()
        } else {
            findViewById<ImageView>(R.id.artFilter)?.visibility = View.GONE
            findViewById<ImageView>(R.id.duoToneFilter)?.visibility = View.GONE
            findViewById<TextView>(R.id.filterDone)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.artFilterRecyclerView)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.duoToneFilterRecyclerView)?.visibility = View.GONE
        }
    }

    /**
     * With showFilterEditOption, the filter panel gives way to the adjustment panel. Otherwise the
     * tapped config is looked up by position in the art or duotone config list and stored as
     * filterConfig.currentConfig. A photo shows originalBitmap for position 0, and for other
     * positions has all intensities reset before the config is applied; a video gets the config
     * straight away.
     */
    override fun onClickFilterItem(filer: FilterModel, showFilterEditOption: Boolean) {
        if (showFilterEditOption) {
            isClickedOnFilterItem = true
            showFilterControls(false)
            showFilterEditControls(true)
        } else {
            mCurrentPosition = filer.position
            val config = if (filer.filterType == FilterType.ART_FILTER)
                SharedData.EFFECT_CONFIGS[filer.position] else SharedData.DUOTONE_EFFECT_CONFIGS[filer.position]
            filterConfig.currentConfig = config
            if (isPhoto) {
                if (filer.position == 0) {
                    findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.setImageBitmap(originalBitmap)
                } else {
                    resetFilterAndIntensityOnImage()
                }
            } else {
                applyFilterOnVideo(config)
            }
        }
    }

    /**
     * The intensity list restarts its slide-up animation each time it is shown.
     */
    private fun showFilterEditControls(isShow: Boolean) {
        if (isShow) {
            findViewById<TextView>(R.id.resetFilter)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.applyFilter)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.filterIntensityRecyclerView)?.clearAnimation()
            findViewById<RecyclerView>(R.id.filterIntensityRecyclerView)?.startAnimation(slideUp)
            findViewById<RecyclerView>(R.id.filterIntensityRecyclerView)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.filterIntensityRecyclerView)?.bringToFront()
        } else {
            findViewById<TextView>(R.id.resetFilter)?.visibility = View.GONE
            findViewById<TextView>(R.id.applyFilter)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.filterIntensityRecyclerView)?.visibility = View.GONE
        }
    }

    private fun showIntensityEditControls(isShow: Boolean) {
        if (isShow) {
            findViewById<TextView>(R.id.selectedIntensityName)?.visibility = View.VISIBLE
            findViewById<MarkerSeekBar>(R.id.intensitySeekBar)?.visibility = View.VISIBLE
            findViewById<MarkerSeekBar>(R.id.intensitySeekBar)?.bringToFront()
            findViewById<ImageView>(R.id.seekBarCenterPoint)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.selectedIntensityName)?.visibility = View.GONE
            findViewById<MarkerSeekBar>(R.id.intensitySeekBar)?.visibility = View.GONE
            findViewById<ImageView>(R.id.seekBarCenterPoint)?.visibility = View.GONE
        }
    }

    private fun setOnClickOnResetFilter() {
        val reset = findViewById<TextView>(R.id.resetFilter)
        reset?.setOnTouchListener(OnResetFilterTouchListener(this))
    }

    private fun setOnClickOnApplyFilter() {
        val apply = findViewById<TextView>(R.id.applyFilter)
        apply?.setOnTouchListener(ApplyFilterTouchListener(this))
    }

    /**
     * Resets the adapter selection and every intensity and changed flag, reapplies the filter
     * config, and only then repositions the seek bar, so the bar reads the reset values.
     */
    fun resetFilter() {
        filterIntensityAdapter?.resetSelectionToDefault()
        filterConfig.resetIntensity()
        filterConfig.resetChangeStatus()
        applyFilterOnImage(filterConfig.getFilterConfig())
        resetIntensitySeekBar(filterConfig)
    }

    /**
     * Hides the adjustment name, the seek bar and the intensity list and shows the filter buttons
     * again.
     */
    fun applyFilter() {
        showIntensityEditControls(false)
        showFilterEditControls(false)
        showFilterControls(true)

        // Reopen the list of the last selected filter type
        if (selectedFilterType == FilterType.ART_FILTER) {
            showDuoToneFilter(false)
            showArtFilter(true)
        } else {
            showArtFilter(false)
            showDuoToneFilter(true)
        }
    }

    /**
     * Each icon resource maps to one adjustment. resetSelection runs first, so exactly one
     * selection flag is set; an unknown resource leaves the previous selection in place. The seek
     * bar is then reset for the selected adjustment.
     */
    override fun onSelectIntensity(intensityModel: FilterIntensity) {
        findViewById<TextView>(R.id.selectedIntensityName)?.text = intensityModel.name
        showIntensityEditControls(true)
        when (intensityModel.resId) {
            R.drawable.brightness -> {
                filterConfig.resetSelection()
                filterConfig.brightnessSelected = true
            }
            R.drawable.contrast -> {
                filterConfig.resetSelection()
                filterConfig.contrastSelected = true
            }
            R.drawable.exposure -> {
                filterConfig.resetSelection()
                filterConfig.exposureSelected = true
            }
            R.drawable.fade -> {
                filterConfig.resetSelection()
                filterConfig.fadeSelected = true
            }
            R.drawable.saturation -> {
                filterConfig.resetSelection()
                filterConfig.saturationSelected = true
            }
            R.drawable.sharpen -> {
                filterConfig.resetSelection()
                filterConfig.sharpenSelected = true
            }
            R.drawable.vignette -> {
                filterConfig.resetSelection()
                filterConfig.vignetteSelected = true
            }
            R.drawable.warmth -> {
                filterConfig.resetSelection()
                filterConfig.warmthSelected = true
            }
        }
        resetIntensitySeekBar(filterConfig)
    }

    /**
     * Counterpart of disableAllBasicControlsExcept; it also turns pager paging back on.
     */
    fun enableAllBasicControls() {
        findViewById<ImageView>(R.id.reTake)?.isEnabled = true
        findViewById<ImageView>(R.id.filter)?.isEnabled = true
        findViewById<ImageView>(R.id.smiley)?.isEnabled = true
        findViewById<ImageView>(R.id.draw)?.isEnabled = true
        findViewById<ImageView>(R.id.addCaption)?.isEnabled = true
        findViewById<ImageView>(R.id.attackLink)?.isEnabled = true
        findViewById<ImageView>(R.id.muteUnmuteVideo)?.isEnabled = true
        findViewById<ImageView>(R.id.save)?.isEnabled = true
        findViewById<Button>(R.id.post)?.isEnabled = true
        findViewById<TextView>(R.id.shareWithClub)?.isEnabled = true
        findViewById<MotionView>(R.id.motionView)?.isEnabled = true
        findViewById<SmoothDrawView>(R.id.smoothDrawView)?.isEnabled = true
        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.setPagingEnabled(true)
    }

    private fun setOnClickFilter() {
        val filter = findViewById<ImageView>(R.id.filter)
        filter?.setOnTouchListener(FilterTouchListener(this))
    }

    /**
     * ACTION_DOWN starts the spring at 0.4 and returns true, so the view keeps receiving the
     * gesture. ACTION_UP releases the spring and swaps the duotone list for the art list. Other
     * actions are not consumed.
     */
    private fun setOnClickArtFilter() {
        val artFilter = findViewById<ImageView>(R.id.artFilter)
        artFilter?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        FacebookReboundListener.setViewListenerOnView(findViewById<ImageView>(R.id.artFilter))
                        FacebookReboundListener.scaleSpring.setEndValue(0.4)
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        FacebookReboundListener.scaleSpring.setEndValue(0.0)
                        showDuoToneFilter(false)
                        showArtFilter(true)
                        return true
                    }
                }
                return false
            }
        })
    }

    /**
     * Same as the art filter button, but it shows the duotone list.
     */
    private fun setOnClickDuotoneFilter() {
        val duoToneFilter = findViewById<ImageView>(R.id.duoToneFilter)
        duoToneFilter?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        FacebookReboundListener.setViewListenerOnView(findViewById<ImageView>(R.id.duoToneFilter))
                        FacebookReboundListener.scaleSpring.setEndValue(0.4)
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        FacebookReboundListener.scaleSpring.setEndValue(0.0)
                        showArtFilter(false)
                        showDuoToneFilter(true)
                        return true
                    }
                }
                return false
            }
        })
    }

    /**
     * Showing records the type for applyFilter and replays the slide-up animation. Hiding only
     * swaps the icon and hides the list.
     */
    fun showArtFilter(isShow: Boolean) {
        if (isShow) {
            selectedFilterType = FilterType.ART_FILTER
            findViewById<ImageView>(R.id.artFilter)?.setImageResource(R.drawable.photo_filter_selected)
            findViewById<RecyclerView>(R.id.artFilterRecyclerView)?.clearAnimation()
            findViewById<RecyclerView>(R.id.artFilterRecyclerView)?.startAnimation(slideUp)
            findViewById<RecyclerView>(R.id.artFilterRecyclerView)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.artFilterRecyclerView)?.bringToFront()
        } else {
            findViewById<ImageView>(R.id.artFilter)?.setImageResource(R.drawable.photo_filter)
            findViewById<RecyclerView>(R.id.artFilterRecyclerView)?.clearAnimation()
            findViewById<RecyclerView>(R.id.artFilterRecyclerView)?.visibility = View.GONE
        }
    }

    fun showDuoToneFilter(isShow: Boolean) {
        if (isShow) {
            selectedFilterType = FilterType.DUO_FILTER
            findViewById<ImageView>(R.id.duoToneFilter)?.setImageResource(R.drawable.duotone_selected)
            findViewById<RecyclerView>(R.id.duoToneFilterRecyclerView)?.clearAnimation()
            findViewById<RecyclerView>(R.id.duoToneFilterRecyclerView)?.startAnimation(slideUp)
            findViewById<RecyclerView>(R.id.duoToneFilterRecyclerView)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.duoToneFilterRecyclerView)?.bringToFront()
        } else {
            findViewById<ImageView>(R.id.duoToneFilter)?.setImageResource(R.drawable.duotone)
            findViewById<RecyclerView>(R.id.duoToneFilterRecyclerView)?.clearAnimation()
            findViewById<RecyclerView>(R.id.duoToneFilterRecyclerView)?.visibility = View.GONE
        }
    }

    // The range comes from the filter selected in the given config; the progress
    // follows the filter selected in the activity's own config.
    private fun resetIntensitySeekBar(filterConfig: FilterConfig) {
        // The listener is detached while max changes, so any progress clamping done by setMax
        // never reaches seekBarListener. It is reattached before progress is set, so the final
        // position is applied to the preview. With min -50 and max 50, max becomes 100 and half
        // 50: an unchanged brightness sits at 50, and a changed one with intensity 0.3 sits at 30.
        // Warmth, fade and vignette use their stored raw progress, or 0.
        if (filterConfig.brightnessSelected) {
            val max: Int = filterConfig.brightnessMax
            val min: Int = filterConfig.brightnessMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = (max - min) / 1
            val diff: Int = (max - min) / 1
            val half: Int = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2) ?: 0
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                if (this.filterConfig.brightnessSelected)
                    (if (!this.filterConfig.brightnessChanged) half else (this.filterConfig.brightnessIntensity * diff).toInt()) // brightness
                else if (this.filterConfig.contrastSelected)
                    (if (!this.filterConfig.contrastChanged) half else (this.filterConfig.contrastIntensity * diff).toInt()) // contrast
                else if (this.filterConfig.saturationSelected)
                    (if (!this.filterConfig.saturationChanged) half else (this.filterConfig.saturationIntensity * diff).toInt()) // saturation
                else if (this.filterConfig.warmthSelected)
                    (if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0) // warmth
                else if (this.filterConfig.exposureSelected)
                    (if (!this.filterConfig.exposureChanged) half else (this.filterConfig.exposureIntensity * diff).toInt()) // exposure
                else if (this.filterConfig.sharpenSelected)
                    (if (!this.filterConfig.sharpenChanged) half else (this.filterConfig.sharpenIntensity * diff).toInt()) // sharpen
                else if (this.filterConfig.fadeSelected)
                    (if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0) // fade
                else if (this.filterConfig.vignetteSelected)
                    (if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0) // vignette
                else 0
        } else if (filterConfig.contrastSelected) {
            val max: Int = filterConfig.contrastMax
            val min: Int = filterConfig.contrastMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = (max - min) / 1
            val diff: Int = (max - min) / 1
            val half: Int = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2) ?: 0
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                if (this.filterConfig.brightnessSelected)
                    (if (!this.filterConfig.brightnessChanged) half else (this.filterConfig.brightnessIntensity * diff).toInt()) // brightness
                else if (this.filterConfig.contrastSelected)
                    (if (!this.filterConfig.contrastChanged) half else (this.filterConfig.contrastIntensity * diff).toInt()) // contrast
                else if (this.filterConfig.saturationSelected)
                    (if (!this.filterConfig.saturationChanged) half else (this.filterConfig.saturationIntensity * diff).toInt()) // saturation
                else if (this.filterConfig.warmthSelected)
                    (if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0) // warmth
                else if (this.filterConfig.exposureSelected)
                    (if (!this.filterConfig.exposureChanged) half else (this.filterConfig.exposureIntensity * diff).toInt()) // exposure
                else if (this.filterConfig.sharpenSelected)
                    (if (!this.filterConfig.sharpenChanged) half else (this.filterConfig.sharpenIntensity * diff).toInt()) // sharpen
                else if (this.filterConfig.fadeSelected)
                    (if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0) // fade
                else if (this.filterConfig.vignetteSelected)
                    (if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0) // vignette
                else 0
        } else if (filterConfig.saturationSelected) {
            val max: Int = filterConfig.saturationMax
            val min: Int = filterConfig.saturationMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = (max - min) / 1
            val diff: Int = (max - min) / 1
            val half: Int = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2) ?: 0
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                if (this.filterConfig.brightnessSelected)
                    (if (!this.filterConfig.brightnessChanged) half else (this.filterConfig.brightnessIntensity * diff).toInt()) // brightness
                else if (this.filterConfig.contrastSelected)
                    (if (!this.filterConfig.contrastChanged) half else (this.filterConfig.contrastIntensity * diff).toInt()) // contrast
                else if (this.filterConfig.saturationSelected)
                    (if (!this.filterConfig.saturationChanged) half else (this.filterConfig.saturationIntensity * diff).toInt()) // saturation
                else if (this.filterConfig.warmthSelected)
                    (if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0) // warmth
                else if (this.filterConfig.exposureSelected)
                    (if (!this.filterConfig.exposureChanged) half else (this.filterConfig.exposureIntensity * diff).toInt()) // exposure
                else if (this.filterConfig.sharpenSelected)
                    (if (!this.filterConfig.sharpenChanged) half else (this.filterConfig.sharpenIntensity * diff).toInt()) // sharpen
                else if (this.filterConfig.fadeSelected)
                    (if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0) // fade
                else if (this.filterConfig.vignetteSelected)
                    (if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0) // vignette
                else 0
        } else if (filterConfig.warmthSelected) {
            val max: Int = filterConfig.warmthMax
            val min: Int = filterConfig.warmthMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = (max - min) / 1
            val diff: Int = (max - min) / 1
            val half: Int = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2) ?: 0
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                if (this.filterConfig.brightnessSelected)
                    (if (!this.filterConfig.brightnessChanged) half else (this.filterConfig.brightnessIntensity * diff).toInt()) // brightness
                else if (this.filterConfig.contrastSelected)
                    (if (!this.filterConfig.contrastChanged) half else (this.filterConfig.contrastIntensity * diff).toInt()) // contrast
                else if (this.filterConfig.saturationSelected)
                    (if (!this.filterConfig.saturationChanged) half else (this.filterConfig.saturationIntensity * diff).toInt()) // saturation
                else if (this.filterConfig.warmthSelected)
                    (if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0) // warmth
                else if (this.filterConfig.exposureSelected)
                    (if (!this.filterConfig.exposureChanged) half else (this.filterConfig.exposureIntensity * diff).toInt()) // exposure
                else if (this.filterConfig.sharpenSelected)
                    (if (!this.filterConfig.sharpenChanged) half else (this.filterConfig.sharpenIntensity * diff).toInt()) // sharpen
                else if (this.filterConfig.fadeSelected)
                    (if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0) // fade
                else if (this.filterConfig.vignetteSelected)
                    (if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0) // vignette
                else 0
        } else if (filterConfig.exposureSelected) {
            val max: Int = filterConfig.exposureMax
            val min: Int = filterConfig.exposureMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = (max - min) / 1
            val diff: Int = (max - min) / 1
            val half: Int = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2) ?: 0
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                if (this.filterConfig.brightnessSelected)
                    (if (!this.filterConfig.brightnessChanged) half else (this.filterConfig.brightnessIntensity * diff).toInt()) // brightness
                else if (this.filterConfig.contrastSelected)
                    (if (!this.filterConfig.contrastChanged) half else (this.filterConfig.contrastIntensity * diff).toInt()) // contrast
                else if (this.filterConfig.saturationSelected)
                    (if (!this.filterConfig.saturationChanged) half else (this.filterConfig.saturationIntensity * diff).toInt()) // saturation
                else if (this.filterConfig.warmthSelected)
                    (if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0) // warmth
                else if (this.filterConfig.exposureSelected)
                    (if (!this.filterConfig.exposureChanged) half else (this.filterConfig.exposureIntensity * diff).toInt()) // exposure
                else if (this.filterConfig.sharpenSelected)
                    (if (!this.filterConfig.sharpenChanged) half else (this.filterConfig.sharpenIntensity * diff).toInt()) // sharpen
                else if (this.filterConfig.fadeSelected)
                    (if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0) // fade
                else if (this.filterConfig.vignetteSelected)
                    (if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0) // vignette
                else 0
        } else if (filterConfig.sharpenSelected) {
            val max: Int = filterConfig.sharpenMax
            val min: Int = filterConfig.sharpenMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = (max - min) / 1
            val diff: Int = (max - min) / 1
            val half: Int = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2) ?: 0
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                if (this.filterConfig.brightnessSelected)
                    (if (!this.filterConfig.brightnessChanged) half else (this.filterConfig.brightnessIntensity * diff).toInt()) // brightness
                else if (this.filterConfig.contrastSelected)
                    (if (!this.filterConfig.contrastChanged) half else (this.filterConfig.contrastIntensity * diff).toInt()) // contrast
                else if (this.filterConfig.saturationSelected)
                    (if (!this.filterConfig.saturationChanged) half else (this.filterConfig.saturationIntensity * diff).toInt()) // saturation
                else if (this.filterConfig.warmthSelected)
                    (if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0) // warmth
                else if (this.filterConfig.exposureSelected)
                    (if (!this.filterConfig.exposureChanged) half else (this.filterConfig.exposureIntensity * diff).toInt()) // exposure
                else if (this.filterConfig.sharpenSelected)
                    (if (!this.filterConfig.sharpenChanged) half else (this.filterConfig.sharpenIntensity * diff).toInt()) // sharpen
                else if (this.filterConfig.fadeSelected)
                    (if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0) // fade
                else if (this.filterConfig.vignetteSelected)
                    (if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0) // vignette
                else 0
        } else if (filterConfig.fadeSelected) {
            val max: Int = filterConfig.fadeMax
            val min: Int = filterConfig.fadeMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = (max - min) / 1
            val diff: Int = (max - min) / 1
            val half: Int = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2) ?: 0
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                if (this.filterConfig.brightnessSelected)
                    (if (!this.filterConfig.brightnessChanged) half else (this.filterConfig.brightnessIntensity * diff).toInt()) // brightness
                else if (this.filterConfig.contrastSelected)
                    (if (!this.filterConfig.contrastChanged) half else (this.filterConfig.contrastIntensity * diff).toInt()) // contrast
                else if (this.filterConfig.saturationSelected)
                    (if (!this.filterConfig.saturationChanged) half else (this.filterConfig.saturationIntensity * diff).toInt()) // saturation
                else if (this.filterConfig.warmthSelected)
                    (if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0) // warmth
                else if (this.filterConfig.exposureSelected)
                    (if (!this.filterConfig.exposureChanged) half else (this.filterConfig.exposureIntensity * diff).toInt()) // exposure
                else if (this.filterConfig.sharpenSelected)
                    (if (!this.filterConfig.sharpenChanged) half else (this.filterConfig.sharpenIntensity * diff).toInt()) // sharpen
                else if (this.filterConfig.fadeSelected)
                    (if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0) // fade
                else if (this.filterConfig.vignetteSelected)
                    (if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0) // vignette
                else 0
        } else if (filterConfig.vignetteSelected) {
            val max: Int = filterConfig.vignetteMax
            val min: Int = filterConfig.vignetteMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = (max - min) / 1
            val diff: Int = (max - min) / 1
            val half: Int = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2) ?: 0
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                if (this.filterConfig.brightnessSelected)
                    (if (!this.filterConfig.brightnessChanged) half else (this.filterConfig.brightnessIntensity * diff).toInt()) // brightness
                else if (this.filterConfig.contrastSelected)
                    (if (!this.filterConfig.contrastChanged) half else (this.filterConfig.contrastIntensity * diff).toInt()) // contrast
                else if (this.filterConfig.saturationSelected)
                    (if (!this.filterConfig.saturationChanged) half else (this.filterConfig.saturationIntensity * diff).toInt()) // saturation
                else if (this.filterConfig.warmthSelected)
                    (if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0) // warmth
                else if (this.filterConfig.exposureSelected)
                    (if (!this.filterConfig.exposureChanged) half else (this.filterConfig.exposureIntensity * diff).toInt()) // exposure
                else if (this.filterConfig.sharpenSelected)
                    (if (!this.filterConfig.sharpenChanged) half else (this.filterConfig.sharpenIntensity * diff).toInt()) // sharpen
                else if (this.filterConfig.fadeSelected)
                    (if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0) // fade
                else if (this.filterConfig.vignetteSelected)
                    (if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0) // vignette
                else 0
        }
    }

    private fun initSeekBar(MAX_LEVEL:Int, MIN_LEVEL: Int, STEP_SIZE:Int) {
        val markerSeekBar = findViewById<MarkerSeekBar>(R.id.intensitySeekBar)
        markerSeekBar?.setOnSeekBarChangeListener(null)
        val range = (MAX_LEVEL - MIN_LEVEL) / STEP_SIZE
        findViewById<MarkerSeekBar>(R.id.intensitySeekBar)?.max = range
        val middleValue = if (findViewById<MarkerSeekBar>(R.id.intensitySeekBar)!=null) {
            findViewById<MarkerSeekBar>(R.id.intensitySeekBar)!!.max / 2
        } else 0
        findViewById<MarkerSeekBar>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(seekBarListener)
        findViewById<MarkerSeekBar>(R.id.intensitySeekBar)?.progress = when {
            filterConfig.brightnessSelected -> {
                when (filterConfig.brightnessChanged) {
                    false -> middleValue
                    else -> (filterConfig.brightnessIntensity * range).toInt()
                }
            }
            filterConfig.contrastSelected -> {
                when (filterConfig.contrastChanged) {
                    false -> middleValue
                    else -> (filterConfig.contrastIntensity * range).toInt()
                }
            }
            filterConfig.saturationSelected -> {
                when (filterConfig.saturationChanged) {
                    false -> middleValue
                    else -> (filterConfig.saturationIntensity * range).toInt()
                }
            }
            filterConfig.warmthSelected -> {
                when (filterConfig.warmthChanged) {
                    false -> 0
                    else -> (filterConfig.warmthIntensity)
                }
            }
            filterConfig.exposureSelected -> {
                when (filterConfig.exposureChanged) {
                    false -> middleValue
                    else -> (filterConfig.exposureIntensity * range).toInt()
                }
            }
            filterConfig.sharpenSelected -> {
                when (filterConfig.sharpenChanged) {
                    false -> middleValue
                    else -> (filterConfig.sharpenIntensity * range).toInt()
                }
            }
            filterConfig.fadeSelected -> {
                when (filterConfig.fadeChanged) {
                    true -> filterConfig.fadeIntensity
                    else -> 0
                }
            }
            filterConfig.vignetteSelected -> {
                when (filterConfig.vignetteChanged) {
                    true -> filterConfig.vignetteIntensity
                    else -> 0
                }
            }
            else -> 0
        }
    }

    /**
     * The marker labels come from OnIntensityChangeListener.
     */
    private fun setOnIntensityChangeListener() {
        findViewById<MarkerSeekBar>(R.id.intensitySeekBar)?.setProgressAdapter(OnIntensityChangeListener())
    }

    private fun changeFilterIntensitySelectionStatus(position: Int, isChanged: Boolean) {
        filterIntensityAdapter?.setIsFilterChangedAt(position, isChanged)
    }

    /**
     * Maps the selected adjustment to an AdjustConfigManager entry and converts the 0 to 1 value
     * with getActualIntensityFor. The list indices here (sharpen 3, exposure 5, vignette 6, warmth
     * 7, fade 8) differ from the adapter positions in getIntensityFiltersList, and entry 4 is not
     * used. With nothing selected the method returns without change.
     */
    private fun setIntensity(filterConfig: FilterConfig, progress: Float, isSetIntensity: Boolean) {
        val config:AdjustConfig = when {
            filterConfig.brightnessSelected -> {
                AdjustConfigManager.adjustConfigList[0]
            }
            filterConfig.contrastSelected -> {
                AdjustConfigManager.adjustConfigList[1]
            }
            filterConfig.saturationSelected -> {
                AdjustConfigManager.adjustConfigList[2]
            }
            filterConfig.sharpenSelected -> {
                AdjustConfigManager.adjustConfigList[3]
            }
            filterConfig.exposureSelected -> {
                AdjustConfigManager.adjustConfigList[5]
            }
            filterConfig.vignetteSelected -> {
                AdjustConfigManager.adjustConfigList[6]
            }
            filterConfig.warmthSelected -> {
                AdjustConfigManager.adjustConfigList[7]
            }
            filterConfig.fadeSelected -> {
                AdjustConfigManager.adjustConfigList[8]
            }
            else -> return
        }

        val intensity = config.getActualIntensityFor(progress)
        // Photos set the intensity for the config's index; videos pass the intensity alone.
        if (isPhoto){
            findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.setFilterIntensityForIndex(intensity, config.index, isSetIntensity)
        } else {
            findViewById<com.norrelio.util.VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)?.setFilterIntensity(intensity)
        }
    }

    /**
     * This order is the position contract for onStopTrackingTouch. Each entry pairs an icon
     * resource, which onSelectIntensity matches, with its label.
     */
    private fun getIntensityFiltersList(): ArrayList<FilterIntensity> {
        val list = ArrayList<FilterIntensity>()
        list.add(FilterIntensity(
            R.drawable.brightness,
            resources.getString(R.string.brightness_text)
        ))
        list.add(FilterIntensity(
            R.drawable.contrast,
            resources.getString(R.string.contrast_text)
        ))
        list.add(FilterIntensity(
            R.drawable.saturation,
            resources.getString(R.string.saturation_text)
        ))
        list.add(FilterIntensity(
            R.drawable.warmth,
            resources.getString(R.string.warmth_text)
        ))

        list.add(FilterIntensity(
            R.drawable.exposure,
            resources.getString(R.string.exposure_text)
        ))
        list.add(FilterIntensity(
            R.drawable.sharpen,
            resources.getString(R.string.sharpen_text)
        ))
        list.add(FilterIntensity(
            R.drawable.fade,
            resources.getString(R.string.fade_text)
        ))
        list.add(FilterIntensity(
            R.drawable.vignette,
            resources.getString(R.string.vignette_text)
        ))
        return list
    }

    /**
     * Labels are centred on zero: level minus half of max. With max 100, level 0 reads -50, level
     * 50 reads 0 and level 75 reads 25. The assertion throws when the seek bar is absent.
     */
    inner class OnIntensityChangeListener: MarkerSeekBar.ProgressAdapter {
        override fun getLabel(level: Int): String {
            return (level + findViewById<MarkerSeekBar>(R.id.intensitySeekBar)?.let {
                (it.max / 2) * -1
            }!!).toString()
        }
    }

    /**
     * Clears the adjustments and the adapter selection, then applies the filter config, so
     * choosing a new filter drops earlier adjustments.
     */
    private fun resetFilterAndIntensityOnImage() {
        filterConfig.resetToDefault()
        filterIntensityAdapter?.resetSelectionToDefault()
        applyFilterOnImage(filterConfig.getFilterConfig())
    }

    /**
     * Changes the existing layout params in place. A missing view or missing params are skipped.
     */
    private fun setWidthAndHeightOfBlurImageView(width:Int, height:Int){
        findViewById<ImageView>(R.id.fullScreenBackground)?.layoutParams.apply {
            this?.width = width
            this?.height = height
        }
    }

    /**
     * The motion view is hidden with alpha 0, which leaves its entities in place, and the blurred
     * copy is shown on top. If the art job has not reached its blur step, blurBitmap is null and
     * the image view shows nothing.
     */
    fun applyBlur() {
        findViewById<MotionView>(R.id.motionView)?.alpha = 0.0F
        val fullScreenBackground = findViewById<ImageView>(R.id.fullScreenBackground)
        fullScreenBackground?.apply {
            setImageBitmap(blurBitmap)
            visibility = View.VISIBLE
            bringToFront()
        }
    }

    /**
     * Restores the motion view and hides the blurred background.
     */
    private fun revertBlur() {
        findViewById<MotionView>(R.id.motionView)?.alpha = 1F
        findViewById<ImageView>(R.id.fullScreenBackground)?.visibility = View.GONE
    }

    private fun applyFilterOnImage(filterConfig: String) {
        findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.setFilterWithConfig(filterConfig)
    }

    /**
     * Unlike the photo path, the video view is not null-checked.
     */
    private fun applyFilterOnVideo(config:String) {
        findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView).setFilterWithConfig(config)
    }

    private fun setOnClickAttachLink() {
        findViewById<ImageView>(R.id.attackLink)?.setOnTouchListener(AttachLinkTouchListener(this))
    }

    /**
     * On every layout pass, keyboard height is the main layout height minus the visible window
     * frame; above 15 percent of the layout height the keyboard counts as shown. A 2200 px layout
     * with a 1300 px visible frame gives 900, which is above 330. The local screenHeight here is
     * the layout height, not the field.
     */
    private fun setGlobalKeyBoardListener() {
        findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.mainLayout)?.rootView?.viewTreeObserver?.addOnGlobalLayoutListener(object:ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                val rect= Rect()
                findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.mainLayout)?.rootView?.getWindowVisibleDisplayFrame(rect)
                val screenHeight=findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.mainLayout).height
                val keyBoardHeight=screenHeight-(rect.bottom-rect.top)
                if(keyBoardHeight>0.15*screenHeight) changeKeyboardHeight(screenHeight,keyBoardHeight,true)
                else if(!isClickedOnCaption) changeKeyboardHeight(screenHeight,keyBoardHeight,false)
            }
        })
    }

    /**
     * When the keyboard is shown during caption editing, the caption layout shrinks to the space
     * above it (2200 - 900 = 1300 in the earlier example) and the height is stored for
     * calculateCaptionEditTextHeight. The other branch makes the motion view fully visible again.
     */
    private fun changeKeyboardHeight(screenHeight:Int,keyboardHeight:Int,isShowing:Boolean){
        if(isShowing && isClickedOnCaption){
            val layoutParams=findViewById<RelativeLayout>(R.id.captionLayout).layoutParams
            layoutParams.height=screenHeight-keyboardHeight
            findViewById<RelativeLayout>(R.id.captionLayout)?.layoutParams=layoutParams
            this.keyboardHeight=keyboardHeight
            this.calculateCaptionEditTextHeight()
            this.showCaptionLayout(true)
            enableMotionView(false)
        }
        else{
            if(isClickedOnCaption){
                this.showCaptionLayout(false)
                enableMotionView(true)
                this.revertBlur()
                isClicked = false
                isClickedOnCaption = false
                enableAllBasicControls()
            }
            val motionView=findViewById<MotionView>(R.id.motionView)
            motionView.alpha=1.0f
        }
    }

    /**
     * Adds one lasting listener to the font list. Each layout pass sets the caption height to
     * screenHeight minus keyboardHeight, the font list height, the done button height and
     * dpToPx(45): with 2340, 900, 150, 120 and 135 that is 1035. The edit text is resized only
     * while isCaptionSet is false.
     */
    private fun calculateCaptionEditTextHeight() {
        if (!isCaptionGlobalRegistered) {
            isCaptionGlobalRegistered = true
            findViewById<RecyclerView>(R.id.captionFontRecyclerView)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val calculatedHeight = screenHeight - keyboardHeight - findViewById<RecyclerView>(R.id.captionFontRecyclerView).measuredHeight - findViewById<TextView>(R.id.captionDone).layoutParams.height - CommonUtils.dpToPx(45)
                    captionHandler.setCaptionHeight(calculatedHeight)
                    val layoutParams = findViewById<AutoFitEditText>(R.id.captionAutoFitEditText).layoutParams

                    if (layoutParams.height != calculatedHeight && !isCaptionSet) {
                        layoutParams?.height = calculatedHeight
                        findViewById<AutoFitEditText>(R.id.captionAutoFitEditText)?.layoutParams = layoutParams
                    }
                }
            })
        }

    }

    /**
     * The caption button's touch handling lives in AddCaptionTouchListener, which receives this
     * activity.
     */
    private fun setOnClickAddCaption() {
        findViewById<ImageView>(R.id.addCaption)?.setOnTouchListener(AddCaptionTouchListener(this))
    }

    fun showCaptionLayout(isShow: Boolean) {
        if (isShow){
            findViewById<RelativeLayout>(R.id.captionLayout)?.apply {
                visibility = View.VISIBLE
                bringToFront()
            }
        }
        else findViewById<RelativeLayout>(R.id.captionLayout)?.visibility = View.GONE
    }

    /**
     * Called by the caption handler when editing ends. It removes the blur, re-enables the
     * controls and the pager, hides the keyboard, copies the caption text and closes the caption
     * panel.
     */
    override fun onCaptionDone() {
        isClicked = false
        isClickedOnCaption = false
        this.revertBlur()
        enableAllBasicControls()
        showGeoLocationBasedStickerPager(true)
        showKeyBoard(false)
        enableMotionView(true)
        captionText= findViewById<AutoFitEditText>(R.id.captionAutoFitEditText)?.text.toString()
        showAllBasicControls(true)
        showCaptionLayout(false)
    }

    /**
     * Both branches use the caption edit text: showing forces the soft keyboard, and hiding uses
     * the edit text's window token.
     */
    fun showKeyBoard(isShow: Boolean) {
        if (isShow){
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(findViewById(R.id.captionAutoFitEditText),InputMethodManager.SHOW_FORCED)
        }
        else {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(findViewById<AutoFitEditText>(R.id.captionAutoFitEditText).windowToken, 0)
        }
    }

    override fun setCaptionHeightSet(isCaptionSet: Boolean) {
        this.isCaptionSet = isCaptionSet
    }

    /**
     * Routes a tap by entity type: caption editing, clock style, location colour or first-name
     * style. Any other entity, such as an image sticker, is ignored.
     */
    override fun onEntitySingleTap(entity: MotionEntity) {
        when{
            entity is TextEntity -> handleCaptionEntity(entity)
            entity is TimeEntity -> changeClockStickerStyle(entity)
            entity is LocationEntity -> changeLocationStickerTextColor(entity)
            entity is FirstNameEntityCopy -> changeFirstNameStickerTextColor(entity)
        }
    }

    /**
     * While an entity is touched, the delete icon replaces the basic controls.
     */
    override fun onTouchMotionView(isTouched: Boolean) {
        if (isTouched) {
            showDeleteStickerControl(true)
            showAllBasicControls(false)
        }
        else {
            showDeleteStickerControl(false)
            showAllBasicControls(true)
        }
    }

    /**
     * Opens caption editing for an existing caption. Hiding the controls is posted to the main
     * looper, so it runs after the current touch event. The layer's scale is handed to
     * captionHandler and then set to 0, so the entity is not drawn while its text is edited.
     */
    private fun handleCaptionEntity(selectedEntity: TextEntity) {
        showGeoLocationBasedStickerPager(false)
        Handler().post {
            showAllBasicControls(false)
            showCaptionLayout(true)
        }
        isClicked = true
        isClickedOnCaption = true
        applyBlur()
        disableAllBasicControlsExcept(findViewById(R.id.addCaption))
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(findViewById(R.id.captionAutoFitEditText), InputMethodManager.SHOW_IMPLICIT)

        val captionTextLayer = selectedEntity.layer
        val saveScale = captionTextLayer.scale
        captionHandler.onClickOfCaption(
                false, saveScale,
                captionTextLayer.rotationInDegrees, true
        )
        captionTextLayer.scale = 0.0F
    }

    /**
     * Enables or disables the motion view; enabling also raises it above the other overlays.
     */
    fun enableStickerDrawing(enable: Boolean) {
        findViewById<MotionView>(R.id.motionView)?.isEnabled = enable
        if (enable) {
            findViewById<MotionView>(R.id.motionView)?.bringToFront()
        }
    }

    private fun enableMotionView(enable: Boolean) {
        findViewById<MotionView>(R.id.motionView)?.isEnabled = enable
    }

    /**
     * Bumps the layer scale by 0.03 and toggles typefacePosition between 0 and 1; other values
     * stay as they are. It then redraws and, after 100 ms, runs ClockStickerScaleRunnable on the
     * entity.
     */
    private fun changeClockStickerStyle(selectedEntity: TimeEntity) {
        selectedEntity.layer.postScale(0.03F)
        if (selectedEntity.layer.typefacePosition == 0) {
            selectedEntity.layer.typefacePosition = 1
        } else if (selectedEntity.layer.typefacePosition == 1) {
            selectedEntity.layer.typefacePosition = 0
        }
        selectedEntity.updateEntity()
        findViewById<MotionView>(R.id.motionView)?.postDelayed(
                ClockStickerScaleRunnable(selectedEntity), 100
        )
    }

    /**
     * Cycles the location style through blue, black, rainbow and darkgray, then back to blue.
     * getLocationSticker starts at darkgray, so the first tap shows blue. Any other value is left
     * unchanged.
     */
    private fun changeLocationStickerTextColor(selectedEntity: LocationEntity) {
        selectedEntity.layer.postScale(0.03F)
        when (selectedEntity.layer.whatToApplySticker) {
            "blue" -> selectedEntity.layer.whatToApplySticker = "black"
            "black" -> selectedEntity.layer.whatToApplySticker = "rainbow"
            "rainbow" -> selectedEntity.layer.whatToApplySticker = "darkgray"
            "darkgray" -> selectedEntity.layer.whatToApplySticker = "blue"
        }

        selectedEntity.updateEntity()
        findViewById<MotionView>(R.id.motionView)?.postDelayed(
                LocationScaleRunnable(selectedEntity), 100
        )
    }

    /**
     * Cycles typefacePosition 0, 1, 2 and back to 0; any other value also becomes 0.
     */
    private fun changeFirstNameStickerTextColor(selectedEntity: FirstNameEntityCopy) {
        selectedEntity.layer.postScale(0.03F)
        when (selectedEntity.layer.typefacePosition) {
            0 -> selectedEntity.layer.typefacePosition = 1
            1 -> selectedEntity.layer.typefacePosition = 2
            else -> selectedEntity.layer.typefacePosition = 0
        }

        selectedEntity.updateEntity()
        findViewById<MotionView>(R.id.motionView)?.postDelayed(
                FirstNameScaleRunnable(selectedEntity), 100
        )
    }

    private fun setOnClickOnDrawSelectedColorIcon() {
        findViewById<CircleImageView>(R.id.drawSelectedColorIcon)
                ?.setOnTouchListener(OnDrawSelectedColorIconTouchListener(this))
    }

    /**
     * Draw mode, draw done, undo, redo and the colour icon are each handled by a listener class
     * that receives this activity.
     */
    private fun setOnClickOnDraw() {
        findViewById<ImageView>(R.id.draw)?.setOnTouchListener(OnDrawTouchListener(this))
    }

    private fun setOnClickOnDrawDone() {
        findViewById<TextView>(R.id.drawDone)?.setOnTouchListener(OnDrawDoneTouchListener(this))
    }

    /**
     * Showing makes the controls visible and brings them forward, but leaves the size seek bar's
     * visibility to showDrawVerticalSeekBar. Hiding hides the seek bar as well.
     */
    fun showDrawControls(show: Boolean) {
        if (show) {
            findViewById<ImageView>(R.id.drawUndo)?.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.drawRedo)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.drawDone)?.visibility = View.VISIBLE
            findViewById<CircleImageView>(R.id.drawSelectedColor)?.visibility = View.VISIBLE
            findViewById<CircleImageView>(R.id.drawSelectedColorIcon)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.drawColorListRecyclerView)?.visibility = View.VISIBLE

            findViewById<ImageView>(R.id.drawUndo)?.bringToFront()
            findViewById<ImageView>(R.id.drawRedo)?.bringToFront()
            findViewById<TextView>(R.id.drawDone)?.bringToFront()
            findViewById<VerticalSeekBar>(R.id.drawVerticalSeekBar)?.bringToFront()
            findViewById<CircleImageView>(R.id.drawSelectedColor)?.bringToFront()
            findViewById<CircleImageView>(R.id.drawSelectedColorIcon)?.bringToFront()
            findViewById<RecyclerView>(R.id.drawColorListRecyclerView)?.bringToFront()
        } else {
            findViewById<ImageView>(R.id.drawUndo)?.visibility = View.GONE
            findViewById<ImageView>(R.id.drawRedo)?.visibility = View.GONE
            findViewById<TextView>(R.id.drawDone)?.visibility = View.GONE
            findViewById<VerticalSeekBar>(R.id.drawVerticalSeekBar)?.visibility = View.GONE
            findViewById<CircleImageView>(R.id.drawSelectedColor)?.visibility = View.GONE
            findViewById<CircleImageView>(R.id.drawSelectedColorIcon)?.visibility = View.GONE
            findViewById<RecyclerView>(R.id.drawColorListRecyclerView)?.visibility = View.GONE
        }
    }

    /**
     * The entry is inserted at index 0, so the rainbow brush comes first in the colour list.
     */
    private fun getColorList(): MutableList<Int> {
        val colorListArrays = resources.getIntArray(R.array.color_list).toMutableList()
        // -12015 marks the rainbow brush entry
        colorListArrays.add(0, -12015)
        return colorListArrays
    }

    /**
     * Every progress change, whether from the user or from code, resets the stroke width.
     */
    private fun setDrawingVerticalSeekBarListener() {
        findViewById<VerticalSeekBar>(R.id.drawVerticalSeekBar)
                ?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onStartTrackingTouch(seekBar: SeekBar) {

                    }

                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        setDrawingStrokeWidth(seekBar.progress)
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                    }
                })
    }

    /**
     * The rainbow marker switches the brush to rainbow mode and shows the rainbow icon with a
     * transparent tint. Any other colour tints the icon and sets a plain brush. Afterwards the
     * stroke width returns to progress 0 and the size bar is hidden.
     */
    override fun onSelectColor(color: Int) {
        if (color == -12015) {
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setRainbowBrush(true)
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setRainbowColor()

            findViewById<CircleImageView>(R.id.drawSelectedColor)?.setImageResource(R.mipmap.ic_rainbow)
            findViewById<CircleImageView>(R.id.drawSelectedColor)?.setColorFilter(ContextCompat.getColor(this, R.color.transparent))
        } else {
            findViewById<CircleImageView>(R.id.drawSelectedColor)?.setColorFilter(color)

            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setRainbowBrush(false)
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setColor(color)
        }

        setDrawingStrokeWidth(0)
        findViewById<VerticalSeekBar>(R.id.drawVerticalSeekBar)?.progress = 0
        showDrawVerticalSeekBar(false)
    }

    /**
     * Below progress 6 the stroke gets a range from progress + 1.5 to progress + 10, for example
     * 4.5 to 13 at progress 3. From 6 on, min and max are equal at progress + 10, for example 16
     * at progress 6.
     */
    private fun setDrawingStrokeWidth(progress: Int) {
        if (progress < 6) {
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setMinStrokeWidth(progress + 1.5F)
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setMaxStrokeWidth(progress + 10F)
        } else {
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setMinStrokeWidth((progress + 10).toFloat())
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setMaxStrokeWidth((progress + 10).toFloat())
        }
    }

    private fun setOnClickOnDrawUndo() {
        findViewById<ImageView>(R.id.drawUndo)?.setOnTouchListener(OnDrawUndoTouchListener(this))
    }

    private fun setOnClickOnDrawRedo() {
        findViewById<ImageView>(R.id.drawRedo)?.setOnTouchListener(OnDrawRedoTouchListener(this))
    }

    fun showDrawVerticalSeekBar(show: Boolean) {
        if (show) {
            findViewById<VerticalSeekBar>(R.id.drawVerticalSeekBar)?.visibility = View.VISIBLE
        } else {
            findViewById<VerticalSeekBar>(R.id.drawVerticalSeekBar)?.visibility = View.GONE
        }
    }

    /**
     * The draw controls are hidden while a stroke is being drawn and shown again when it ends.
     */
    override fun onDrawView(isDrawing: Boolean) {
        showDrawControls(!isDrawing)
    }

    private fun enableDrawing(enable: Boolean) {
        findViewById<SmoothDrawView>(R.id.smoothDrawView)?.isClickable = enable
        if (enable) {
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.bringToFront()
        }
    }

    private fun setOnClickOnSmiley() {
        findViewById<ImageView>(R.id.smiley)?.setOnTouchListener(OnSmileyTouchListener(this))
    }

    /**
     * A cancelled selection or a missing path only restores the screen. Otherwise the sticker file
     * is decoded off the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(selectedSticker: SelectedStickerModel) {
        Timber.d(selectedSticker.toString())
        revertBlur()
        showAllBasicControls(true)
        if (!selectedSticker.isStickerSelectionCancelled && selectedSticker.stickerPath != null) {
            loadStickerInBackground(selectedSticker)
        }
    }

    /**
     * Keeps at most one location sticker. If the motion view already holds one, only its text
     * changes; otherwise a new darkgray entity is added next to the delete icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(dynamicLocationSticker: DynamicLocationSticker) {
        revertBlur()
        showAllBasicControls(true)

        val selectedEntity: LocationEntity? = findViewById<MotionView>(R.id.motionView).locationEntity
        if (selectedEntity == null) {
            val locationSticker = getLocationSticker(
                    dynamicLocationSticker.locationName,
                    dynamicLocationSticker.textSize,
                    dynamicLocationSticker.textColor
            )

            findViewById<MotionView>(R.id.motionView)
                    ?.addTextEntityAndPosition(locationSticker, findViewById(R.id.deleteSticker))
        } else {
            selectedEntity.layer.text = dynamicLocationSticker.locationName
            selectedEntity.updateEntity()
            findViewById<MotionView>(R.id.motionView)?.invalidate()
        }
    }

    /**
     * Unlike the location sticker, an existing time sticker is kept and the new one dropped; see
     * createDynamicTimeSticker.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(dynamicTimeSticker: DynamicTimeSticker) {
        showAllBasicControls(true)
        createDynamicTimeSticker(
                dynamicTimeSticker.timeText,
                dynamicTimeSticker.textSize,
                dynamicTimeSticker.textColor
        )
    }

    /**
     * A new first-name sticker is added on every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(dynamicFirstNameSticker: DynamicFirstNameSticker) {
        showAllBasicControls(true)
        createDynamicStickerLifeOfWithFirstName(
                dynamicFirstNameSticker.firstName,
                dynamicFirstNameSticker.textSize,
                dynamicFirstNameSticker.textColor
        )
    }

    /**
     * The drawable is decoded on the io scheduler and added on the main thread as a non-emoji
     * image entity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(dynamicDaySticker: DynamicDaySticker) {

        showAllBasicControls(true)
        Observable.just(dynamicDaySticker.resId)
                .map<Bitmap> { this.getBitmapFromResIdInBackground(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(
                        AndroidSchedulers
                                .mainThread()
                )
                .subscribe(
                        { this.onBitmapDecodedFromRes(it) },
                        { this.onErrorWhileDecodeBitmapFromRes(it) },
                        { this.onCompletedDecodeBitmapFromRes() }
                )
    }

    /**
     * Returns null on OutOfMemoryError or any other failure. RxJava 2 rejects a null from map, so
     * such a failure reaches onErrorWhileDecodeBitmapFromRes instead of onBitmapDecodedFromRes.
     */
    private fun getBitmapFromResIdInBackground(resId: Int): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap = BitmapFactory.decodeResource(resources, resId)
        } catch (e: OutOfMemoryError) {
            if (SharedData.DEBUG) Log.d(TAG, "OutOfMemoryError while decoding image from resource")
        } catch (e: Exception) {
            if (SharedData.DEBUG) Log.d(TAG, "Exception while decoding image from resource")
        }

        return bitmap
    }

    private fun onBitmapDecodedFromRes(bitmap: Bitmap?) {
        if (bitmap != null) {
            val layer = Layer(
                    false
            )
            val entity = ImageEntity(
                    layer, bitmap, screenWidth,
                    screenHeight
            )
            findViewById<MotionView>(R.id.motionView)?.addEntityAndPosition(entity, findViewById<ImageView>(R.id.deleteSticker))
        }
    }

    private fun onErrorWhileDecodeBitmapFromRes(e: Throwable) {
        if (SharedData.DEBUG) Log.e(TAG, "onErrorWhileDecodeBitmapFromRes")
    }

    private fun onCompletedDecodeBitmapFromRes() {
        if (SharedData.DEBUG) Log.d(TAG, "onCompletedDecodeBitmapFromRes")
    }

    /**
     * Builds a location text layer in the darkgray style, the starting point of the colour cycle.
     */
    private fun getLocationSticker(text: String, textSize: Float, textColor: Int): LocationEntity {
        val textLayer = TextLayer()
        textLayer.context = this
        textLayer.textSize = textSize
        textLayer.text = text
        textLayer.textColor = textColor
        textLayer.whatToApplySticker = "darkgray"
        return LocationEntity(
                textLayer, screenWidth,
                screenHeight
        )
    }

    /**
     * Does nothing for null text or when the motion view already holds a time entity.
     */
    private fun createDynamicTimeSticker(timeData: String?, textSize: Float, textColor: Int) {
        if (timeData != null) {
            if (findViewById<MotionView>(R.id.motionView).timeEntity == null) {

                val timeEntity = getTimeAsSticker(timeData, textSize, textColor)
                findViewById<MotionView>(R.id.motionView)?.addTextEntityAndPosition(timeEntity, findViewById<ImageView>(R.id.deleteSticker))
            }
        }
    }

    /**
     * Starts at typeface 0, the first of the two styles the clock tap toggles.
     */
    private fun getTimeAsSticker(text: String, textSize: Float, textColor: Int): TimeEntity {
        val textLayer = TextLayer()
        textLayer.context = this
        textLayer.textSize = textSize
        textLayer.text = text
        textLayer.textColor = textColor
        textLayer.typefacePosition = 0

        return TimeEntity(textLayer, screenWidth, screenHeight)
    }

    /**
     * The layer text is the life_of string resource; the first name goes to the entity separately.
     */
    private fun createDynamicStickerLifeOfWithFirstName(firstName: String?, textSize: Float, textColor: Int) {
        val textLayer = TextLayer()
        textLayer.context = this
        textLayer.textSize = textSize
        textLayer.text = resources.getString(R.string.text_sticker_life_of)
        textLayer.textColor = textColor
        textLayer.typefacePosition = 0

        val firstNameEntityCopy = FirstNameEntityCopy(
                firstName,
                textLayer,
                screenWidth,
                screenHeight
        )
        findViewById<MotionView>(R.id.motionView)?.addTextEntityAndPosition(firstNameEntityCopy, findViewById<ImageView>(R.id.deleteSticker))
    }

    private fun loadStickerInBackground(selectedStickerModel: SelectedStickerModel) {
        Observable.just(selectedStickerModel)
                .map<StickerBitmapModel> { this.decodeStickerImageInBackground(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(
                        AndroidSchedulers
                                .mainThread()
                )
                .subscribe(
                        { this.onStickerImageLoaded(it) },
                        { this.onErrorLoadingStickerImage(it) },
                        { this.onCompletedLoadingStickerImage() }
                )
    }

    /**
     * Always returns a model, with a null bitmap when decoding fails, so the Rx chain does not
     * error and onStickerImageLoaded skips the sticker.
     */
    private fun decodeStickerImageInBackground(selectedStickerModel: SelectedStickerModel): StickerBitmapModel {
        val stickerFile = CommonUtils.getStickerFileFromUrl(this, selectedStickerModel.getStickerPath())
        var bitmap: Bitmap? = null
        val options = BitmapFactory.Options()
        try {
            bitmap = BitmapFactory.decodeFile(stickerFile.absolutePath, options)
        } catch (e: OutOfMemoryError) {
            if (SharedData.DEBUG) Log.d(TAG, "OutOfMemoryError while decoding image from file")
        } catch (e: Exception) {
            if (SharedData.DEBUG) Log.d(TAG, "Exception while decoding image from file")
        }

        return StickerBitmapModel(selectedStickerModel.isEmoji, bitmap)
    }

    /**
     * Adds the sticker as an image entity; the layer records whether it is an emoji.
     */
    private fun onStickerImageLoaded(stickerBitmapModel: StickerBitmapModel) {
        if (SharedData.DEBUG) Log.d(TAG, "Sticker successfully loaded from file.")
        if (stickerBitmapModel.bitmap != null) {
            val layer = Layer(
                    stickerBitmapModel.isEmoji
            )
            val entity = ImageEntity(
                    layer, stickerBitmapModel.bitmap, screenWidth,
                    screenHeight
            )
            findViewById<MotionView>(R.id.motionView)?.addEntityAndPosition(entity, findViewById<ImageView>(R.id.deleteSticker))
        }
    }

    private fun onErrorLoadingStickerImage(e: Throwable) {
        if (SharedData.DEBUG) Log.e(TAG, "Error occurred while loading sticker from file.")
    }

    private fun onCompletedLoadingStickerImage() {
        if (SharedData.DEBUG) Log.d(TAG, "Sticker loaded successfully from file.")
    }

    private fun showDeleteStickerControl(canShowDeleteSticker: Boolean) {
        if (canShowDeleteSticker)
            findViewById<ImageView>(R.id.deleteSticker)?.visibility = View.VISIBLE
        else
            findViewById<ImageView>(R.id.deleteSticker)?.visibility = View.GONE

    }

    /**
     * Sets up the infinite-loop geo sticker pager at item 0 and fills it from locally stored
     * stickers straight away. Scrolling while item 1 is current and location is unconfirmed asks
     * the location handler to check settings on every scroll callback. Page selection and
     * scroll-state changes cancel the hide timer and show the controls.
     */
    private fun setUpSlidingGeoStickerPager() {
        geoLocationBasedStickersPresenter = GeoLocationBasedStickersPresenter(this, this)

        slidingStickersAdapter = SlidingStickersAdapterCopy(this)

        val adapter = UltraViewPagerAdapter(this.slidingStickersAdapter)

        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.adapter = adapter
        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.setCurrentItem(0, false)
        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.setInfiniteLoop(true)

        loadGeoStickerFromSharedPrefs()

        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                val slidingStickersViewPager = findViewById<UltraViewPager>(R.id.slidingStickersViewPager)
                // The second page holds the location stickers, so location settings are checked there
                if (slidingStickersViewPager != null &&
                        slidingStickersViewPager.currentItem == 1 && !isLocationSettingEnabled) {

                    locationHandler?.checkLocationSettings(this@PreviewActivityCopy, true)
                }
            }

            override fun onPageSelected(position: Int) {
                timer.cancel()
                showAllBasicControls(true)
            }

            override fun onPageScrollStateChanged(state: Int) {
                timer.cancel()
                showAllBasicControls(true)
            }
        })

        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.setOnTouchListener(object : UltraViewPager.OnTouchListener {
            override fun onTouchIntercept(motionEvent: MotionEvent) {
                // Hide the controls shortly after a touch starts and show them again when it ends
                when (motionEvent.action) {
                    // A cancelled java.util.Timer cannot schedule again, and a TimerTask cannot be
                    // scheduled twice, so each ACTION_DOWN replaces both before scheduling the 400
                    // ms hide.
                    MotionEvent.ACTION_DOWN -> {
                        timer.cancel()
                        timer = Timer()
                        hideControlsTimerTask = HideControlsTimerTask()
                        timer.schedule(hideControlsTimerTask, 400)
                    }

                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        timer.cancel()
                        showAllBasicControls(true)
                    }

                    else -> {}
                }
            }
        })
    }

    private fun enableGeoLocationBasedStickerPager(canEnabledPager: Boolean) {
        if (canEnabledPager) {
            findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.bringToFront()
        }
    }

    // Hides the basic controls on the UI thread when the timer fires
    inner class HideControlsTimerTask : TimerTask() {
        val activity get() = this@PreviewActivityCopy

        /**
         * Timer tasks run on the timer's own thread, so the view change goes through
         * runOnUiThread.
         */
        override fun run() {
            runOnUiThread { showAllBasicControls(false) }
        }
    }

    /**
     * INVISIBLE keeps the pager's layout space while it is hidden.
     */
    fun showGeoLocationBasedStickerPager(isVisible: Boolean) {
        if (isVisible)
            (findViewById<View>(R.id.slidingStickersViewPager) as UltraViewPager?)?.setVisibility(View.VISIBLE)
        else
            (findViewById<View>(R.id.slidingStickersViewPager) as UltraViewPager?)?.setVisibility(View.INVISIBLE)
    }

    /**
     * Prepares the fused location request with the arguments 5000, 1000 and 102. Location updates
     * start once the settings check succeeds, and the listener below handles the first update.
     */
    private fun formLocationRequest() {
        locationHandler = FusedLocationHandler.getInstance(this as Context?)
        locationHandler?.formFusedLocationRequest(5000, 1000, 102)
        locationHandler?.setLocationSettingsSuccessfulCallback(object : FusedLocationHandler.OnLocationSettingsSuccessful
        {
            override fun onLocationSettingSuccessful() {
                locationHandler?.startLocationUpdates()
            }
        })
        locationHandler?.setOnLocationChangedListener(object : FusedLocationHandler.OnLocationChangeCallback{
            override fun onLocationChanged(latitude: Double, longitude: Double) {
                if (SharedData.DEBUG) {
                    Timber.d("latitude=$latitude")
                    Timber.d("longitude=$longitude")
                }
                locationHandler?.stopLocationUpdates()
                // Any fix other than 0,0 is stored and starts the sticker fetch. A 0,0 fix is
                // dropped, and updates stay stopped.
                if (latitude != 0.0 || longitude != 0.0) {
                    SharedPreferenceManager.getInstance().setLatitude(latitude)
                    SharedPreferenceManager.getInstance().setLongitude(longitude)
                    LocationDialogFragment().fetchNearLocation();
                    geoLocationBasedStickersPresenter?.start()
                }
            }
        })
    }

    /**
     * Marks location as enabled, which stops the settings prompt on scroll, and reloads the pager
     * from local storage.
     */
    override fun onGeoLocationBasedStickerAPISuccess() {
        isLocationSettingEnabled = true
        loadGeoStickerFromSharedPrefs()
    }

    /**
     * Reads the presenter's locally stored stickers. A null result leaves the pager as it is.
     */
    private fun loadGeoStickerFromSharedPrefs() {
        var slidingStickers = geoLocationBasedStickersPresenter?.loadFromLocal()
        if (slidingStickers != null) {
            slidingStickersAdapter?.refreshData(slidingStickers)
            slidingStickersAdapter?.notifyDataSetChanged()
            findViewById<UltraViewPager>(R.id.slidingStickersViewPager).refresh()
        }
    }

    private fun setOnClickOnPostingButton() {
        val model = findViewById<View>(R.id.post) as Button?
        model?.setOnTouchListener(OnPostingButtonTouchListener(this))
    }

    /**
     * Posts only when the event asks for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(model: FinalPostingModel) {
        if (model.needToPost) {
            finalPosting()
        }
    }

    /**
     * Photos export through the GL result bitmap and videos through the FFmpeg chain, both in
     * posting mode.
     */
    fun finalPosting() {
        if (!SharedData.IS_PHOTO)
            drawStickerAndLineOnVideo(false)
        else
            onFinalBitmapLoaded(false)
    }

    private fun setOnClickOnSave() {
        val imageView = findViewById<View>(R.id.save) as ImageView?
        imageView?.setOnTouchListener(OnSaveTouchListener(this))
    }

    /**
     * After 3 s, shows a saved toast for the photo or video, brings back the save and retake icons
     * and hides the save animation. It always returns true.
     */
    fun countTimeOut(): Boolean {
        val handler = Handler()
        val runnable = Runnable {
            if (SharedData.IS_PHOTO) {
                this@PreviewActivityCopy?.let {  Toast.makeText(this, R.string.post_save_to_gallery, Toast.LENGTH_SHORT).show() }
            } else {
                this@PreviewActivityCopy?.let {  Toast.makeText(this, R.string.video_save_to_gallery, Toast.LENGTH_SHORT).show() }
            }

            val save = findViewById<View>(R.id.save) as View?
            save?.visibility = View.VISIBLE
            val save_lottie = findViewById<View>(R.id.saveLottie) as LottieAnimationView?
            save_lottie?.visibility = View.GONE
            val retake = findViewById<View>(R.id.reTake) as ImageView?
            retake?.visibility = View.VISIBLE
        }
        handler.postDelayed(runnable, 3000)
        return true
    }

    /**
     * Records the bitmap size and its full-width height (for example 1080 * 960 / 720 = 1440),
     * stretches the motion and draw views to the full screen, and passes the same numbers to the
     * motion view. A null bitmap changes nothing.
     */
    private fun imageScreenWidthHeight(bitmap: Bitmap?) {
        if (bitmap == null) return
        ImageWidth = bitmap.width
        ImageHeight = bitmap.height
        ImageAspectHeight = screenWidth * ImageHeight / ImageWidth

        val mMotionView = findViewById<View>(R.id.motionView) as MotionView?
        val mMotionView_params = mMotionView?.layoutParams
        mMotionView_params?.width = screenWidth
        mMotionView_params?.height = screenHeight

        val smoothDrawView = findViewById<View>(R.id.smoothDrawView) as SmoothDrawView?
        val smoothDrawViewParams = smoothDrawView?.layoutParams
        smoothDrawViewParams?.width = screenWidth
        smoothDrawViewParams?.height = screenHeight
        findViewById<MotionView>(R.id.motionView)?.imageScreenWidthHeight(ImageWidth,ImageHeight,ImageAspectHeight)
    }

    /**
     * Decodes at inSampleSize 2, which halves both sides (4000x3000 becomes 2000x1500), then
     * applies the EXIF rotations of 90, 180 and 270 degrees; mirrored orientations are returned as
     * decoded. inPurgeable and inInputShareable have no effect on current Android versions. An
     * unreadable file or an out-of-memory error gives null.
     */
    fun decodeFile(path: String?): Bitmap? {
        if (path == null) return null
        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = false
            options.inPurgeable = true
            options.inInputShareable = true
            options.inMutable = false
            options.inSampleSize = 2
            var bitmap = BitmapFactory.decodeFile(path, options)
            val exif = ExifInterface(path)
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            val matrix = Matrix()
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    matrix.postRotate(90F)
                    val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                    bitmap.recycle()
                    return rotatedBitmap
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    matrix.postRotate(180F)
                    val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                    bitmap.recycle()
                    return rotatedBitmap
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    matrix.postRotate(270F)
                    val rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                    bitmap.recycle()
                    return rotatedBitmap
                }
                else -> return bitmap
            }
        } catch (e: OutOfMemoryError) {
            if (SharedData.DEBUG)
                Log.e(TAG, "OutOfMemoryError while decoding image")
        } catch (e: Exception) {
            if (SharedData.DEBUG)
                Log.e(TAG, "Exception while decoding image")
        }

        return null
    }

    /**
     * Missing or unreadable EXIF data counts as ORIENTATION_NORMAL.
     */
    private fun getExifOrientation(filePath: String): Int {
        var ei: ExifInterface? = null
        try {
            ei = ExifInterface(filePath)
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

        val orientation = ei?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
        return orientation ?: ExifInterface.ORIENTATION_NORMAL
    }

    /**
     * Builds a matrix for each EXIF orientation, including the mirrored ones. Normal and unknown
     * values return the input unchanged, so callers get either the same object or a new one. On
     * success the input is recycled; on failure the method returns null.
     */
    private fun rotateBitmap(bitmap: Bitmap, orientation: Int): Bitmap? {
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_NORMAL -> return bitmap
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1F, 1F)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180F)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> {
                matrix.setRotate(180F)
                matrix.postScale(-1F, 1F)
            }
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.setRotate(90F)
                matrix.postScale(-1F, 1F)
            }
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90F)
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(-90F)
                matrix.postScale(-1F, 1F)
            }
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(-90F)
            else -> return bitmap
        }
        try {
            val bmRotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            bitmap.recycle()
            return bmRotated
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Exports a video. The overlay PNG is made first, while the stickers and strokes are still on
     * screen. When posting, at least one club list must be non-empty; the club flow replaces the
     * list with subclubId. The activity then posts progress 0 and finishes with the retake result
     * while the chain keeps running. VideoCompressor starts the chain in both modes.
     */
    fun drawStickerAndLineOnVideo(isfromSaving: Boolean) {
        var destinationPath = ""
        val imagePath = getStickerAndImage()
        if (!isfromSaving) {

            val clubIdsFromSharedPref = sharedPrefs.getFeatureClubIds()
            var clubIdsList = sharedPrefs.getClubIds()
            if (SharedData.isFromClub && SharedData.subclubId != null) {
                clubIdsList = ArrayList()
                clubIdsList.add(SharedData.subclubId!!)
            }

            if ((clubIdsList == null || clubIdsList.isEmpty()) && (clubIdsFromSharedPref == null || clubIdsFromSharedPref.isEmpty())) {
                Toast.makeText(this, R.string.no_clubs_selected_msg, Toast.LENGTH_SHORT).show()
                return
            }
            destinationPath = CommonUtils.saveToInternalStorage(true)!!.toString()
            SharedData.IS_POSTING_IN_PROGRESS = true
            progressModel?.progress = 0
            EventBus.getDefault().post(progressModel)
            startNorrelioCameraActivity()

        } else {
            destinationPath = CommonUtils.saveToInternalStorage(true)!!.toString()
        }
        VideoCompressor(previewFilePath, destinationPath, imagePath!!, isfromSaving).execute()
    }

    /**
     * Re-reads the size from a frame of the file actually being processed, then chooses the steps.
     * A filter other than index 0 gets a filter pass, with or without the overlay; an overlay
     * alone gets onApplyStickerOnVideo; otherwise a JPEG thumbnail is taken and postPhoto runs
     * directly.
     */
    fun onReadyFinalVideo(sourcePath: String, mCurrentConfig: String, stickerImagePath: String?, destinationPath: String, isFromSaving: Boolean) {
        try {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(sourcePath)
            val videoBitmap = retriever.frameAtTime!!
            videoWidth = videoBitmap.width
            videoHeight = videoBitmap.height
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (mCurrentPosition > 0 && stickerImagePath != null) {
            getTheFilteredVideo(sourcePath, mCurrentConfig, stickerImagePath, destinationPath, isFromSaving)
        } else if (mCurrentPosition > 0) {
            getTheFilteredVideo(sourcePath, mCurrentConfig, null, destinationPath, isFromSaving)
        } else if (stickerImagePath != null) {
            onApplyStickerOnVideo(sourcePath, stickerImagePath, destinationPath, isFromSaving)
        } else {
            try {
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(sourcePath)
                val videoBitmap = retriever.frameAtTime
                media_thumb = getImage(videoBitmap!!)
                media_file = sourcePath
                postPhoto()

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * Renders the filter into destinationPath on a background thread. Back on the main thread, an
     * overlay goes into a new file through onApplyStickerOnVideo; without one, a thumbnail is
     * taken and the file is saved or posted.
     */
    private fun getTheFilteredVideo(inputFile: String, mCurrentConfig: String, imagePath: String?, destinationPath: String, isfromSaving: Boolean) {
        object : AsyncTask<String, String, String>() {
            override fun onPreExecute() {
                super.onPreExecute()
            }

            override fun doInBackground(vararg strings: String): String? {
                if (isVideoMuted)
                    CGEFFmpegNativeLibrary.generateVideoWithFilter(destinationPath, inputFile, mCurrentConfig, 1F, null, null, 0.0F, true)
                else
                    CGEFFmpegNativeLibrary.generateVideoWithFilter(destinationPath, inputFile, mCurrentConfig, 1F, null, null, 0.0F, false)
                return destinationPath
            }

            override fun onPostExecute(s: String) {
                val destinationpath = CommonUtils.saveToInternalStorage(true)!!.toString()
                if (imagePath != null)
                    onApplyStickerOnVideo(destinationPath, imagePath!!, destinationpath, isfromSaving)
                else {
                    try {
                        val retriever = MediaMetadataRetriever()
                        retriever.setDataSource(destinationPath)
                        val videoBitmap = retriever.frameAtTime
                        media_thumb = getImage(videoBitmap!!)
                        media_file = destinationPath
                        if (isfromSaving) {
                            savePostToPersonalClub(destinationPath, false, isfromSaving)
                        } else
                            postPhoto()

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                super.onPostExecute(s)
            }

            override fun onProgressUpdate(vararg text: String) {
                super.onProgressUpdate(*text)

            }
        }.execute()
    }

    /**
     * Middle step of the video chain. When muted, FFmpeg copies the streams without audio into
     * destinationPath, reading the compressed cache file or the source, then continues to
     * frontCameraMirror for camera 0 captures or to onReadyFinalVideo. When unmuted, FFmpeg does
     * not run: a compressed file goes on directly, mirrored for camera 0, and an uncompressed
     * source goes straight to onReadyFinalVideo with a new output path.
     */
    private fun muteVideo(
        videoPath: String,
        destinationPath: String,
        isCompressed: Boolean,
        isFromSaving: Boolean,
        imagePath: String
    ) {
        if (isVideoMuted) {

            lateinit var cmd: Array<String>

            if (isCompressed)
                cmd =
                    arrayOf(
                        "-threads",
                        "0",
                        "-i",
                        MediaController.cachedFile.toString(),
                        "-c",
                        "copy",
                        "-an",
                        destinationPath
                    )
            else
                cmd = arrayOf("-threads", "0", "-i", videoPath, "-c", "copy", "-an", destinationPath)
            val ffmpeg = FFmpeg.getInstance(this@PreviewActivityCopy)
            try {
                ffmpeg.execute(cmd, object : ExecuteBinaryResponseHandler() {
                    override fun onStart() {
                        if (DEBUG) Log.d(TAG, "onStart mute ")
                    }

                    override fun onProgress(message: String?) {
                        if (DEBUG) Log.d(TAG, "onProgress mute ")
                    }

                    override fun onFailure(message: String?) {
                        Log.d(TAG, "onFailure" + " mute ")
                    }

                    // croppedImagePath becomes the output path of the last step; destinationPath
                    // holds the muted file.
                    override fun onSuccess(message: String?) {
                        if (DEBUG) Log.d(TAG, "onSuccess mute ")
                        try {
                            val croppedImagePath =
                                CommonUtils.saveToInternalStorage(true)!!.toString()
                            if (currentCameraId == 0 && !isFromGallery) {
                                val finalPath = CommonUtils.saveToInternalStorage(true)!!.toString()
                                frontCameraMirror(
                                    destinationPath,
                                    finalPath,
                                    isFromSaving,
                                    imagePath,
                                    croppedImagePath
                                )
                            } else {
                                onReadyFinalVideo(
                                    destinationPath,
                                    filterConfig.currentConfig,
                                    imagePath,
                                    croppedImagePath,
                                    isFromSaving
                                )
                            }

                        } catch (e: Exception) {
                            if (DEBUG) {
                                Log.d(TAG, "onSuccess mute Exception")
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun onFinish() {

                    }
                })
            } catch (e: FFmpegCommandAlreadyRunningException) {
                if (DEBUG) {
                    Log.e(TAG, "FFmpegCommandAlreadyRunningException in muteVideo")
                }

            }
        } else {
            if (isCompressed) {
                if (currentCameraId == 0 && !isFromGallery) {
                    val finalPath = CommonUtils.saveToInternalStorage(true)!!.toString()
                    frontCameraMirror(
                        MediaController.cachedFile.toString(),
                        finalPath,
                        isFromSaving,
                        imagePath,
                        destinationPath
                    )
                } else {
                    val finalPath = destinationPath
                    onReadyFinalVideo(
                        MediaController.cachedFile.toString(),
                        filterConfig.currentConfig,
                        imagePath,
                        finalPath,
                        isFromSaving
                    )
                }

            } else {
                val finalPath = CommonUtils.saveToInternalStorage(true)!!.toString()
                onReadyFinalVideo(
                    videoPath,
                    filterConfig.currentConfig,
                    imagePath,
                    finalPath,
                    isFromSaving
                )
            }

        }
    }

    /**
     * Overlays the PNG on the video. Input 1 is scaled to videoWidth by videoHeight and placed at
     * 0:0 over input 0, then the result is re-encoded with libx264 at CRF 23 and the ultrafast
     * preset. Success takes a thumbnail and saves or posts; failure shows a toast. The returned
     * path only names where the output will be written, since execute reports completion through
     * its callbacks.
     */
    private fun onApplyStickerOnVideo(videopath: String, imagpath: String, destinationPath: String, isFromSaving: Boolean): String {
        val cmd = arrayOf(
            "-threads",
            "0",
            "-i",
            videopath,
            "-i",
            imagpath,
            "-filter_complex",
            "[1:v]scale=$videoWidth:$videoHeight[v1];[0:v][v1]overlay=0:0",
            "-c:v",
            "libx264",
            "-crf",
            "23",
            "-preset",
            "ultrafast",
            "-acodec:aac",
            "copy",
            destinationPath
        )

        val ffmpeg = FFmpeg.getInstance(this@PreviewActivityCopy)
        try {
            ffmpeg.execute(cmd, object : ExecuteBinaryResponseHandler() {
                override fun onStart() {
                    if (DEBUG) Log.d(TAG, "onStart onApplyStickerOnVideo ")
                }

                override fun onProgress(message: String?) {
                    if (DEBUG) Log.d(TAG, "onProgress onApplyStickerOnVideo ")
                }

                override fun onFailure(message: String?) {
                    if (DEBUG) Log.d(TAG, "onFailure onApplyStickerOnVideo ")
                    oopsSomethingWentWrong()
                }

                override fun onSuccess(message: String?) {
                    if (DEBUG) Log.d(TAG, "onSuccess onApplyStickerOnVideo ")

                    try {
                        val retriever = MediaMetadataRetriever()
                        retriever.setDataSource(destinationPath)
                        val bitmap = retriever.frameAtTime
                        media_thumb = getImage(bitmap!!)
                        media_file = destinationPath
                        if (isFromSaving)
                            savePostToPersonalClub(destinationPath, false, isFromSaving)
                        else
                            postPhoto()
                    } catch (e: Exception) {
                        if (DEBUG) {
                            Log.d(TAG, "Exception onApplyStickerOnVideo ")
                            e.printStackTrace()
                        }
                    }

                }

                override fun onFinish() {

                }
            })
        } catch (e: FFmpegCommandAlreadyRunningException) {
            Log.d(TAG, "FFmpegCommandAlreadyRunningException onApplyStickerOnVideo ")
        }

        return destinationPath
    }

    /**
     * Flips the video horizontally, writes rotate=0 metadata on the video stream and re-encodes at
     * CRF 23 with the ultrafast preset into finalPath. After success the source file is deleted
     * and onReadyFinalVideo continues with the mirrored file. A failure only logs, so the chain
     * stops there.
     */
    fun frontCameraMirror(sourcePath: String, finalPath: String, isFromSaving: Boolean, imagepath: String, destinationPath: String) {

        val cmd = arrayOf(
            "-i",
            sourcePath,
            "-vf",
            "hflip",
            "-metadata:s:v",
            "rotate=0",
            "-crf",
            "23",
            "-preset",
            "ultrafast",
            finalPath
        )
        val ffmpeg = FFmpeg.getInstance(this@PreviewActivityCopy)
        try {
            ffmpeg.execute(cmd, object : ExecuteBinaryResponseHandler() {
                override fun onStart() {
                    if (DEBUG) Log.d(TAG, "onStart frontCameraMirror")
                }

                override fun onProgress(message: String?) {
                    if (DEBUG) Log.d(TAG, "onProgress frontCameraMirror")
                }

                override fun onFailure(message: String?) {
                    if (DEBUG) Log.d(TAG, "onFailure frontCameraMirror")
                }

                override fun onSuccess(message: String?) {
                    if (DEBUG) Log.d(TAG, "onSuccess frontCameraMirror")
                    val filePrivate = File(sourcePath)

                    if (filePrivate.exists() && filePrivate.delete()) {
                        Log.e(TAG, "file Deleted :" + sourcePath)
                    } else if (filePrivate.exists()) {
                        Log.e(TAG, "file not Deleted :" + sourcePath)
                    }
                    onReadyFinalVideo(finalPath, filterConfig.currentConfig, imagepath, destinationPath, isFromSaving)
                }

                override fun onFinish() {

                }
            })
        } catch (e: FFmpegCommandAlreadyRunningException) {
            if (DEBUG) Log.d(TAG, "frontCameraMirror onApplyStickerOnVideo ")
        }

    }

    // Removes the first case-insensitive match of item from the list; returns whether one was found
    private fun contains(mySelectedClub: MutableList<String>, item: String): Boolean {
        val iterator = mySelectedClub.listIterator()
        while (iterator.hasNext()) {
            if (item.equals(iterator.next(), ignoreCase = true)) {
                iterator.remove()
                return true
            }
        }
        return false
    }

    /**
     * Asks the GL view for the rendered result and continues in the callback. Saving flattens the
     * overlays, writes a JPEG, compresses it into a new media file and has it scanned; a null
     * media file shows the permission toast instead. Posting hands over to postPhoto, which
     * flattens again.
     */
    internal fun onFinalBitmapLoaded(
        isFromSaving: Boolean
    ) {

        try {
            val imageGLSurfaceView = findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)
            imageGLSurfaceView?.getResultBitmap(object : ImageGLSurfaceView.QueryResultBitmapCallback {
                override fun get(bmp: Bitmap?) {

                    // The earlier result bitmap is recycled before the new one replaces it. The
                    // untouched originalBitmap is kept for the no-filter entry.
                    if (filteredBitmap != bmp && filteredBitmap != originalBitmap) filteredBitmap?.recycle()
                    filteredBitmap = bmp

                    if (isFromSaving) {
                        val final_bmp = drawStickerAndLine()
                        if (final_bmp != null) {
                            val path = getImage(final_bmp)

                            if (path != null) {
                                val mediaFile = MathUtils.getOutputMediaFile(this@PreviewActivityCopy, false)

                                if (mediaFile != null) {
                                    val imagePath = mediaFile.path
                                    getCompressImage(path, imagePath, true)
                                } else {
                                    Toast.makeText(this@PreviewActivityCopy, R.string.save_permission_msg,
                                        Toast.LENGTH_SHORT).show()
                                }
                            }
                        }
                    }
                    else
                        postPhoto()
                }
            })
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Queues the current media for upload. For photos the flattened file is produced here, on the
     * caller's thread; videos arrive with media_file and media_thumb already set. The row carries
     * session values from the logged-in user, the location from shared preferences and the source
     * size. It is inserted on the io scheduler, and the resulting id goes to onDBUpdate.
     */
    private fun postPhoto() {

        if (SharedData.IS_PHOTO) {
            media_file = getPostingData()
            media_thumb = ""
        }

        if (media_file == null) {
            return
        }

        val observable: Observable<Long>
        observable = Observable.fromCallable {
            try {

                val loginUser = NorrelioAppDatabaseManager.db.loginUserDao().loginUser
                val latitude = sharedPrefs.latitude
                val longitude = sharedPrefs.longitude

                val map = HashMap<String, Int>()
                val map1 = HashMap<String, Double>()
                val map2 = HashMap<String, String>()

                // Creation time as text in the given pattern, using the device's default locale
                // and time zone.
                @SuppressLint("SimpleDateFormat") val createdTime =
                    SimpleDateFormat("yyyy-MMM-dd HH:mm:ss").format(Date())

                map2["date_time"] = createdTime
                map2["description"] = ""
                map2["clubid"] = ""
                map2["radio"] = "2"
                map2["name"] = ""
                map2["session_id"] = loginUser.sessionId
                map2["api_key"] = loginUser.apiKey
                map2["account_id"] = loginUser.accountId
                map2["media_dominant_color"] = ""
                if (linkUrl == null) {
                    linkUrl = ""
                }
                map2["link_url"] = linkUrl!!
                map2["public_club_ids"] = ""

                map1["latitude"] = latitude
                map1["longitude"] = longitude

                map["oimg_width"] = mediaWidth
                map["oimg_height"] = mediaHeight
                map["source"] = SharedData.SOURCE

                // media type 2 for photos, 4 for videos
                if (SharedData.IS_PHOTO) {
                    // The two model constructors differ only in the media type; the three maps are
                    // assigned to the model again right after.
                    map["media_type"] = 2
                    mediaUploadModel = MediaUploadModel(
                            0L, map, map1, map2, 2,
                            null, "", 0, latitude, longitude,
                            0, false, 0, 0,
                            15521, null)
                } else {
                    map["media_type"] = 4
                    mediaUploadModel = MediaUploadModel(
                            0L, map, map1, map2, 4,
                            null, "", 0, latitude, longitude,
                            0, false, 0, 0,
                            15521, null)
                }

                mediaUploadModel?.let {
                    it.integerMap = map
                }

                mediaUploadModel?.let {
                    it.doubleMap = map1
                }

                mediaUploadModel?.let {
                    it.stringMap = map2
                }
                // Set while the row is written; onDBUpdate clears it.
                SharedData.IS_POSTING_IN_PROGRESS = true

                mediaUploadModel?.thumb = media_thumb
                mediaUploadModel?.file = media_file!!
                postingId = NorrelioAppDatabaseManager
                    .db
                    .uploadMediaDao()
                    .insert(UploadMediaEntity(0L, mediaUploadModel!!, media_thumb, media_file!!))

            } catch (e: Exception) {
                Timber.e("Exception: Exception occurred while getting filtered image.")
            }

            // postingId keeps its earlier value when the insert throws, so onDBUpdate checks that
            // earlier value.
            postingId
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        observable.subscribe(
            { this.onDBUpdate(it) },
            { this.onDBError(it) }
        )
    }


    /**
     * From API level O an app in the background must use startForegroundService, so the choice
     * depends on Foreground.isBackground; older versions always use startService. A non-positive
     * id starts nothing.
     */
    private fun onDBUpdate(integer: Long) {
        SharedData.IS_POSTING_IN_PROGRESS = false
        if (integer > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val foreground = Foreground.get()
                if (foreground.isBackground) {
                    SharedData.IS_COMING_FROM_BACKGROUND = true
                    val intent1 = Intent(this@PreviewActivityCopy, MediaUploadService::class.java)
                    startForegroundService(intent1)
                } else {
                    val i = Intent(this, MediaUploadService::class.java)
                    startService(i)
                }
            } else {
                val i = Intent(this, MediaUploadService::class.java)
                startService(i)
            }
        }
    }

    private fun onDBError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    /**
     * Flattens the image, writes it as a JPEG and compresses that into a new internal file. The
     * result is null when flattening fails.
     */
    private fun getPostingData(): String? {
        var bitmap: Bitmap? = drawStickerAndLine()

        var image_large_path: String? = null

        if (bitmap != null) {
            var path1 = getImage(bitmap)!!
            val saveImage = CommonUtils.saveToInternalStorage(false)
            image_large_path = saveImage!!.toString()

            image_large_path = getCompressImage(path1, image_large_path, false)
        }
        return image_large_path
    }

    /**
     * Flattens a photo. The layer gets the geo sticker page, the freehand strokes and then the
     * motion view content, so strokes lie under the stickers. It is cropped to the area of the
     * image GL view, scaled to the base size and drawn over the base. With a 2340 px screen and a
     * 2214 px main layout, statusBarHeight is 126.
     */
    private fun drawStickerAndLine(): Bitmap? {
        var imageBitmap: Bitmap? = null
        var outputBitmap: Bitmap? = null

        // Part of the screen height that lies outside the main layout
        val statusBarHeight = screenHeight - findViewById<ConstraintLayout>(R.id.mainLayout).measuredHeight
        try {
             // Uses the last result bitmap or originalBitmap when set, otherwise the GL view's filtered result.
             imageBitmap = getCompressAndResizeBitmap()

            if (imageBitmap == null) {
                imageBitmap = findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView).imageHandler?.resultBitmap
            }

            if (imageBitmap == null) {
                return null
            }

            // ImageAspectHeight is recalculated from this base, and the landscape crops below use
            // it.
            imageScreenWidthHeight(imageBitmap)

            // Screen sized layer that collects the sticker, drawing and motion view content
            val screenBitmap: Bitmap? = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888)

            if (screenBitmap == null) {
                return null
            }

            val canvas = Canvas(screenBitmap)

            val slidingStickersViewPager = findViewById<UltraViewPager>(R.id.slidingStickersViewPager)
            currentPage = slidingStickersViewPager.currentItem

            // Page 0 carries no geo sticker; other pages are loaded at screen size and centred.
            if (currentPage != 0) {
                try {
                    var bitmap2: Bitmap = Glide.with(this)
                        .asBitmap()
                        .load(slidingStickersAdapter?.getUrlAtPosition(currentPage))
                        .submit(screenWidth, screenHeight)
                        .get()
                    // Glide keeps the loaded bitmap cached for the sticker's next drawing, so it is not recycled.
                    bitmap2 = Bitmap.createScaledBitmap(bitmap2, screenWidth, screenHeight, false)

                    canvas.drawBitmap(
                        bitmap2, ((canvas.getWidth() - bitmap2.width) / 2).toFloat(), ((canvas.getHeight() - bitmap2.height) / 2).toFloat(), Paint()
                    )

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }

            try {
                if (findViewById<SmoothDrawView>(R.id.smoothDrawView).bitmap != null) {
                    canvas.drawBitmap(
                        findViewById<SmoothDrawView>(R.id.smoothDrawView).bitmap,
                        Matrix(),
                        Paint()
                    )
                }
            } catch (ex: IllegalStateException) {

                ex.printStackTrace()
            } catch (e1: Exception) {
                e1.printStackTrace()
            }

            // getImageWithSticker is called twice, once for the check and once to draw.
            if (findViewById<MotionView>(R.id.motionView).getImageWithSticker(imageBitmap) != null)
                canvas.drawBitmap(
                    findViewById<MotionView>(R.id.motionView).getImageWithSticker(
                        imageBitmap
                    ), Matrix(), Paint()
                )

            val imageGLSurfaceViewCoordinates = IntArray(2)
            findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView).getLocationOnScreen(
                imageGLSurfaceViewCoordinates
            )
            imageGLSurfaceViewXcordinataes = imageGLSurfaceViewCoordinates[0]
            imageGLSurfaceViewYcordinataes = imageGLSurfaceViewCoordinates[1]

            var cropedBitmap: Bitmap?

            if (isFromGallery) {
                // On a 1080x2340 screen with a 780x2340 base, croppedHeight is 2340 * 780 / 2340 =
                // 780, the crop width for a tall portrait image. With a 1080x810 base,
                // croppedWidth is 1080 * 810 / 1080 = 810, the crop height for a wide image.
                val croppedWidth = screenWidth * imageBitmap.height / imageBitmap.width
                val croppedHeight = screenHeight * imageBitmap.width / imageBitmap.height

                // Taller than the screen: a portrait crop is croppedHeight wide by full screen
                // height, and a landscape crop is screen wide by ImageAspectHeight. Both start at
                // the view's position minus the status bar height.
                if (imageAspectRation > screenAspectRation) {
                    if (ImageWidth < ImageHeight) {
                        val customBitmap = Bitmap.createBitmap(screenBitmap, imageGLSurfaceViewXcordinataes, (imageGLSurfaceViewYcordinataes - statusBarHeight), croppedHeight, screenHeight)
                        cropedBitmap = Bitmap.createScaledBitmap(customBitmap, imageBitmap.width, imageBitmap.height, false)
                    } else {
                        val customBitmap = Bitmap.createBitmap(screenBitmap, imageGLSurfaceViewXcordinataes, (imageGLSurfaceViewYcordinataes - statusBarHeight), screenWidth, ImageAspectHeight)
                        cropedBitmap = Bitmap.createScaledBitmap(customBitmap, imageBitmap.width, imageBitmap.height, false)
                    }
                } else if (imageAspectRation == screenAspectRation) {
                    val customBitmap = Bitmap.createBitmap(screenBitmap, imageGLSurfaceViewXcordinataes, 0, screenWidth, screenHeight)
                    cropedBitmap = Bitmap.createScaledBitmap(customBitmap, imageBitmap.width, imageBitmap.height, false)
                } else {
                    val galleryOutputBitmap : Bitmap
                    if (ImageWidth < ImageHeight) {
                        // When the view does not sit lower than statusBarHeight, the whole screen
                        // layer is used instead of a crop.
                        if (imageGLSurfaceViewYcordinataes > statusBarHeight) {
                            galleryOutputBitmap = Bitmap.createBitmap(screenBitmap, imageGLSurfaceViewXcordinataes, (imageGLSurfaceViewYcordinataes - statusBarHeight), screenWidth, croppedWidth)
                        }else{
                            galleryOutputBitmap = screenBitmap
                        }
                        cropedBitmap = Bitmap.createScaledBitmap(galleryOutputBitmap, imageBitmap.width, imageBitmap.height, false)
                    } else {
                        if (imageGLSurfaceViewYcordinataes > statusBarHeight) {
                            galleryOutputBitmap = Bitmap.createBitmap(screenBitmap, imageGLSurfaceViewXcordinataes, (imageGLSurfaceViewYcordinataes - statusBarHeight), screenWidth, ImageAspectHeight)
                        }else{
                            galleryOutputBitmap = screenBitmap
                        }
                        cropedBitmap = Bitmap.createScaledBitmap(galleryOutputBitmap, imageBitmap.width, imageBitmap.height, false)
                    }
                }
            } else {
                // Camera captures: portrait bases take the whole screen layer, scaled to the base
                // width and to the base height plus statusBarHeight. Landscape bases first crop
                // the view's area.
                if (ImageWidth < ImageHeight) {
                    cropedBitmap = Bitmap.createScaledBitmap(screenBitmap, imageBitmap.width, imageBitmap.height + statusBarHeight, false)

                } else {
                    val customBitmap = Bitmap.createBitmap(screenBitmap, imageGLSurfaceViewXcordinataes, (imageGLSurfaceViewYcordinataes - statusBarHeight), screenWidth, ImageAspectHeight)
                    cropedBitmap = Bitmap.createScaledBitmap(customBitmap, imageBitmap.width, imageBitmap.height, false)
                }
            }

            // Gallery output matches the base size. Camera output is screen size, transposed for
            // landscape bases.
            if (isFromGallery) {
                outputBitmap = Bitmap.createBitmap(imageBitmap.width, imageBitmap.height, Bitmap.Config.ARGB_8888)
            } else {
                if (ImageWidth < ImageHeight) {
                    outputBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888)
                } else {
                    outputBitmap = Bitmap.createBitmap(screenHeight, screenWidth, Bitmap.Config.ARGB_8888)
                }
            }

            val finalCanvas = Canvas(outputBitmap!!)

            // The base is drawn first and the overlay layer on top of it.
            finalCanvas.drawBitmap(imageBitmap, Matrix(), Paint())
            if (cropedBitmap != null)
                finalCanvas.drawBitmap(cropedBitmap, Matrix(), Paint())

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return outputBitmap
    }

    /**
     * Returns the last result bitmap, or else originalBitmap, as it is, without compressing or
     * resizing.
     */
    private fun getCompressAndResizeBitmap(): Bitmap? {
        if (filteredBitmap == null && originalBitmap == null)
            return null
        var bitmap: Bitmap?

        bitmap = filteredBitmap ?: originalBitmap

        return bitmap
    }

    /**
     * Builds the video overlay as a transparent PNG. The motion view content (rendered over
     * originalBitmap), the geo sticker page's drawing cache and the strokes go onto a screen-sized
     * layer, with strokes drawn last, unlike the photo path. The layer is then cut to the video
     * view's area.
     */
    private fun getStickerAndImage(): String? {
        currentPage = (findViewById<UltraViewPager>(R.id.slidingStickersViewPager)).currentItem
        var screenshotBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888)
        val statusBarHeight = screenHeight - findViewById<ConstraintLayout>(R.id.mainLayout).measuredHeight
        val motionViewBitmap = findViewById<MotionView>(R.id.motionView).getImageWithSticker(originalBitmap)
        var lineViewbitmap: Bitmap? = null

        try {
            if (findViewById<SmoothDrawView>(R.id.smoothDrawView).bitmap != null)
                lineViewbitmap = findViewById<SmoothDrawView>(R.id.smoothDrawView).bitmap
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        } catch (e1: Exception) {
            e1.printStackTrace()
        }

        val can = Canvas(screenshotBitmap)

        if (currentPage != 0) {
            try {
                if (slidingStickersAdapter == null || slidingStickersAdapter!!.count != 0) {
                    val myImage: ImageView? = slidingStickersAdapter?.getMyImage(currentPage)

                    myImage?.buildDrawingCache()

                    customStickerBitmap = myImage?.getDrawingCache()

                    if (customStickerBitmap != null) {
                        can.drawBitmap(
                            customStickerBitmap!!, ((can.getWidth() - customStickerBitmap!!.width) / 2).toFloat(),
                            ((can.getHeight() - customStickerBitmap!!.height) / 2).toFloat(), Paint()
                        )
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        if (motionViewBitmap != null)
            can.drawBitmap(motionViewBitmap, Matrix(), Paint())

        if (lineViewbitmap != null)
            can.drawBitmap(lineViewbitmap, Matrix(), Paint())
        val videoGLSurfaceViewCoordinates = IntArray(2)
        findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView).getLocationOnScreen(videoGLSurfaceViewCoordinates)
        videoPlayerGLSurfaceViewXcordinataes = videoGLSurfaceViewCoordinates[0]
        videoPlayerGLSurfaceViewYcordinataes = videoGLSurfaceViewCoordinates[1]

        if (isFromGallery) {
            // Gallery crop: the cut must end inside the layer. With the view at y 600, a 126 px
            // status area and a 607 px video height, 600 - 126 + 607 = 1081 fits, so the crop
            // starts at 474. A view above the status area starts the crop at 0. The result is
            // scaled to the video size.
            if (videoPlayerGLSurfaceViewYcordinataes - statusBarHeight + videoAspectHeight <= screenshotBitmap.height) {
                if (videoPlayerGLSurfaceViewYcordinataes - statusBarHeight < 0) {
                    screenshotBitmap = Bitmap.createBitmap(screenshotBitmap, videoPlayerGLSurfaceViewXcordinataes, 0, screenWidth, videoAspectHeight)
                } else {
                    screenshotBitmap = Bitmap.createBitmap(screenshotBitmap, videoPlayerGLSurfaceViewXcordinataes, videoPlayerGLSurfaceViewYcordinataes - statusBarHeight, screenWidth, videoAspectHeight)
                }
            }
            screenshotBitmap = Bitmap.createScaledBitmap(screenshotBitmap, videoWidth, videoHeight, false)

        } else {
            try {
                // Camera captures are not scaled. Landscape videos are cut at the view's position
                // and portrait ones from the top left, each screenWidth by videoAspectHeight; if
                // the cut fails, the full layer is kept.
                if (videoWidth > videoHeight) {
                    screenshotBitmap = Bitmap.createBitmap(screenshotBitmap, videoPlayerGLSurfaceViewXcordinataes, videoPlayerGLSurfaceViewYcordinataes - statusBarHeight, screenWidth, videoAspectHeight)
                } else {
                    screenshotBitmap = Bitmap.createBitmap(screenshotBitmap, 0, 0, screenWidth, videoAspectHeight)
                }
            }catch (e: Exception){
                e.printStackTrace()
            }
        }

        if (screenshotBitmap == null)
            return ""

        var path = getStickerAndImagePathForVideo(screenshotBitmap)

        if (path != null) {
            return path
        } else
            return null

    }

    /**
     * PNG keeps the alpha channel, so areas without stickers or strokes stay transparent when
     * FFmpeg overlays the image. The quality argument is ignored for PNG.
     */
    private fun getStickerAndImagePathForVideo(newBitmap: Bitmap): String? {
        val saveImage = CommonUtils.saveToInternalStorage(false)
        try {
            val out = FileOutputStream(saveImage!!)
            newBitmap.compress(Bitmap.CompressFormat.PNG, 0, out)
            out.flush()
            out.close()
            return saveImage.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Writes a JPEG at quality 100 with no alpha; it is used for thumbnails and for the photo
     * flatten. A missing target file or a write error gives null.
     */
    fun getImage(newBitmap: Bitmap): String? {
        val saveImage = CommonUtils.saveToInternalStorage(false)
        try {
            val out = FileOutputStream(saveImage!!)
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()
            return saveImage.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Compresses into destinationFile and, only when saving, asks the media scanner to index the
     * file so it appears in the gallery. The path is returned whether or not compression worked.
     */
    private fun getCompressImage(source: String, destinationFile: String, isFromSaving: Boolean): String {
        compressImage(source, destinationFile, mediaHeight, mediaWidth)
        if (isFromSaving)
            MediaScannerConnection.scanFile(this, arrayOf(destinationFile), arrayOf("image/jpg"), null)
        return destinationFile
    }

    /**
     * Reads the whole source file into memory, rebuilds a bitmap with CommonUtils.getBitmap at the
     * given size and writes it as a JPEG at quality 90. Any exception is printed, and the
     * destination may then be incomplete or absent.
     */
    fun compressImage(path: String, destinationFilePath: String, width: Int, height: Int) {
        val imageSource = File(path)
        val imageDestinationFile = File(destinationFilePath)
        try {
            val inputStream = FileInputStream(imageSource)

            val buf = ByteArray(inputStream.available())

            inputStream.read(buf, 0, buf.size)
            inputStream.close()

            val bitmap = CommonUtils.getBitmap(buf, width, height)
            // Write this bitmap to a file
            val fos = FileOutputStream(imageDestinationFile)
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 90, fos)
            fos.close()
            fos.flush()

            bitmap.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Acts only when saving a video; every call in this activity passes isPhoto false.
     */
    fun savePostToPersonalClub(media_file: String, isPhoto: Boolean, isFromSaving: Boolean) {
        if (isFromSaving) {
            if (!isPhoto)
                SaveFilePresenter(this, media_file, true, false, true).start()
        }
    }

    /**
     * Integer arithmetic: 1080 * 1080 / 1920 = 607. videoWidth must not be 0, or the division
     * throws ArithmeticException. The motion and draw views are stretched to the full screen, and
     * the motion view gets the same numbers.
     */
    private fun videoScreenWidthHeight() {
        videoAspectHeight = (screenWidth * videoHeight) / videoWidth

        var layoutParams: ViewGroup.LayoutParams? = findViewById<MotionView>(R.id.motionView).layoutParams
        if (layoutParams != null) {
            layoutParams.width = screenWidth
            layoutParams.height = screenHeight
        }

        layoutParams = findViewById<SmoothDrawView>(R.id.smoothDrawView).layoutParams
        if (layoutParams != null) {
            layoutParams.width = screenWidth
            layoutParams.height = screenHeight
        }
        findViewById<MotionView>(R.id.motionView).videoScreenWidthHeight(videoWidth, videoHeight, videoAspectHeight)

    }

    /**
     * The mute toggle is handled by VolumeMuteClickListener, which receives this activity.
     */
    private fun onClickOnVolumeMuteUnmute() {
        val muteUnmutevideo = findViewById<View>(R.id.muteUnmuteVideo) as ImageView?

        muteUnmutevideo?.setOnClickListener(
                VolumeMuteClickListener(this))

    }

    /**
     * method for sizing the navBar view to the bottom padding, or hiding it when there is no navigation bar
     */
    private fun setUpNavigationBarMargins() {
        isNavigationBarPresent = CommonUtils.isNavigationBarPresent(this)
        if (isNavigationBarPresent) {
            val bottomPadding = CommonUtils.getBottomPadding(this)
            val navBar = findViewById<View>(R.id.navBar)
            if (navBar != null) {
                val linearLayoutParams = navBar.layoutParams
                if (linearLayoutParams != null) {
                    linearLayoutParams.height = bottomPadding
                }
            }
        } else {
            val navBar = findViewById<View>(R.id.navBar)
            if (navBar != null) {
                navBar.visibility = View.GONE
            }
        }
    }

    /**
     * method to fake touch event on view
     *
     * @param view : view on which we need to perform click event
     */
    private fun performAutoTouch(view: View?) {
        // Sends a DOWN and then an UP at 0,0 straight to the view, so touch listeners that act on
        // ACTION_UP run as they would on a real tap.
        if (view != null) {
            var event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0.5f, 5f, 0, 1f, 1f, 0, 0)
            view.dispatchTouchEvent(event)
            event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0.5f, 5f, 0, 1f, 1f, 0, 0)
            view.dispatchTouchEvent(event)
        }
    }

    /**
     * method for clearing objects and free up memory
     */
    private fun clearObjects() {
        // Resets the capture flags, recycles every bitmap this activity owns, empties the adapters
        // and releases the video player. filteredBitmap can be the same object as originalBitmap,
        // so it is recycled here only when it is a different object.
        if (SharedData.DEBUG) {
            Log.d(TAG, "Cleaning objects...")
        }

        SharedData.IS_CAPTURED = false
        SharedData.IS_PHOTO_TAKEN = false

        if (filteredBitmap != null && filteredBitmap != originalBitmap) {
            filteredBitmap!!.recycle()
        }
        filteredBitmap = null
        if (originalBitmap != null) {
            originalBitmap!!.recycle()
            originalBitmap = null
        }
        if (blurBitmap != null) {
            blurBitmap!!.recycle()
            blurBitmap = null
        }
        if (customStickerBitmap != null) {
            customStickerBitmap!!.recycle()
            customStickerBitmap = null
        }

        if (artFilterAdapter != null) {
            artFilterAdapter!!.clearList()
        }
        if (duoToneFilterAdapter != null) {
            duoToneFilterAdapter!!.clearList()
        }
        if (filterIntensityAdapter != null) {
            filterIntensityAdapter!!.clearList()
        }
        if (drawColorListAdapter != null) {
            drawColorListAdapter!!.clearList()
        }

        if (!SharedData.IS_PHOTO) {
            try {
                val mainLayout = findViewById<View>(R.id.videoGLSurfaceView) as VideoPlayerGLSurfaceView?
                if (mainLayout != null) {
                    mainLayout.release()
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        System.gc()
        if (SharedData.DEBUG) {
            Log.d(TAG, "Cleaning done.")
        }
    }

    /**
     * Back first closes the innermost open panel by tapping its done button: the adjustment panel,
     * then the filter list, then drawing. With no panel open, the default back runs and finishes
     * without a result, which the caller receives as RESULT_CANCELED.
     */
    override fun onBackPressed() {
        isClicked = false
        enableAllBasicControls()
        if (isClickedOnFilterItem) {
            performAutoTouch(findViewById<TextView>(R.id.applyFilter))
            isClickedOnFilterItem = false
        } else if (isClickedOnFilter) {
            performAutoTouch(findViewById<TextView>(R.id.filterDone))
            isClickedOnFilter = false
        } else if (isClickedOnDraw) {
            performAutoTouch(findViewById<TextView>(R.id.drawDone))
            isClickedOnDraw = false
        } else {
            super.onBackPressed()

        }
    }

    /**
     * onNext target of the thumbnail jobs; the thumbnails themselves arrive through EventBus.
     */
    private fun onFilteredImageReady(position: Int) {
        // nothing to do
    }

    override fun onEntitySelected(entity: MotionEntity?) {
        // nothing to do
    }

    override fun onEntityDoubleTap(entity: MotionEntity) {
        // nothing to do
    }

    override fun onDeleteMotionEntity(entity: MotionEntity) {
        // nothing to do
    }

    /**
     * StickerBitmapModel model class
     */
    data class StickerBitmapModel(val isEmoji: Boolean, val bitmap: Bitmap?)

    override fun onGeoLocationBasedStickerAPIFailure(error: String) {
        // nothing to do
    }

    /**
     * EventBus is unregistered first, so thumbnail events still in flight are not delivered to
     * adapters that are being cleared. isActivityRunning is cleared before clearObjects so the
     * thumbnail loops stop.
     */
    override fun onDestroy() {

        if (SharedData.DEBUG) {
            Log.d(TAG, "onDestroy")
        }
        try {
            EventBus.getDefault().unregister(this@PreviewActivityCopy)
        }
        catch (e: Exception) {
            e.printStackTrace()
        }

        isActivityRunning = false
        clearObjects()
        super.onDestroy()
    }

    /**
     * task that compresses the video in background and then passes it on to muteVideo
     */

    inner class VideoCompressor(
            private val inputString: String, private val outputString:
            String,
            private val imagepath:
            String,
            private val isfromSaving:
            Boolean) : AsyncTask<String, Void, Boolean>() {

        override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * Gallery videos return false here and continue uncompressed. For other videos the bitrate
         * is 1216 when height over width is at least 2 (1080x2160 gives 2.0) and 1024 otherwise
         * (1080x1920 gives 1.78). The output goes into the parent folder of outputString, and the
         * boolean result decides whether muteVideo reads MediaController.cachedFile.
         */
        override fun doInBackground(vararg params: String): Boolean {
            if (isFromGallery) {
                return false
            }
            val newBitrate: Int= if((videoHeight.toFloat()/ videoWidth) >= 2) 1216 else 1024
            return MediaController.getInstance().convertVideo(inputString, File(outputString).parentFile, newBitrate, 576)
        }

        /**
         * Runs on the main thread and gives the mute step a new internal file as its destination.
         */
        override fun onPostExecute(compressed: Boolean) {
            super.onPostExecute(compressed)
            val destinationFile = CommonUtils.saveToInternalStorage(true)
            muteVideo(inputString, destinationFile!!.toString(), compressed, isfromSaving, imagepath)
        }

    }
}
