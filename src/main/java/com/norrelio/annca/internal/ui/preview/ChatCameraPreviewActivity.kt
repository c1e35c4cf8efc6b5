/*
 * Shows a photo or video, taken with the camera or picked from the gallery, so the user can edit
 * it and send it to a chat thread or save it. The media is decoded and sized to the physical
 * screen, then drawn in a GL surface where art, duo-tone and adjustment filters preview live.
 * Filter thumbnails are rendered on worker threads and come back as EventBus events. Stickers,
 * drawings, a caption and a geo sticker pager sit above the media. On send or save the overlays
 * are drawn into one bitmap. A photo is then written as a JPEG. A video instead runs through
 * compression, optional muting, mirroring, filtering and an FFmpeg overlay. The user then goes to
 * ChatActivity, or the file is saved. Screen metrics must be read, and EventBus registered, before
 * the media is displayed, because the sizing code and the background tasks depend on them.
 */
package com.norrelio.annca.internal.ui.preview

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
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
import android.os.Parcelable
import android.text.TextUtils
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
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException
import com.iceteck.silicompressorr.videocompression.MediaController
import com.norrelio.R
import com.norrelio.activity.ChatActivity
import com.norrelio.adapter.DrawColorListAdapter
import com.norrelio.adapter.DrawColorListAdapter.OnSelectColorListener
import com.norrelio.adapter.FilterAdapter
import com.norrelio.adapter.FilterAdapter.OnFilterClickListener
import com.norrelio.adapter.FilterIntensityAdapter
import com.norrelio.adapter.FilterIntensityAdapter.OnIntensitySelectListener
import com.norrelio.adapter.SlidingStickersAdapterCopy
import com.norrelio.app.Foreground
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.enums.FilterType
import com.norrelio.fragments.LocationDialogFragment
import com.norrelio.handler.CaptionActionsHandler
import com.norrelio.handler.CaptionActionsHandler.HandleCaptionDoneListener
import com.norrelio.listener.FacebookReboundListener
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
import com.norrelio.widget.MotionView.MotionViewCallback
import com.norrelio.widget.SmoothDrawView
import com.norrelio.widget.SmoothDrawView.DrawingViewCallback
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
import java.util.ArrayList
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_preview_copy.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.wysaid.common.SharedContext
import org.wysaid.nativePort.CGEFFmpegNativeLibrary
import org.wysaid.nativePort.CGEImageHandler
import org.wysaid.nativePort.CGENativeLibrary
import org.wysaid.nativePort.CGENativeLibrary.LoadImageCallback
import org.wysaid.view.ImageGLSurfaceView
import timber.log.Timber

/**
 * Implements the adapter, motion-view, drawing, geo-sticker and caption callback interfaces. The
 * adapters and views created in onCreate are given this activity as their listener and call
 * straight back into it, so most state lives in the fields below and is shared between UI
 * callbacks and the send/save pipeline.
 */
@SuppressLint("MissingPermission")
class ChatCameraPreviewActivity :
    AppCompatActivity(),
    FilterAdapter.OnFilterClickListener,
    FilterIntensityAdapter.OnIntensitySelectListener,
    MotionView.MotionViewCallback,
    DrawColorListAdapter.OnSelectColorListener,
    SmoothDrawView.DrawingViewCallback,
    GeoLocationBasedStickerView,
    CaptionActionsHandler.HandleCaptionDoneListener {

    /**
     * Set only by showLink from the REQUEST_ATTACH_LINK result. Null means no link result has
     * arrived yet and leaves the icon untouched. An empty string switches the icon back to the add
     * state, and any other text shows the selected-link icon.
     */
    var linkUrl: String? = null

    /**
     * Full physical display size from getRealMetrics, which includes the areas under the status
     * and navigation bars. Every sizing, cropping and sticker placement in this class works in
     * these pixels, so they must be set before any media is displayed.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Pixel size of the video being processed. MediaPlayer sets it first when playback is
     * prepared. onReadyFinalVideo then overwrites it from the first frame of each intermediate
     * file, so the FFmpeg sticker overlay is scaled to the file that is really being encoded.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Decoded media size. For gallery photos it comes from the sampled, rotated bitmap, for camera
     * photos from the bounds-only decode, and for videos from the player. getCompressImage passes
     * these two values on to compressImage.
     */
    private var mediaWidth = 0
    private var mediaHeight = 0

    /**
     * Decides whether muteVideo strips the audio track with FFmpeg and whether VideoFilterTask
     * asks the native encoder for a silent output. Nothing in this class sets it to true; the mute
     * icon changes only the player volume.
     */
    internal var isVideoMuted = false

    private var postingId: Long = 0
    /**
     * Size of the bitmap last passed to imageScreenWidthHeight, and the height it takes when
     * scaled to screenWidth. postPhoto sends ImageWidth and ImageHeight as the photo's width and
     * height, and drawStickerAndLine uses them to pick portrait or landscape crops.
     */
    private var ImageWidth = 0
    private var ImageHeight = 0
    private var ImageAspectHeight = 0

    /**
     * Height divided by width, for the screen and for the gallery image. displayImage and
     * drawStickerAndLine run the same three-way comparison on these, so the sizing done for
     * display and the crop done at send time pick the same case.
     */
    private var screenAspectRation = 0f
    /**
     * Video height when scaled to screenWidth, e.g. 1080 * 1920 / 1080 = 1920. It sizes the video
     * surface and the blur view, and getStickerAndImage uses it as the crop height of the overlay.
     */
    private var videoAspectHeight = 0

    private var imageAspectRation = 0f

    companion object {
        private val TAG = ChatCameraPreviewActivity::class.java.simpleName
        /**
         * Of these request codes, onActivityResult acts only on REQUEST_ATTACH_LINK.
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

        /**
         * RESPONSE_CODE_ARG carries 900, 901 or 902 back to the caller, and the three isResult
         * helpers below test for exactly those values.
         */
        private var MEDIA_ACTION_ARG = "media_action_arg"
        private var RESPONSE_CODE_ARG = "response_code_arg"

        /**
         * Builds the launch intent. onCreate reads the file path, gallery flag and camera id back
         * under the same literal keys, so these strings must stay in step with it. onCreate falls
         * back to camera id 0 when the extra is absent.
         */
        fun newIntent(context: Context, mediaAction: Int, filePath: String, currentCameraId: Int, isFromGallery: Boolean): Intent {
            val intent = Intent(context, ChatCameraPreviewActivity::class.java)

            intent.putExtra(MEDIA_ACTION_ARG, mediaAction)
            intent.putExtra("file_path_arg", filePath)
            intent.putExtra("is_from_gallery", isFromGallery)
            intent.putExtra("currentCameraId", currentCameraId)

            return intent
        }

        /**
         * True for 900, which postPhoto sets after handing the media to ChatActivity. A missing
         * extra reads as -1 and so gives false.
         */
        fun isResultConfirm(resultIntent: Intent): Boolean {
            return 900 == resultIntent.getIntExtra(RESPONSE_CODE_ARG, -1)
        }

        /**
         * Uses a non-null assertion, so it throws when the result intent has no file path extra.
         * The 900 and 901 results built in this class carry only the response code.
         */
        fun getMediaFilePatch(resultIntent: Intent): String {
            return resultIntent.getStringExtra("file_path_arg")!!
        }

        /**
         * Falls back to 1 when the extra is missing, while onCreate falls back to 0 for the same
         * key.
         */
        fun getcurrentCameraType(resultIntent: Intent): Int {
            return resultIntent.getIntExtra("currentCameraId", 1)
        }

        /**
         * 901 is the code startNorrelioCameraActivity puts in the result when the user retakes, or
         * when decoding the media fails.
         */
        fun isResultRetake(resultIntent: Intent): Boolean {
            return 901 == resultIntent.getIntExtra(RESPONSE_CODE_ARG, -1)
        }

        /**
         * Matches 902; like the other helpers, a missing extra reads as -1 and gives false.
         */
        fun isResultCancel(resultIntent: Intent): Boolean {
            return 902 == resultIntent.getIntExtra(RESPONSE_CODE_ARG, -1)
        }
    }

    /**
     * Created by showProgressDialog at the start of posting. dismissDialog closes it after
     * postPhoto or after a failed sticker overlay, and clears the reference only when the dialog
     * was showing.
     */
    private var progressDialog: ProgressDialog? = null
    private var mediaUploadModel: MediaUploadModel? = null

    /**
     * Index of the last tapped art or duo-tone item. onReadyFinalVideo runs the video filter pass
     * only when it is above 0, so item 0 means the video is sent unfiltered.
     */
    private var mCurrentPosition = 0
    private var artFilterAdapter: FilterAdapter? = null

    private var isStorySelected = false
    private var isClubsSelected = false
    /**
     * On-screen position of the image surface, read right before drawStickerAndLine crops the
     * full-screen overlay down to the area the image occupies.
     */
    private var imageGLSurfaceViewXcordinataes = 0
    private var imageGLSurfaceViewYcordinataes = 0

    /**
     * On-screen position of the video surface, read in getStickerAndImage right before the overlay
     * is cropped to the video area.
     */
    private var videoPlayerGLSurfaceViewXcordinataes = 0
    private var videoPlayerGLSurfaceViewYcordinataes = 0

    /**
     * The working photo, or the first video frame. It is the source for the blur, the filter
     * thumbnails, the GL preview and the final composite. Every replacement in this class recycles
     * the previous bitmap first, and clearObjects recycles it when the screen is destroyed.
     */
    private var originalBitmap: Bitmap? = null
    /**
     * Blurred copy made at the start of the art-filter background task. It stays null until that
     * task gets there, so applyBlur can show an empty backdrop if it runs earlier.
     */
    private var blurBitmap: Bitmap? = null
    private var hexDominantColor: String = ""
    /**
     * Drawing cache of the current geo sticker page, taken in getStickerAndImage and recycled in
     * clearObjects.
     */
    private var customStickerBitmap: Bitmap? = null
    private var isComingFrom: String? = null

    private var drawColorListAdapter: DrawColorListAdapter? = null
    private var geoLocationBasedStickersPresenter: GeoLocationBasedStickersPresenter? = null

    private var isNavigationBarPresent = false
    private var slideUp: Animation? = null

    private var slidingStickersAdapter: SlidingStickersAdapterCopy? = null
    /**
     * Keyboard height last reported by the layout listener while a caption is being edited.
     * calculateCaptionEditTextHeight subtracts it from the screen height.
     */
    private var keyboardHeight = 0
    /**
     * Makes calculateCaptionEditTextHeight add its global layout listener only once per activity.
     */
    private var isCaptionGlobalRegistered = false
    /**
     * Path of the final media file, set just before postPhoto. For photos postPhoto fills it
     * itself from getPostingData.
     */
    private var media_file: String? = null

    lateinit var captionHandler: CaptionActionsHandler

    /**
     * JPEG thumbnail path of the final video. Photos use an empty string, and postPhoto sends it
     * only for video.
     */
    private var media_thumb: String? = null
    var isPhoto = true

    private var filterIntensityAdapter: FilterIntensityAdapter? = null
    private var duoToneFilterAdapter: FilterAdapter? = null
    /**
     * Pager page read at composition time. Page 0 adds no geo sticker to the photo or video
     * overlay.
     */
    private var currentPage = 0

    private var isFromGallery = false

    /**
     * Path from the launch intent. Any path containing .mp4 is treated as video, every other one
     * as a photo.
     */
    private var previewFilePath = ""

    /**
     * Cleared in onDestroy. Both thumbnail loops test it before each filter, so they stop at the
     * next item once the screen is gone instead of rendering the whole list.
     */
    private var isActivityRunning = true

    /**
     * One shared instance holding the current filter string and, for eight adjustments, the
     * selected flag, intensity and changed flag. The seek bar listener, resetIntensitySeekBar,
     * setIntensity, the filter item handler and the video pipeline all read and write it.
     */
    private val filterConfig = FilterConfig()

    /**
     * Which list, art or duo-tone, was opened last. applyFilter reopens that same list when the
     * user leaves adjustment editing.
     */
    private var selectedFilterType = FilterType.ART_FILTER

    /**
     * A cancelled java.util.Timer cannot schedule new tasks, so the pager touch handler replaces
     * both the Timer and the task on every press instead of reusing them.
     */
    private var timer = Timer()
    private var hideControlsTimerTask = HideControlsTimerTask()
    /**
     * Camera id from the intent. The value 0 with a non-gallery source turns on horizontal
     * mirroring, of the photo in displayImage and of the recorded video in muteVideo.
     */
    private var currentCameraId = 0

    private var integerMap: MutableMap<String, Int> = HashMap()
    private var tempStringMap: MutableMap<String, String> = HashMap()
    private var doubleMap: MutableMap<String, Double> = HashMap()

    private var locationHandler: FusedLocationHandler? = null

    /**
     * Set only when the geo sticker API reports success. While it is false, every scroll that
     * leaves the pager on its second page asks FusedLocationHandler to check location settings
     * again.
     */
    private var isLocationSettingEnabled = false

    private var semiBold: Typeface? = null

    /**
     * Set by the separate touch listener classes when a panel opens. onBackPressed reads the
     * isClickedOn flags to pick which panel to close, and onResume and onBackPressed clear
     * isClicked.
     */
    var isClicked = false
    var isClickedOnFilterItem = false
    var isClickedOnFilter = false
    var isClickedOnCaption = false
    var isClickedOnDraw = false

    /**
     * Reported through setCaptionHeightSet by CaptionActionsHandler. Once true,
     * calculateCaptionEditTextHeight stops resizing the caption field.
     */
    private var isCaptionSet = false
    private var progressModel = ProgressModel()

    /**
     * Text of the caption field, stored when the user finishes editing in onCaptionDone.
     */
    private var captionText = ""

    private val sharedPrefs = SharedPreferenceManager.getInstance()

    // Applies the seek bar position to the selected adjustment and shows its scaled value on the marker.
    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        // realProgress is the thumb position as a fraction, e.g. 50 of 100 gives 0.5. Brightness,
        // contrast, saturation, exposure and sharpen count as changed once they move off the
        // midpoint and store that fraction. Warmth, fade and vignette count as changed once they
        // move off 0 and store the raw integer progress instead. The marker text is min + step *
        // progress of the selected adjustment.
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            val realProgress = progress / seekBar.max.toFloat()
            var valueToShow = 0
            when {
                // Branches are tested in this order and only the first selected flag is used.
                // onSelectIntensity calls resetSelection before it sets a flag.
                filterConfig.brightnessSelected -> {
                    filterConfig.brightnessChanged =
                        !(realProgress == 0.5f)
                    filterConfig.brightnessIntensity = realProgress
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
            // The marker always gets a value, and 0 when no adjustment is selected, because
            // valueToShow starts at 0.
            findViewById<MarkerSeekBar>(R.id.intensitySeekBar)?.markerTextView?.text =
                valueToShow.toString()
            // Pushes the fraction to the preview on every step, with saveIntensity true, so the
            // image follows the thumb while the user drags.
            setIntensity(filterConfig, realProgress, true)
        }

        // The positions 0 to 7 follow the order of getIntensityFiltersList: brightness, contrast,
        // saturation, warmth, exposure, sharpen, fade, vignette. The adapter learns whether an
        // adjustment is changed only when the drag ends, not on each step.
        override fun onStopTrackingTouch(seekBar: SeekBar) {
            when {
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

    /**
     * The order matters. Screen size is read before the photo or video is sized. The CGE asset
     * loader and EventBus registration are in place before displayImage or displayVideo starts the
     * background thumbnail tasks, whose results arrive as events. The caption handler is built
     * only after the screen size is known.
     */
    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The layout flags are set before super.onCreate and setContentView, so the content is
        // laid out full screen behind the system bars from the first pass.
        val decorView: View = window.decorView
        // Lay the content out behind the system bars
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_copy)
        // The send label names the selected chat thread when the shared thread details have a
        // name, and reads just Send otherwise.
        if (SharedData.selectedChatThreadDetails != null)
        {
            if (SharedData.selectedChatThreadDetails!!.name != null)
            {
                tv_add_to_story.text = "Send to " + SharedData.selectedChatThreadDetails!!.name
            } else {
                tv_add_to_story.text = "Send"
            }
        } else {
            tv_add_to_story.text = "Send"

        }

        setFontStyle()
        // Loads the FFmpeg binary at once for the mute, mirror and overlay commands run at send
        // time. On an unsupported device the exception is swallowed, and those later commands go
        // through their own error handling.
        loadBinaryFFMPEGLiberary()
        // Must run before displayImage, displayVideo, CaptionActionsHandler and the MotionView
        // setup, which all size themselves from screenWidth and screenHeight.
        initScreenWidthHeight()

        if (SharedData.DEBUG) {
            Log.d(TAG, "onCreate")
            Log.d(TAG, "screenWidth=$screenWidth")
            Log.d(TAG, "screenHeight=$screenHeight")
        }

        slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up)

        setUpNavigationBarMargins()

        // The art and duo-tone lists use the same FilterAdapter class with this activity as
        // listener. onClickFilterItem tells them apart by the item's filterType.
        artFilterAdapter = FilterAdapter(this, this)

        artFilterRecyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        artFilterRecyclerView?.adapter = artFilterAdapter

        // Change animations are turned off because each arriving thumbnail triggers
        // notifyItemChanged. With the default animator every such change would cross-fade the
        // item.
        val artFilterItemAnimator = artFilterRecyclerView.itemAnimator as SimpleItemAnimator
        artFilterItemAnimator.supportsChangeAnimations = false

        duoToneFilterAdapter = FilterAdapter(this, this)

        duoToneFilterRecyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        duoToneFilterRecyclerView?.adapter = duoToneFilterAdapter

        val duoToneFilterItemAnimator = duoToneFilterRecyclerView.itemAnimator as SimpleItemAnimator
        duoToneFilterItemAnimator.supportsChangeAnimations = false

        // The adjustment list is filled once here, and its order fixes the positions used in
        // onStopTrackingTouch.
        filterIntensityAdapter = FilterIntensityAdapter(this, this).apply {
            addItems(getIntensityFiltersList())
        }

        filterIntensityRecyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        filterIntensityRecyclerView?.adapter = filterIntensityAdapter

        val filterIntensityItemAnimator = filterIntensityRecyclerView.itemAnimator as SimpleItemAnimator
        filterIntensityItemAnimator.supportsChangeAnimations = false

        drawColorListAdapter = DrawColorListAdapter(this, getColorList(), this)

        drawColorListRecyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        drawColorListRecyclerView?.adapter = drawColorListAdapter

        val drawColorListItemAnimator = drawColorListRecyclerView.itemAnimator as SimpleItemAnimator
        drawColorListItemAnimator.supportsChangeAnimations = false

        // Registers the asset loader that CGE uses for LUT and duo-tone textures. It must be in
        // place before any filter config that names a texture is applied, including the ones in
        // the thumbnail tasks started just below.
        initCGELib()

        // Must come before displayImage and displayVideo. The thumbnail tasks post FilterModel
        // events, and EventBus delivers nothing to an object that is not registered yet.
        registerFilterListener()

        // Missing extras fall back to camera 0, an empty path, an empty origin and a non-gallery
        // source.
        currentCameraId = intent?.extras?.getInt("currentCameraId") ?: 0

        previewFilePath = intent?.extras?.getString("file_path_arg") ?: ""

        isComingFrom = intent?.extras?.getString("coming_from") ?: ""

        isFromGallery = intent?.extras?.getBoolean("is_from_gallery", false) ?: false

        if (SharedData.DEBUG) {
            Log.d(TAG, "****************************")
            Log.d(TAG, "previewFilePath=${previewFilePath!!}")
            Log.d(TAG, "isComingFrom=${isComingFrom!!}")
        }

        val filePath = previewFilePath
        // filePath is a non-null String, so the null check always passes and only the .mp4 test
        // decides. Lifecycle methods and the send and save paths test the global
        // SharedData.IS_PHOTO, while the adapters and showAllBasicControls use isPhoto.
        SharedData.IS_PHOTO = filePath != null && !filePath.contains(".mp4")

        if (SharedData.IS_PHOTO) {
            isPhoto = true

            displayImage()
        } else {
            findViewById<ImageView>(R.id.muteUnmuteVideo)?.visibility = View.VISIBLE
            isPhoto = false

            // Tells both filter adapters they are serving a video.
            artFilterAdapter?.isPhoto = isPhoto

            duoToneFilterAdapter?.isPhoto = isPhoto

            displayVideo(savedInstanceState)
        }

        // The handler gets the caption views, the MotionView, the delete target and the screen
        // size, and reports back to this activity through setCaptionHeightSet and onCaptionDone.
        captionHandler = CaptionActionsHandler(
                this,
                captionAutoFitEditText,
                captionTextColorRecyclerView,
                captionFontRecyclerView,
                captionLayout,
                alignCaption,
                captionGlowBtn,
                captionBgColorBtn,
                captionDone,
                selectedCaptionTextColor,
                addCaption,
                motionView,
                deleteSticker,
                screenWidth,
                screenHeight,
                this
        )
        captionHandler.handleCaptionJob()

        // Registered after setContentView so the root view exists. From here on, every layout pass
        // checks whether the soft keyboard is open.
        setGlobalKeyBoardListener()

        // editing related activities
        motionView?.setMotionViewCallback(this)

        // The MotionView needs the screen size before any sticker is added, because stickers are
        // positioned in screen pixels.
        motionView?.initializeScreenWidthAndHeight(screenWidth, screenHeight)

        initDrawingView()
        // For Club Story
        showClubShareWithOption(SharedData.isFromClub)

        // Sets up the geo sticker pager and shows the cached stickers straight away, before any
        // location fix.
        setUpSlidingGeoStickerPager()

        // Builds the location request. Updates start only when the settings check succeeds, which
        // happens when the user reaches the pager's second page.
        formLocationRequest()

        // Each setter below wires one control. Several hand the activity to a separate touch
        // listener class, which calls back into the public and internal methods of this class.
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

    @SuppressLint("NewApi")
    private fun loadBinaryFFMPEGLiberary() {
        val ffmpeg = FFmpeg.getInstance(this)

        try {
            ffmpeg.loadBinary(object : LoadBinaryResponseHandler() {})
        } catch (e: FFmpegNotSupportedException) {
            // FFmpeg is not supported on this device; nothing to load
        }

    }

    @SuppressLint("NewApi")
    private fun initScreenWidthHeight() {
        val windowManager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val dm = DisplayMetrics()

        windowManager.defaultDisplay.getRealMetrics(dm)

        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels
    }

    private fun setFontStyle() {
        // One semi-bold typeface is loaded from assets and shared by every button label that is
        // set here.
        semiBold = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        post?.typeface = semiBold
        filterDone?.typeface = semiBold
        resetFilter?.typeface = semiBold
        applyFilter?.typeface = semiBold
        drawDone?.typeface = semiBold
        captionDone?.typeface = semiBold
        tv_add_to_story?.typeface = semiBold

    }

    //setting share with Club
    private fun showClubShareWithOption(isFromClub: Boolean) {
        if (isFromClub) {
            val tempPost = findViewById<Button>(R.id.post)

            val string = resources.getString(R.string.story)

            val shareWithClubTV = findViewById<TextView>(R.id.shareWithClub)

            shareWithClubTV?.text = if (SharedData.clubName.equals(string, ignoreCase = true)) "" else resources.getString(R.string.share_with_club).replace("ABC", SharedData.clubName)

            val params = findViewById<Button>(R.id.post)?.layoutParams

            params?.apply {
                width = CommonUtils.dpToPx(80)
                height = CommonUtils.dpToPx(80)
            }
        }
    }

    /**
     * The drawing view is not clickable at first, so touches reach the stickers until drawing mode
     * is turned on. The default stroke range is 2.5 to 10.
     */
    private fun initDrawingView() {
        smoothDrawView?.isClickable = false
        smoothDrawView?.setDrawingViewCallbackListener(this)
        drawVerticalSeekBar?.progress = 0
        smoothDrawView?.setColor(ContextCompat.getColor(this, R.color.default_color))
        smoothDrawView?.setMinStrokeWidth(2.5f)
        smoothDrawView?.setMaxStrokeWidth(10f)
    }

    /**
     * Cancelled or failed results are ignored, which leaves the link and its icon as they were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            REQUEST_ATTACH_LINK -> showLink(data)
        }
    }

    /**
     * A returned link replaces linkUrl. The icon is then updated from the stored value, so a
     * result without a link extra still refreshes the icon from the earlier link.
     */
    private fun showLink(data: Intent?)
    {
        if (data != null) {
            val link = data.getStringExtra("link")
            if (link != null) {
                linkUrl = link
            }

        }

        if(linkUrl != null)
        {
            if (linkUrl == "")
            {
                findViewById<ImageView>(R.id.attackLink)?.setImageResource(R.drawable.add_url)
            }
            else
            {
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
     * The callback is set on the native library as a whole, not per view. It serves every CGE
     * handler in the process until something else replaces it.
     */
    private fun initCGELib() {
        CGENativeLibrary.setLoadImageCallback(
            object : LoadImageCallback {
                override fun loadImage(
                    name: String?,
                    arg: Any?
                ): Bitmap? {
                    if (SharedData.DEBUG)
                        Log.d(TAG, "Loading file: $name")
                    var ins: InputStream?
                    try {
                        // Texture names starting with duo_ are read from assets/duo, and all
                        // others from assets/lut. A missing asset returns null to the native side.
                        if (name != null && name.startsWith("duo_")) {
                            if (SharedData.DEBUG)
                                Log.d(TAG, "getting file from duo $name")
                            ins = assets.open("duo/$name")
                        } else {
                            if (SharedData.DEBUG)
                                Log.d(TAG, "getting file from lut $name")
                            ins = assets.open("lut/$name")
                        }
                    } catch (e: IOException) {
                        Log.e(TAG, "Can not open file $name")
                        return null
                    }

                    // use closes the asset stream even when decoding throws.
                    return ins.use { BitmapFactory.decodeStream(it) }
                }

                // Called once the native side has taken the pixels, so the bitmap can be recycled
                // at once instead of being kept.
                override fun loadImageOK(
                    bmp: Bitmap?,
                    arg: Any?
                ) {
                    if (SharedData.DEBUG)
                        Log.d(TAG, "Loading bitmap over, you can choose to recycle or cache")
                    bmp?.recycle()
                }
            }, null
        )
    }

    override fun onStart() {
        if (SharedData.DEBUG)
            Log.d(TAG, "onStart")
        super.onStart()
    }

    /**
     * Clears isClicked and enables every control again, so the screen is usable when the user
     * comes back from another activity. Video playback resumes; player errors are ignored.
     */
    override fun onResume() {
        super.onResume()
        isClicked = false
        enableAllBasicControls()
        if (SharedData.DEBUG)
            Log.d(TAG, "onResume")
        if (!SharedData.IS_PHOTO){
            try {
                findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)?.player?.start()
            }
            catch(ex: Exception)
            {

            }

        }

    }

    /**
     * Video is paused both here and in onStop, and errors from a released or missing player are
     * ignored.
     */
    override fun onPause() {
        super.onPause()
        if (SharedData.DEBUG)
            Log.d(TAG, "onPause")
        if (!SharedData.IS_PHOTO){
            try {
                findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)?.player?.pause()

            }
            catch(ex: Exception)
            {

            }
        }
    }

    override fun onStop() {
        super.onStop()
        if (SharedData.DEBUG)
            Log.d(TAG, "onStop")
        if (!SharedData.IS_PHOTO){
            try {
                findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)?.player?.pause()

            }
            catch(ex: Exception)
            {

            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Makes originalBitmap match the screen and hands it to the image surface, then starts the
     * thumbnail tasks. Gallery images keep their aspect ratio and the surface is sized to fit.
     * Camera captures are stretched to the exact screen size, rotated and, for camera 0, mirrored.
     */
    private fun displayImage() {
        findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)?.visibility = View.GONE
        findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.visibility = View.VISIBLE

        // With no path the method returns with the image surface visible but empty, and no
        // thumbnails are started.
        if (previewFilePath.isEmpty()) {
            if (SharedData.DEBUG) {
                Log.e(TAG, "File path is null or empty.")
                Log.d(TAG, previewFilePath)
            }
            return
        } else {
            if (isFromGallery) {

                // decodeFile halves each side and applies the EXIF rotation. A null result shows
                // an error toast and sends the user back with the retake result.
                originalBitmap = decodeFile(previewFilePath)
                if (originalBitmap == null) {
                    oopsSomethingWentWrong()
                    startNorrelioCameraActivity()
                    return
                } else if (originalBitmap != null) {
                    mediaWidth = originalBitmap!!.width
                    mediaHeight = originalBitmap!!.height
                }
                // factoredWidth is in fact a height: the image height when scaled to the screen
                // width. For a 1080 x 2340 screen (ratio 2.17) and a sampled 1500 x 2000 image
                // (ratio 1.33) the else branch gives 1080 * 2000 / 1500 = 1440, so the image
                // becomes 1080 x 1440 and the surface matches.
                val factoredWidth = screenWidth * mediaHeight / mediaWidth
                val factoredHeight = screenHeight * mediaWidth / mediaHeight
                imageAspectRation = mediaHeight / mediaWidth.toFloat()
                screenAspectRation = screenHeight / screenWidth.toFloat()
                // The image is taller than the screen, e.g. 1000 x 3000 (ratio 3.0):
                // factoredHeight = 2340 * 1000 / 3000 = 780. A centre crop to 780 x 2340 then
                // fills the screen height with the image's own ratio.
                if (imageAspectRation > screenAspectRation) {
                    val tempBitmap =
                        ThumbnailUtils.extractThumbnail(originalBitmap, factoredHeight, screenHeight)
                    originalBitmap?.recycle()
                    originalBitmap = tempBitmap
                    setWithAndHeightOfImageGLSurfaceView(factoredHeight, screenHeight)
                } else if (imageAspectRation == screenAspectRation) {
                    val tempBitmap = ThumbnailUtils.extractThumbnail(originalBitmap, screenWidth, screenHeight)
                    originalBitmap?.recycle()
                    originalBitmap = tempBitmap
                    setWithAndHeightOfImageGLSurfaceView(screenWidth, screenHeight)
                } else {
                    val tempBitmap = Bitmap.createScaledBitmap(originalBitmap!!, screenWidth, factoredWidth, false)
                    originalBitmap?.recycle()
                    originalBitmap = tempBitmap
                    setWithAndHeightOfImageGLSurfaceView(screenWidth, factoredWidth)
                }
            } else {
                // Camera captures: the bounds-only decode gives the stored orientation. getBitmap
                // is asked for screen-sized output, with the sides swapped for a landscape file.
                val options = CommonUtils.getJustInBoundsBitmap(previewFilePath)
                mediaWidth = options.outWidth
                mediaHeight = options.outHeight
                var bitmap: Bitmap?
                if (mediaWidth <= mediaHeight) {
                    // Portrait or square files, width not above height, ask for screenWidth x
                    // screenHeight.
                    bitmap =
                        CommonUtils.getBitmap(
                            previewFilePath,
                            screenWidth,
                            screenHeight,
                            0
                        )
                } else {
                    bitmap =
                        CommonUtils.getBitmap(
                            previewFilePath,
                            screenHeight,
                            screenWidth,
                            0
                        )
                }

                if (bitmap == null) {
                    oopsSomethingWentWrong()
                    startNorrelioCameraActivity()
                    return
                } else {
                    // Stretched to exactly the screen size, or its swapped form for landscape,
                    // whatever the capture's own ratio.
                    originalBitmap = if (bitmap.width <= bitmap.height) {
                        Bitmap.createScaledBitmap(
                            bitmap,
                            screenWidth,
                            screenHeight,
                            false
                        )
                    } else {
                        Bitmap.createScaledBitmap(
                            bitmap,
                            screenHeight,
                            screenWidth,
                            false
                        )
                    }

                    // createScaledBitmap returns the same object when the size already matches, so
                    // the source is recycled only when a new bitmap was made.
                    if (originalBitmap != bitmap) {
                        bitmap.recycle()
                    }

                    // The EXIF rotation is applied after scaling, so a landscape bitmap of 2340 x
                    // 1080 with orientation 6 becomes 1080 x 2340.
                    originalBitmap =  originalBitmap?.let {
                        rotateBitmap(it,
                            getExifOrientation(previewFilePath)
                        )
                    }
                    // ImageAspectHeight for a rotated 1080 x 2340 bitmap is 1080 * 2340 / 1080 =
                    // 2340, which becomes the surface height.
                    imageScreenWidthHeight(originalBitmap)
                    setWithAndHeightOfImageGLSurfaceView(screenWidth, ImageAspectHeight)
                }
            }

        }
        // Mirror the captured image horizontally for camera id 0
        if (currentCameraId == 0 && !isFromGallery) {
            // Flipping after rotation mirrors the upright image. The flipped copy replaces
            // originalBitmap and the unflipped one is recycled.
            val matrix = Matrix()
            matrix.preScale(-1f, 1f)
            if (originalBitmap != null) {
                val bitmapWithMatrix = Bitmap.createBitmap(
                    originalBitmap!!,
                    0,
                    0,
                    originalBitmap!!.width,
                    originalBitmap!!.height,
                    matrix,
                    true
                )
                originalBitmap?.recycle()
                originalBitmap = bitmapWithMatrix
            }
        }

        // The bitmap is handed over only once the GL surface exists. The field is read at that
        // moment, so the final, mirrored bitmap is what appears.
        findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.setSurfaceCreatedCallback(
            object : ImageGLSurfaceView.OnSurfaceCreatedCallback {
                override fun surfaceCreated() {
                    findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.setImageBitmap(originalBitmap)
                }
            })
        // Both tasks run on worker threads and read originalBitmap, so it must be final before
        // these calls.
        preloadArtFilteredImage()
        preloadDuoToneFilteredImage()
    }

    /**
     * Shows a generic error toast.
     */
    private fun oopsSomethingWentWrong() {
        Toast.makeText(this, R.string.oops_something_went_wrong, Toast.LENGTH_SHORT).show()
    }

    /**
     * Sets the size of [ImageGLSurfaceView] and of the blur image view.
     */
    private fun setWithAndHeightOfImageGLSurfaceView(width: Int, height: Int) {
        // The image surface and the blur background get the same size, so the blur covers exactly
        // the image area.
        findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.layoutParams?.width = width
        findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.layoutParams?.height = height
        setWidthAndHeightOfBlurImageView(width, height)
    }

    /**
     * Only logs the caption flag and color when debugging.
     */
    fun called(isCaption: Boolean, color: Int) {
        if (SharedData.DEBUG) Log.d(TAG, "isCaption=$isCaption-selected color=$color")
    }

    /**
     * art filter task.
     */
    @SuppressLint("CheckResult")
    private fun preloadArtFilteredImage() {
        // defer postpones the work until subscription, so it runs on the image scheduler, and the
        // result is observed on the main thread. The value passed through only feeds the debug
        // log; the thumbnails themselves arrive as events.
        Observable.defer {
            val start: Double = System.currentTimeMillis().toDouble()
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
        // Same pattern as the art task, for the duo-tone list.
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
        // Makes a CGE GL context current on this worker thread. With it the task renders the blur
        // of the full image, then switches the handler to an 80 dp thumbnail and renders each art
        // config in turn. Each result goes out as a FilterModel with its index and name, and a
        // config that fails is skipped.
        val startTime = System.currentTimeMillis()
        val total = SharedData.EFFECT_CONFIGS.size
        val artFilterImageWidth = CommonUtils.convertDpToPx(NorrelioApplication.getAppContext(), 80)
        val artFilterImageHeight = CommonUtils.convertDpToPx(NorrelioApplication.getAppContext(), 80)
        val sharedContext = SharedContext.create()
        sharedContext.makeCurrent()
        val handler = CGEImageHandler()
        handler.initWithBitmap(originalBitmap)
        // The blur is rendered from the full-size bitmap, before the handler is re-initialised
        // with the small thumbnail.
        handler.setFilterWithConfig("@blur lerp 1")
        try {
            blurBitmap = handler.resultBitmap
        } catch (e: Exception) {
            Log.d(TAG, "Exception occurred while creating blurred bitmap.")
        }
        // extractThumbnail centre-crops the image to the square thumbnail size, so every filter
        // preview shows the middle of the image.
        val artFilterOriginalBitmap = ThumbnailUtils.extractThumbnail(
            originalBitmap, artFilterImageWidth,
            artFilterImageHeight
        )
        handler.initWithBitmap(artFilterOriginalBitmap)
        for (i in 0 until total) {
            // Stops early once onDestroy has cleared the flag. The items already posted stay in
            // the adapter.
            if (!isActivityRunning) {
                break
            }
            handler.setFilterWithConfig(SharedData.EFFECT_CONFIGS[i])
            try {
                val resultBitmap = handler.resultBitmap
                val bitmap = Bitmap.createScaledBitmap(
                    resultBitmap, artFilterImageWidth, artFilterImageHeight,
                    false
                )
                // Posted from the worker thread. onEvent(FilterModel) uses MAIN mode, so EventBus
                // delivers it on the main thread.
                EventBus.getDefault().post(
                    FilterModel(
                        i,
                        null, SharedData.EFFECT_FILTER_NAMES[i], FilterType.ART_FILTER, bitmap
                    )
                )
                // Only the scaled copy is sent on; the handler's full result is recycled.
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
        // The thumbnail source and the GL context are released after the loop, whether it finished
        // or stopped early.
        artFilterOriginalBitmap?.recycle()
        sharedContext.release()
        System.gc()
        return long
    }

    /**
     * create duo tone filtered image in the background.
     */
    private fun createDuoToneFilteredImageInBackground(long: Int): Int {
        // Same steps as the art task without the blur, using the duo-tone config and name lists
        // and the DUO_FILTER type.
        val artFilterImageWidth = CommonUtils.convertDpToPx(NorrelioApplication.getAppContext(), 80)
        val artFilterImageHeight = CommonUtils.convertDpToPx(NorrelioApplication.getAppContext(), 80)
        val sharedContext = SharedContext.create()
        sharedContext.makeCurrent()
        val handler = CGEImageHandler()
        val artFilterOriginalBitmap = ThumbnailUtils.extractThumbnail(
            originalBitmap, artFilterImageWidth,
            artFilterImageHeight
        )
        handler.initWithBitmap(artFilterOriginalBitmap)
        val startTime = System.currentTimeMillis()
        val total = SharedData.DUOTONE_EFFECT_CONFIGS.size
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
     * Called once per rendered config. The model goes to the adapter for its type and that adapter
     * position is refreshed, so thumbnails fill in one by one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(model: FilterModel) {
        if (SharedData.DEBUG) Log.d(TAG, "event received=$model")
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
        // Writes PNG, whose quality argument is ignored, to a fresh internal file. Returns the
        // absolute path, or null when the bitmap or file is missing or the write fails.
        if (finalBitmap != null) {
            val text = CommonUtils.saveToInternalStorage()
            if (text != null) {
                return try {
                    val out = FileOutputStream(text)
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

    /**
     * The first frame stands in for the photo: it feeds the blur and the filter thumbnails. If it
     * cannot be read, the user is sent back with the retake result before playback starts.
     */
    private fun displayVideo(savedInstanceState: Bundle?) {
        findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)?.visibility = View.VISIBLE
        // The image surface is hidden so only the video surface is drawn.
        findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView).visibility = View.GONE
        findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView).setZOrderOnTop(false)
        originalBitmap = getFirstFrameOfVideo(previewFilePath)
        if (originalBitmap == null) {
            oopsSomethingWentWrong()
            startNorrelioCameraActivity()
            return
        }

        preloadArtFilteredImage()
        preloadDuoToneFilteredImage()
        playVideo(previewFilePath)
    }

    /**
     * get bitmap from video.
     */
    private fun getFirstFrameOfVideo(sourcePath: String?): Bitmap? {
        // Any error from MediaMetadataRetriever gives null, which displayVideo treats as a failed
        // capture.
        var bitmap: Bitmap? = null
        try {
            val retriever = MediaMetadataRetriever()
            retriever.setDataSource(sourcePath)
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
        // The surface gets the camera id and gallery flag along with the URI; the surface plays
        // the file and applies filters to it.
        val uri = Uri.fromFile(File(path))
        findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView).setVideoUri(currentCameraId,
            isFromGallery,
            uri, object : VideoPlayerGLSurfaceView.PlayPreparedCallback {
                // Playback starts and loops as soon as the player is ready. The player's size then
                // drives videoAspectHeight and the surface and blur sizes. A 720 x 1280 video on a
                // 1080-wide screen gets 1080 * 1280 / 720 = 1920.
                override fun playPrepared(player: MediaPlayer) {
                    player.start()
                    player.isLooping = true
                    mediaWidth = player.videoWidth
                    mediaHeight = player.videoHeight

                    videoWidth = mediaWidth
                    videoHeight = mediaHeight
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
                // A playback error closes the screen without setting a result.
                override fun playFailed(mp: MediaPlayer, what: Int, extra: Int): Boolean {
                    finish()
                    return false
                }

                override fun playComplete(player: MediaPlayer) {
                }
            })

        // The initialise callback is empty.
        findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)
            ?.setPlayerInitializeCallback(VideoPlayerGLSurfaceView.PlayerInitializeCallback { })
    }

    /**
     * The listener consumes every event, so the icon never passes touches on. Only the release
     * goes back to the camera.
     */
    private fun setOnClickRetake() {
        // releasing the retake icon goes back to the camera
        findViewById<ImageView?>(R.id.reTake)?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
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
        EventBus.getDefault().post(SwipeDownValue(-1.0f, -1.0f))
        val intent = Intent()
        intent.putExtra(RESPONSE_CODE_ARG, 901)
        setResult(Activity.RESULT_OK, intent)
        finish()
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
            // The mute icon is brought back only for video, but the hide branch hides it in both
            // cases.
            if (!isPhoto) {
                findViewById<ImageView>(R.id.muteUnmuteVideo)?.visibility = View.VISIBLE
            }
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

    /**
     * Each control stays enabled only if it is the given view, so passing null disables all of
     * them. The sticker layer, the drawing view and pager paging follow the same rule.
     */
    fun disableAllBasicControlsExcept(clickedItem: View?) {
        findViewById<ImageView>(R.id.reTake)?.isEnabled = clickedItem == findViewById(R.id.reTake)
        findViewById<ImageView>(R.id.filter)?.isEnabled = clickedItem == findViewById(R.id.filter)
        findViewById<ImageView>(R.id.smiley)?.isEnabled = clickedItem == findViewById(R.id.smiley)
        findViewById<ImageView>(R.id.draw)?.isEnabled = clickedItem == findViewById(R.id.draw)
        findViewById<ImageView>(R.id.addCaption)?.isEnabled = clickedItem == findViewById(R.id.addCaption)
        findViewById<ImageView>(R.id.attackLink)?.isEnabled = clickedItem == findViewById(R.id.attackLink)
        findViewById<ImageView>(R.id.muteUnmuteVideo)?.isEnabled = clickedItem == findViewById(R.id.muteUnmuteVideo)
        findViewById<ImageView>(R.id.save)?.isEnabled = clickedItem == findViewById(R.id.save)
        findViewById<Button>(R.id.post)?.isEnabled = clickedItem == findViewById(R.id.post)
        findViewById<TextView>(R.id.shareWithClub)?.isEnabled = clickedItem == findViewById(R.id.shareWithClub)

        findViewById<MotionView>(R.id.motionView)?.isEnabled= clickedItem == findViewById(R.id.motionView)
        findViewById<SmoothDrawView>(R.id.smoothDrawView)?.isEnabled= clickedItem == findViewById(R.id.smoothDrawView)
        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.setPagingEnabled(clickedItem==findViewById(R.id.slidingStickersViewPager))

    }

    /**
     * Reverses disableAllBasicControlsExcept for every control it touches, including paging on the
     * sticker pager.
     */
    fun enableAllBasicControls() {

        findViewById<ImageView>(R.id.reTake)?.isEnabled= true
        findViewById<ImageView>(R.id.filter)?.isEnabled= true
        findViewById<ImageView>(R.id.smiley)?.isEnabled= true
        findViewById<ImageView>(R.id.draw)?.isEnabled= true
        findViewById<ImageView>(R.id.addCaption)?.isEnabled= true
        findViewById<ImageView>(R.id.attackLink)?.isEnabled= true
        findViewById<ImageView>(R.id.muteUnmuteVideo)?.isEnabled= true
        findViewById<ImageView>(R.id.save)?.isEnabled= true
        findViewById<Button>(R.id.post)?.isEnabled= true
        findViewById<TextView>(R.id.shareWithClub)?.isEnabled= true

        findViewById<MotionView>(R.id.motionView)?.isEnabled= true
        findViewById<SmoothDrawView>(R.id.smoothDrawView)?.isEnabled= true
        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.setPagingEnabled(true)
    }

    private fun setOnClickFilter() {
        findViewById<ImageView>(R.id.filter)?.setOnTouchListener(ChatCameraPreviewFilterTouchListener(this))
    }

    private fun setOnClickArtFilter() {
        // On press the shared spring scales the icon to 0.4, and on release it goes back to 0 and
        // the art list replaces the duo-tone list. Other actions return false so the view handles
        // them itself.
        findViewById<ImageView>(R.id.artFilter)?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val artFilter = findViewById<ImageView>(R.id.artFilter)
                        // FacebookReboundListener keeps one spring that drives whichever view was
                        // attached last, so attaching happens on every press.
                        FacebookReboundListener.setViewListenerOnView(artFilter)
                        FacebookReboundListener.scaleSpring.setEndValue(0.4)
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        FacebookReboundListener.scaleSpring.setEndValue(0.0)
                        showDuoToneFilter(false)
                        showArtFilter(true)
                        return true
                    }
                    else -> return false
                }
            }
        })
    }

    private fun setOnClickDuotoneFilter() {
        findViewById<ImageView>(R.id.duoToneFilter)?.setOnTouchListener(object :
            View.OnTouchListener {
            // Mirrors the art-filter listener, with the two lists swapped.
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val duoToneFilter = findViewById<ImageView>(R.id.duoToneFilter)
                        FacebookReboundListener.setViewListenerOnView(duoToneFilter)
                        FacebookReboundListener.scaleSpring.setEndValue(0.4)
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        FacebookReboundListener.scaleSpring.setEndValue(0.0)
                        showArtFilter(false)
                        showDuoToneFilter(true)
                        return true
                    }
                    else -> return false
                }
            }
        })
    }

    /**
     * Showing records ART_FILTER as the last list, swaps in the selected icon and slides the list
     * up. Hiding clears any running animation before removing it.
     */
    fun showArtFilter(show: Boolean) {
        if (show) {
            selectedFilterType = FilterType.ART_FILTER
            findViewById<ImageView>(R.id.artFilter)?.setImageResource(R.drawable.photo_filter_selected)

            findViewById<RecyclerView>(R.id.artFilterRecyclerView)?.apply {
                clearAnimation()
                startAnimation(slideUp)
            }
            findViewById<RecyclerView>(R.id.artFilterRecyclerView)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.artFilterRecyclerView)?.bringToFront()

        } else {
            findViewById<ImageView>(R.id.artFilter)?.setImageResource(R.drawable.photo_filter)

            findViewById<RecyclerView>(R.id.artFilterRecyclerView)?.clearAnimation()
            findViewById<RecyclerView>(R.id.artFilterRecyclerView)?.visibility = View.GONE
        }
    }

    /**
     * Same as showArtFilter for the duo-tone list, recording DUO_FILTER.
     */
    fun showDuoToneFilter(show: Boolean) {
        if (show) {
            selectedFilterType = FilterType.DUO_FILTER

            findViewById<ImageView>(R.id.duoToneFilter)?.setImageResource(R.drawable.duotone_selected)

            findViewById<RecyclerView>(R.id.duoToneFilterRecyclerView)?.apply {
                clearAnimation()
                startAnimation(slideUp)
            }

            findViewById<RecyclerView>(R.id.duoToneFilterRecyclerView)?.visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.duoToneFilterRecyclerView)?.bringToFront()

        } else {
            findViewById<ImageView>(R.id.duoToneFilter)?.setImageResource(R.drawable.duotone)

            findViewById<RecyclerView>(R.id.duoToneFilterRecyclerView)?.clearAnimation()
            findViewById<RecyclerView>(R.id.duoToneFilterRecyclerView)?.visibility = View.GONE
        }
    }

    private fun setOnClickDoneFilter() {
        findViewById<TextView>(R.id.filterDone)?.setOnTouchListener(ChatCameraPreviewDoneFilterTouchListener(this))
    }

    /**
     * Showing opens only the art list; hiding closes both lists.
     */
    fun showFilterControls(show: Boolean) {
        if (show) {
            findViewById<ImageView>(R.id.artFilter)?.visibility= View.VISIBLE
            findViewById<ImageView>(R.id.duoToneFilter)?.visibility= View.VISIBLE
            findViewById<TextView>(R.id.filterDone)?.visibility= View.VISIBLE
            findViewById<RecyclerView>(R.id.artFilterRecyclerView)?.visibility= View.VISIBLE

            findViewById<ImageView>(R.id.artFilter)?.bringToFront()
            findViewById<ImageView>(R.id.duoToneFilter)?.bringToFront()
            findViewById<TextView>(R.id.filterDone)?.bringToFront()
            findViewById<RecyclerView>(R.id.artFilterRecyclerView)?.bringToFront()
        } else {
            findViewById<ImageView>(R.id.artFilter)?.visibility= View.GONE
            findViewById<ImageView>(R.id.duoToneFilter)?.visibility= View.GONE
            findViewById<TextView>(R.id.filterDone)?.visibility= View.GONE
            findViewById<RecyclerView>(R.id.artFilterRecyclerView)?.visibility= View.GONE
            findViewById<RecyclerView>(R.id.duoToneFilterRecyclerView)?.visibility= View.GONE
        }
    }

    /**
     * editFilter switches from the filter lists to the adjustment panel. Any other tap records the
     * item's index and applies its config to the photo or video.
     */
    override fun onClickFilterItem(item: FilterModel, editFilter: Boolean) {

        if (editFilter) {
            isClickedOnFilterItem = true
            showFilterControls(false)
            showFilterEditControls(true)
        } else {
            mCurrentPosition = item.position

            val filterConfig: String
            if (item.filterType == FilterType.ART_FILTER) {
                // The config comes from the global list that matches the item's type, at the
                // item's position. Adapter positions must therefore match the order of the
                // SharedData lists.
                filterConfig = SharedData.EFFECT_CONFIGS[item.position]
            } else {
                filterConfig = SharedData.DUOTONE_EFFECT_CONFIGS[item.position]
            }

            // Stored in the shared config, where filterConfig.getFilterConfig builds on it for
            // photos and muteVideo passes it on for video.
            this.filterConfig.currentConfig=filterConfig

            if (isPhoto) {
                // Item 0 puts the unfiltered bitmap back directly. Any other item resets every
                // adjustment and applies the combined config from filterConfig.
                if (item.position == 0) {
                    findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.setImageBitmap(originalBitmap)
                } else {
                    resetFilterAndIntensityOnImage()
                }
            } else {
                // Video gets the raw config string, including item 0. Adjustments reach the video
                // separately through setIntensity.
                applyFilterOnVideo(filterConfig)
            }
        }
    }

    /**
     * Shows or hides the reset and apply labels and the adjustment list, which slides up when it
     * opens.
     */
    private fun showFilterEditControls(show: Boolean) {
        if (show) {
            findViewById<TextView>(R.id.resetFilter)?.visibility= View.VISIBLE
            findViewById<TextView>(R.id.applyFilter)?.visibility= View.VISIBLE

            findViewById<RecyclerView>(R.id.filterIntensityRecyclerView)?.apply {
                clearAnimation()
                startAnimation(slideUp)
            }
            findViewById<RecyclerView>(R.id.filterIntensityRecyclerView)?.visibility= View.VISIBLE
            findViewById<RecyclerView>(R.id.filterIntensityRecyclerView)?.bringToFront()

        } else {
            findViewById<TextView>(R.id.resetFilter)?.visibility= View.GONE
            findViewById<TextView>(R.id.applyFilter)?.visibility= View.GONE
            findViewById<RecyclerView>(R.id.filterIntensityRecyclerView)?.visibility= View.GONE
        }
    }

    /**
     * Shows or hides the name, seek bar and centre mark for the one adjustment being edited.
     */
    private fun showIntensityEditControls(show: Boolean) {
        if (show) {
            findViewById<TextView>(R.id.selectedIntensityName)?.visibility= View.VISIBLE
            findViewById<MarkerSeekBar>(R.id.intensitySeekBar)?.visibility= View.VISIBLE
            findViewById<MarkerSeekBar>(R.id.intensitySeekBar)?.bringToFront()

            findViewById<ImageView>(R.id.seekBarCenterPoint)?.visibility= View.VISIBLE
        } else {
            findViewById<TextView>(R.id.selectedIntensityName)?.visibility= View.GONE
            findViewById<MarkerSeekBar>(R.id.intensitySeekBar)?.visibility= View.GONE
            findViewById<ImageView>(R.id.seekBarCenterPoint)?.visibility= View.GONE
        }
    }

    private fun setOnClickOnResetFilter() {
        findViewById<TextView>(R.id.resetFilter)?.setOnTouchListener(ResetFilterTouchListener(this))
    }

    private fun setOnClickOnApplyFilter() {
        findViewById<TextView>(R.id.applyFilter)?.setOnTouchListener(ChatCameraPreviewApplyFilterTouchListener(this))
    }

    /**
     * Clears the adapter's changed marks, the intensities and the change flags, applies the config
     * rebuilt from filterConfig, and puts the seek bar back to the selected adjustment's default.
     */
    fun resetFilter() {
        filterIntensityAdapter?.resetSelectionToDefault()

        filterConfig.resetIntensity()
        filterConfig.resetChangeStatus()

        applyFilterOnImage(filterConfig.getFilterConfig())

        resetIntensitySeekBar(filterConfig)
    }

    /**
     * Leaves adjustment editing and returns to the filter lists, reopening whichever list was open
     * last.
     */
    fun applyFilter() {
        showIntensityEditControls(false)
        showFilterEditControls(false)
        showFilterControls(true)

        if (selectedFilterType == FilterType.ART_FILTER) {
            showDuoToneFilter(false)
            showArtFilter(true)
        } else {
            showArtFilter(false)
            showDuoToneFilter(true)
        }
    }

    /**
     * Shows the seek bar for the tapped adjustment and makes it the only one selected in
     * filterConfig.
     */
    override fun onSelectIntensity(item: FilterIntensity) {
        findViewById<TextView>(R.id.selectedIntensityName)?.text= item.name
        showIntensityEditControls(true)

        // Each branch clears all selection flags before setting its own. A drawable id that is not
        // listed leaves the current selection unchanged.
        when (item.resId) {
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

        // Rebuilds the seek bar range and position for the newly selected adjustment.
        resetIntensitySeekBar(filterConfig)
    }

    // Sets the intensity seek bar range for the selected adjustment and restores its progress.
    private fun resetIntensitySeekBar(filterConfig: FilterConfig) {
        // The outer branch picks the range from the adjustment selected in the passed config; the
        // inner chain picks the progress from this.filterConfig. Both callers pass the same
        // instance, so both pick the same adjustment. The listener is removed while max changes,
        // so clamping the old progress applies nothing. It is attached again before progress is
        // set, which makes the restored value reach the preview.
        if (filterConfig.brightnessSelected) {
            val max = filterConfig.brightnessMax
            val min = filterConfig.brightnessMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            // steps is max - min. If the range were -50 to 50, steps is 100 and the default is 50.
            // A stored intensity of 0.3 then restores progress 30.
            val steps = (max - min) / 1
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = steps
            val defaultProgress = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2)
                    ?: 0
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)
                    ?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                    if (this.filterConfig.brightnessSelected) {
                        if (!this.filterConfig.brightnessChanged) defaultProgress
                        else (this.filterConfig.brightnessIntensity * steps).toInt()
                    } else if (this.filterConfig.contrastSelected) {
                        if (!this.filterConfig.contrastChanged) defaultProgress
                        else (this.filterConfig.contrastIntensity * steps).toInt()
                    } else if (this.filterConfig.saturationSelected) {
                        if (!this.filterConfig.saturationChanged) defaultProgress
                        else (this.filterConfig.saturationIntensity * steps).toInt()
                    } else if (this.filterConfig.warmthSelected) {
                        // Warmth, fade and vignette store the raw progress, so it is restored as
                        // is, and an unchanged value starts at 0, not the midpoint.
                        if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0
                    } else if (this.filterConfig.exposureSelected) {
                        if (!this.filterConfig.exposureChanged) defaultProgress
                        else (this.filterConfig.exposureIntensity * steps).toInt()
                    } else if (this.filterConfig.sharpenSelected) {
                        if (!this.filterConfig.sharpenChanged) defaultProgress
                        else (this.filterConfig.sharpenIntensity * steps).toInt()
                    } else if (this.filterConfig.fadeSelected) {
                        if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0
                    } else if (this.filterConfig.vignetteSelected) {
                        if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0
                    } else 0
        } else if (filterConfig.contrastSelected) {
            // The remaining branches repeat the same steps with each adjustment's own min and max.
            val max = filterConfig.contrastMax
            val min = filterConfig.contrastMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            val steps = (max - min) / 1
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = steps
            val defaultProgress = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2)
                    ?: 0
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)
                    ?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                    if (this.filterConfig.brightnessSelected) {
                        if (!this.filterConfig.brightnessChanged) defaultProgress
                        else (this.filterConfig.brightnessIntensity * steps).toInt()
                    } else if (this.filterConfig.contrastSelected) {
                        if (!this.filterConfig.contrastChanged) defaultProgress
                        else (this.filterConfig.contrastIntensity * steps).toInt()
                    } else if (this.filterConfig.saturationSelected) {
                        if (!this.filterConfig.saturationChanged) defaultProgress
                        else (this.filterConfig.saturationIntensity * steps).toInt()
                    } else if (this.filterConfig.warmthSelected) {
                        if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0
                    } else if (this.filterConfig.exposureSelected) {
                        if (!this.filterConfig.exposureChanged) defaultProgress
                        else (this.filterConfig.exposureIntensity * steps).toInt()
                    } else if (this.filterConfig.sharpenSelected) {
                        if (!this.filterConfig.sharpenChanged) defaultProgress
                        else (this.filterConfig.sharpenIntensity * steps).toInt()
                    } else if (this.filterConfig.fadeSelected) {
                        if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0
                    } else if (this.filterConfig.vignetteSelected) {
                        if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0
                    } else 0
        } else if (filterConfig.saturationSelected) {
            val max = filterConfig.saturationMax
            val min = filterConfig.saturationMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            val steps = (max - min) / 1
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = steps
            val defaultProgress = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2)
                    ?: 0
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)
                    ?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                    if (this.filterConfig.brightnessSelected) {
                        if (!this.filterConfig.brightnessChanged) defaultProgress
                        else (this.filterConfig.brightnessIntensity * steps).toInt()
                    } else if (this.filterConfig.contrastSelected) {
                        if (!this.filterConfig.contrastChanged) defaultProgress
                        else (this.filterConfig.contrastIntensity * steps).toInt()
                    } else if (this.filterConfig.saturationSelected) {
                        if (!this.filterConfig.saturationChanged) defaultProgress
                        else (this.filterConfig.saturationIntensity * steps).toInt()
                    } else if (this.filterConfig.warmthSelected) {
                        if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0
                    } else if (this.filterConfig.exposureSelected) {
                        if (!this.filterConfig.exposureChanged) defaultProgress
                        else (this.filterConfig.exposureIntensity * steps).toInt()
                    } else if (this.filterConfig.sharpenSelected) {
                        if (!this.filterConfig.sharpenChanged) defaultProgress
                        else (this.filterConfig.sharpenIntensity * steps).toInt()
                    } else if (this.filterConfig.fadeSelected) {
                        if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0
                    } else if (this.filterConfig.vignetteSelected) {
                        if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0
                    } else 0
        } else if (filterConfig.warmthSelected) {
            val max = filterConfig.warmthMax
            val min = filterConfig.warmthMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            val steps = (max - min) / 1
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = steps
            val defaultProgress = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2)
                    ?: 0
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)
                    ?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                    if (this.filterConfig.brightnessSelected) {
                        if (!this.filterConfig.brightnessChanged) defaultProgress
                        else (this.filterConfig.brightnessIntensity * steps).toInt()
                    } else if (this.filterConfig.contrastSelected) {
                        if (!this.filterConfig.contrastChanged) defaultProgress
                        else (this.filterConfig.contrastIntensity * steps).toInt()
                    } else if (this.filterConfig.saturationSelected) {
                        if (!this.filterConfig.saturationChanged) defaultProgress
                        else (this.filterConfig.saturationIntensity * steps).toInt()
                    } else if (this.filterConfig.warmthSelected) {
                        if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0
                    } else if (this.filterConfig.exposureSelected) {
                        if (!this.filterConfig.exposureChanged) defaultProgress
                        else (this.filterConfig.exposureIntensity * steps).toInt()
                    } else if (this.filterConfig.sharpenSelected) {
                        if (!this.filterConfig.sharpenChanged) defaultProgress
                        else (this.filterConfig.sharpenIntensity * steps).toInt()
                    } else if (this.filterConfig.fadeSelected) {
                        if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0
                    } else if (this.filterConfig.vignetteSelected) {
                        if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0
                    } else 0
        } else if (filterConfig.exposureSelected) {
            val max = filterConfig.exposureMax
            val min = filterConfig.exposureMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            val steps = (max - min) / 1
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = steps
            val defaultProgress = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2)
                    ?: 0
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)
                    ?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                    if (this.filterConfig.brightnessSelected) {
                        if (!this.filterConfig.brightnessChanged) defaultProgress
                        else (this.filterConfig.brightnessIntensity * steps).toInt()
                    } else if (this.filterConfig.contrastSelected) {
                        if (!this.filterConfig.contrastChanged) defaultProgress
                        else (this.filterConfig.contrastIntensity * steps).toInt()
                    } else if (this.filterConfig.saturationSelected) {
                        if (!this.filterConfig.saturationChanged) defaultProgress
                        else (this.filterConfig.saturationIntensity * steps).toInt()
                    } else if (this.filterConfig.warmthSelected) {
                        if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0
                    } else if (this.filterConfig.exposureSelected) {
                        if (!this.filterConfig.exposureChanged) defaultProgress
                        else (this.filterConfig.exposureIntensity * steps).toInt()
                    } else if (this.filterConfig.sharpenSelected) {
                        if (!this.filterConfig.sharpenChanged) defaultProgress
                        else (this.filterConfig.sharpenIntensity * steps).toInt()
                    } else if (this.filterConfig.fadeSelected) {
                        if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0
                    } else if (this.filterConfig.vignetteSelected) {
                        if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0
                    } else 0
        } else if (filterConfig.sharpenSelected) {
            val max = filterConfig.sharpenMax
            val min = filterConfig.sharpenMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            val steps = (max - min) / 1
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = steps
            val defaultProgress = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2)
                    ?: 0
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)
                    ?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                    if (this.filterConfig.brightnessSelected) {
                        if (!this.filterConfig.brightnessChanged) defaultProgress
                        else (this.filterConfig.brightnessIntensity * steps).toInt()
                    } else if (this.filterConfig.contrastSelected) {
                        if (!this.filterConfig.contrastChanged) defaultProgress
                        else (this.filterConfig.contrastIntensity * steps).toInt()
                    } else if (this.filterConfig.saturationSelected) {
                        if (!this.filterConfig.saturationChanged) defaultProgress
                        else (this.filterConfig.saturationIntensity * steps).toInt()
                    } else if (this.filterConfig.warmthSelected) {
                        if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0
                    } else if (this.filterConfig.exposureSelected) {
                        if (!this.filterConfig.exposureChanged) defaultProgress
                        else (this.filterConfig.exposureIntensity * steps).toInt()
                    } else if (this.filterConfig.sharpenSelected) {
                        if (!this.filterConfig.sharpenChanged) defaultProgress
                        else (this.filterConfig.sharpenIntensity * steps).toInt()
                    } else if (this.filterConfig.fadeSelected) {
                        if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0
                    } else if (this.filterConfig.vignetteSelected) {
                        if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0
                    } else 0
        } else if (filterConfig.fadeSelected) {
            val max = filterConfig.fadeMax
            val min = filterConfig.fadeMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            val steps = (max - min) / 1
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = steps
            val defaultProgress = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2)
                    ?: 0
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)
                    ?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                    if (this.filterConfig.brightnessSelected) {
                        if (!this.filterConfig.brightnessChanged) defaultProgress
                        else (this.filterConfig.brightnessIntensity * steps).toInt()
                    } else if (this.filterConfig.contrastSelected) {
                        if (!this.filterConfig.contrastChanged) defaultProgress
                        else (this.filterConfig.contrastIntensity * steps).toInt()
                    } else if (this.filterConfig.saturationSelected) {
                        if (!this.filterConfig.saturationChanged) defaultProgress
                        else (this.filterConfig.saturationIntensity * steps).toInt()
                    } else if (this.filterConfig.warmthSelected) {
                        if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0
                    } else if (this.filterConfig.exposureSelected) {
                        if (!this.filterConfig.exposureChanged) defaultProgress
                        else (this.filterConfig.exposureIntensity * steps).toInt()
                    } else if (this.filterConfig.sharpenSelected) {
                        if (!this.filterConfig.sharpenChanged) defaultProgress
                        else (this.filterConfig.sharpenIntensity * steps).toInt()
                    } else if (this.filterConfig.fadeSelected) {
                        if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0
                    } else if (this.filterConfig.vignetteSelected) {
                        if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0
                    } else 0
        } else if (filterConfig.vignetteSelected) {
            val max = filterConfig.vignetteMax
            val min = filterConfig.vignetteMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            val steps = (max - min) / 1
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = steps
            val defaultProgress = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2)
                    ?: 0
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)
                    ?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                    if (this.filterConfig.brightnessSelected) {
                        if (!this.filterConfig.brightnessChanged) defaultProgress
                        else (this.filterConfig.brightnessIntensity * steps).toInt()
                    } else if (this.filterConfig.contrastSelected) {
                        if (!this.filterConfig.contrastChanged) defaultProgress
                        else (this.filterConfig.contrastIntensity * steps).toInt()
                    } else if (this.filterConfig.saturationSelected) {
                        if (!this.filterConfig.saturationChanged) defaultProgress
                        else (this.filterConfig.saturationIntensity * steps).toInt()
                    } else if (this.filterConfig.warmthSelected) {
                        if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0
                    } else if (this.filterConfig.exposureSelected) {
                        if (!this.filterConfig.exposureChanged) defaultProgress
                        else (this.filterConfig.exposureIntensity * steps).toInt()
                    } else if (this.filterConfig.sharpenSelected) {
                        if (!this.filterConfig.sharpenChanged) defaultProgress
                        else (this.filterConfig.sharpenIntensity * steps).toInt()
                    } else if (this.filterConfig.fadeSelected) {
                        if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0
                    } else if (this.filterConfig.vignetteSelected) {
                        if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0
                    } else 0
        }
    }

    /**
     * Same job as resetIntensitySeekBar, but the third argument is a step size that divides the
     * range. Max 100, min 0 and step 2 give 50 positions. A step of 0 throws ArithmeticException.
     */
    private fun initSeekBar(max: Int, min: Int, progress: Int) {
        val intensitySeekBar = findViewById<MarkerSeekBar>(R.id.intensitySeekBar)
        intensitySeekBar?.setOnSeekBarChangeListener(null)
        val seekBarMax = (max - min) / progress
        intensitySeekBar?.max = seekBarMax
        val seekBarMidProgress = intensitySeekBar?.max?.div(2) ?: 0
        intensitySeekBar?.setOnSeekBarChangeListener(seekBarListener)
        val calculatedProgress: Int = when {
            filterConfig.brightnessSelected ->
                when {
                    !filterConfig.brightnessChanged -> seekBarMidProgress
                    else -> (filterConfig.brightnessIntensity * seekBarMax).toInt()
                }
            filterConfig.contrastSelected ->
                when {
                    !filterConfig.contrastChanged -> seekBarMidProgress
                    else -> (filterConfig.contrastIntensity * seekBarMax).toInt()
                }
            filterConfig.saturationSelected ->
                when {
                    !filterConfig.saturationChanged -> seekBarMidProgress
                    else -> (filterConfig.saturationIntensity * seekBarMax).toInt()
                }
            filterConfig.warmthSelected -> when {
                filterConfig.warmthChanged -> filterConfig.warmthIntensity
                else -> 0
            }
            filterConfig.exposureSelected ->
                when {
                    !filterConfig.exposureChanged -> seekBarMidProgress
                    else -> (filterConfig.exposureIntensity * seekBarMax).toInt()
                }
            filterConfig.sharpenSelected ->
                when {
                    !filterConfig.sharpenChanged -> seekBarMidProgress
                    else -> (filterConfig.sharpenIntensity * seekBarMax).toInt()
                }
            filterConfig.fadeSelected -> when {
                filterConfig.fadeChanged -> filterConfig.fadeIntensity
                else -> 0
            }
            filterConfig.vignetteSelected -> when {
                filterConfig.vignetteChanged -> filterConfig.vignetteIntensity
                else -> 0
            }
            else -> 0
        }
        intensitySeekBar?.progress = calculatedProgress
    }

    private fun setOnIntensityChangeListener() {
        // The progress adapter decides how MarkerSeekBar formats its marker.
        findViewById<MarkerSeekBar>(R.id.intensitySeekBar)?.setProgressAdapter(IntensityProgressAdapter())
    }

    private fun changeFilterIntensitySelectionStatus(position: Int, status: Boolean) {
        // Marks the adjustment list item at this position as changed or not.
        filterIntensityAdapter?.setIsFilterChangedAt(position, status)
    }

    /**
     * Maps the selected adjustment to its entry in AdjustConfigManager.adjustConfigList, at
     * indexes 0, 1, 2, 3, 5, 6, 7 and 8, and converts the fraction with getActualIntensityFor.
     * Photos set it on that entry's own index in the GL view; video gets one intensity with no
     * index. With nothing selected the method returns without change.
     */
    private fun setIntensity(filterConfig: FilterConfig, intensity: Float, saveIntensity: Boolean) {
        val adjustConfig = when {
            filterConfig.brightnessSelected -> AdjustConfigManager.adjustConfigList[0]
            filterConfig.contrastSelected -> AdjustConfigManager.adjustConfigList[1]
            filterConfig.saturationSelected -> AdjustConfigManager.adjustConfigList[2]
            filterConfig.sharpenSelected -> AdjustConfigManager.adjustConfigList[3]
            filterConfig.exposureSelected -> AdjustConfigManager.adjustConfigList[5]
            filterConfig.vignetteSelected -> AdjustConfigManager.adjustConfigList[6]
            filterConfig.warmthSelected -> AdjustConfigManager.adjustConfigList[7]
            filterConfig.fadeSelected -> AdjustConfigManager.adjustConfigList[8]
            else -> return
        }

        val finalIntensity = adjustConfig.getActualIntensityFor(intensity)
        if (isPhoto) {
            findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.setFilterIntensityForIndex(
                finalIntensity,
                adjustConfig.index,
                saveIntensity
            )
        } else {
            findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)?.setFilterIntensity(finalIntensity)
        }
    }

    /**
     * The order here fixes the adapter positions 0 to 7 that onStopTrackingTouch uses. It differs
     * from the AdjustConfigManager order used in setIntensity.
     */
    private fun getIntensityFiltersList(): ArrayList<FilterIntensity> {
        val list = ArrayList<FilterIntensity>()
        list.add(FilterIntensity(R.drawable.brightness, resources.getString(R.string.brightness_text)))
        list.add(FilterIntensity(R.drawable.contrast, resources.getString(R.string.contrast_text)))
        list.add(FilterIntensity(R.drawable.saturation, resources.getString(R.string.saturation_text)))
        list.add(FilterIntensity(R.drawable.warmth, resources.getString(R.string.warmth_text)))
        list.add(FilterIntensity(R.drawable.exposure, resources.getString(R.string.exposure_text)))
        list.add(FilterIntensity(R.drawable.sharpen, resources.getString(R.string.sharpen_text)))
        list.add(FilterIntensity(R.drawable.fade, resources.getString(R.string.fade_text)))
        list.add(FilterIntensity(R.drawable.vignette, resources.getString(R.string.vignette_text)))
        return list
    }

    /**
     * Unlike resetFilter, this resets the whole config to its defaults and leaves the seek bar
     * alone.
     */
    private fun resetFilterAndIntensityOnImage() {
        filterConfig.resetToDefault()
        filterIntensityAdapter?.resetSelectionToDefault()
        applyFilterOnImage(filterConfig.getFilterConfig())
    }

    private fun setWidthAndHeightOfBlurImageView(width: Int, height: Int) {
        findViewById<ImageView>(R.id.fullScreenBackground)?.layoutParams?.let {
            it.width = width
            it.height = height
        }
    }

    /**
     * The sticker layer goes fully transparent and the blurred copy is shown on top, as a backdrop
     * while a caption is being edited.
     */
    internal fun applyBlur() {
        findViewById<MotionView>(R.id.motionView)?.alpha = 0f
        findViewById<ImageView>(R.id.fullScreenBackground)?.let {
            it.setImageBitmap(blurBitmap)
            it.visibility = View.VISIBLE
            it.bringToFront()
        }
    }

    /**
     * Undoes applyBlur.
     */
    private fun revertBlur() {
        findViewById<MotionView>(R.id.motionView)?.alpha = 1f
        findViewById<ImageView>(R.id.fullScreenBackground)?.visibility = View.GONE
    }

    private fun applyFilterOnImage(config: String) {
        findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.setFilterWithConfig(config)
    }

    private fun applyFilterOnVideo(config: String) {
        // Uses a non-null assertion, so it throws if the video surface is not in the layout.
        findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)!!.setFilterWithConfig(config)
    }

    private fun setOnClickAttachLink() {
        findViewById<ImageView>(R.id.attackLink)?.setOnTouchListener(ChatCameraPreviewAttachLinkTouchListener(this))
    }

    //    region keyboard
    private fun setGlobalKeyBoardListener() {
        // Runs on every layout pass of the window. With a layout height of 2340 and a visible
        // frame of 1400 the difference is 940, above 351 (15%), so the keyboard counts as shown.
        findViewById<ConstraintLayout>(R.id.mainLayout)?.rootView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rect = Rect()
                val mainLayout = findViewById<ConstraintLayout>(R.id.mainLayout)
                mainLayout?.rootView?.getWindowVisibleDisplayFrame(rect)
                // This local screenHeight is the layout's height, and within this listener it
                // hides the field of the same name.
                val screenHeight: Int = mainLayout!!.height
                val keypadHeight: Int = screenHeight - (rect.bottom - rect.top)
                // A visible frame smaller than the layout by over 15% means the soft keyboard is shown
                if (keypadHeight > screenHeight * 0.15) {
                    changeKeyboardHeight(screenHeight, keypadHeight, true)
                } else {
                    // When the keyboard is closed and no caption is being edited,
                    // changeKeyboardHeight only resets the sticker layer's alpha.
                    if (!isClickedOnCaption) {
                        changeKeyboardHeight(screenHeight, keypadHeight, false)
                    }
                }
            }
        })
    }

    /**
     * Reached with show true only while a caption is edited. It fits the caption panel above the
     * keyboard and turns off sticker touches. Otherwise it restores the sticker layer's alpha.
     */
    private fun changeKeyboardHeight(screenHeight: Int, keyBoardHeight: Int, show: Boolean) {
        if (show && isClickedOnCaption) {
            val captionLayout = findViewById<RelativeLayout>(R.id.captionLayout)
            val layoutParams: ViewGroup.LayoutParams = captionLayout!!.layoutParams
            // The caption panel takes the space above the keyboard, e.g. 2340 - 940 = 1400 pixels.
            layoutParams.height = screenHeight - keyBoardHeight
            captionLayout.layoutParams = layoutParams
            keyboardHeight = keyBoardHeight
            calculateCaptionEditTextHeight()
            showCaptionLayout(true)
            enableMotionView(false)
        } else {
            if (isClickedOnCaption) {
                showCaptionLayout(false)
                enableMotionView(true)
                revertBlur()
                isClicked = false
                isClickedOnCaption = false
                enableAllBasicControls()
            }
            findViewById<MotionView>(R.id.motionView)!!.alpha = 1f
        }
    }

    /**
     * The caption field height is the field screenHeight minus the keyboard, the font list, the
     * done button and 45 dp. At 3x density that is e.g. 2340 - 940 - 150 - 120 - 135 = 995.
     */
    private fun calculateCaptionEditTextHeight() {
        if (!isCaptionGlobalRegistered) {
            isCaptionGlobalRegistered = true
            findViewById<RecyclerView>(R.id.captionFontRecyclerView)?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val remaining = screenHeight - keyboardHeight
                    val height = remaining - findViewById<RecyclerView>(R.id.captionFontRecyclerView)!!.measuredHeight -
                        (findViewById<TextView>(R.id.captionDone)!!.layoutParams.height + CommonUtils.dpToPx(
                            45
                        ))
                    captionHandler.setCaptionHeight(height)
                    val layoutParams: ViewGroup.LayoutParams =
                        findViewById<AutoFitEditText>(R.id.captionAutoFitEditText)!!.layoutParams
                    // Setting layoutParams starts another layout pass and calls this listener
                    // again. The check keeps an equal height from being set again, and stops
                    // resizing once the handler reports the caption height as set.
                    if (layoutParams.height != height && !isCaptionSet) {
                        layoutParams.height = height
                        findViewById<AutoFitEditText>(R.id.captionAutoFitEditText)!!.layoutParams = layoutParams
                    }
                }
            })
        }
    }

    /**
     * The caption button's touch handling lives in ChatCameraPreviewAddCaptionTouchListener.
     */
    private fun setOnClickAddCaption() {
        findViewById<ImageView>(R.id.addCaption)?.setOnTouchListener(ChatCameraPreviewAddCaptionTouchListener(this))
    }
//endregion

//region captionLayout

    internal fun showCaptionLayout(show: Boolean) {
        if (show) {
            findViewById<RelativeLayout>(R.id.captionLayout)?.visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.captionLayout)?.bringToFront()
        } else {
            findViewById<RelativeLayout>(R.id.captionLayout)?.visibility = View.GONE
        }
    }

//endregion

//region CaptionActionsHandler.HandleCaptionDoneListener

    override fun onCaptionDone() {
        isClicked = false
        isClickedOnCaption = false
        revertBlur()
        enableAllBasicControls()
        showGeoLocationBasedStickerPager(true)
        showKeyBoard(false)
        enableMotionView(true)
        captionText = findViewById<AutoFitEditText>(R.id.captionAutoFitEditText)?.text.toString()
        showAllBasicControls(true)
        showCaptionLayout(false)
    }

//endregion

//region caption keyboard
    internal fun showKeyBoard(show: Boolean) {
        if (show) {
            val imm: InputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(findViewById<AutoFitEditText>(R.id.captionAutoFitEditText), InputMethodManager.SHOW_FORCED)
        } else {
            val imm: InputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(findViewById<AutoFitEditText>(R.id.captionAutoFitEditText)!!.windowToken, 0)
        }
    }

//endregion

    override fun setCaptionHeightSet(isSet: Boolean) {
        isCaptionSet = isSet
    }

    /**
     * Caption text opens the caption editor, and time, location and first-name stickers cycle
     * their style. Other entities are ignored. The checks run in this order, so an entity that
     * matches more than one type takes the first branch.
     */
    override fun onEntitySingleTap(entity: MotionEntity) {
        if (entity is TextEntity) {
            handleCaptionEntity(entity)
        } else if (entity is TimeEntity) {
            changeClockStickerStyle(entity)
        } else if (entity is LocationEntity) {
            changeLocationStickerTextColor(entity)
        } else if (entity is FirstNameEntityCopy) {
            changeFirstNameStickerTextColor(entity)
        }
    }

    /**
     * While a sticker is being dragged, the delete target shows and the toolbar hides; both switch
     * back on release.
     */
    override fun onTouchMotionView(start: Boolean) {
        if (start) {
            showDeleteStickerControl(true)
            showAllBasicControls(false)
        } else {
            showDeleteStickerControl(false)
            showAllBasicControls(true)
        }
    }

    /**
     * Opens the caption editor for an existing caption sticker, with the blur behind it and only
     * the caption button left enabled.
     */
    private fun handleCaptionEntity(textEntity: TextEntity) {
        showGeoLocationBasedStickerPager(false)

        // Posting defers these two steps to a later turn of the main loop, after the current touch
        // has been handled.
        Handler().post {
            showAllBasicControls(false)
            showCaptionLayout(true)
        }

        isClicked = true
        isClickedOnCaption = true

        applyBlur()

        disableAllBasicControlsExcept(findViewById<ImageView>(R.id.addCaption))

        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        // The flag value 1 is passed to showSoftInput as is.
        inputMethodManager.showSoftInput(findViewById<AutoFitEditText>(R.id.captionAutoFitEditText), 1)

        // The sticker's current scale and rotation go to the caption handler before the scale is
        // zeroed.
        captionHandler.onClickOfCaption(
            false,
            textEntity.layer.scale,
            textEntity.layer.rotationInDegrees,
            true
        )

        // Hide the caption entity while the caption is being edited
        textEntity.layer.scale = 0.0F
    }

    /**
     * Enabling also brings the sticker layer above the other layers, so it receives touches first.
     */
    fun enableStickerDrawing(enable: Boolean){
        findViewById<MotionView>(R.id.motionView)?.isEnabled = enable

        if(enable){
            findViewById<MotionView>(R.id.motionView)?.bringToFront()
        }
    }

    private fun enableMotionView(enable: Boolean) {
        findViewById<MotionView>(R.id.motionView)?.isEnabled = enable
    }

    /**
     * A 0.03 scale bump gives visual feedback, and the runnable posted 100 ms later gets the same
     * entity. The typeface alternates between 0 and 1; any other value is left alone.
     */
    private fun changeClockStickerStyle(timeEntity: TimeEntity) {
        timeEntity.layer.postScale(0.03f)

        if (timeEntity.layer.typefacePosition == 0) {
            timeEntity.layer.typefacePosition =
                1
        } else if (timeEntity.layer.typefacePosition == 1) {
            timeEntity.layer.typefacePosition =
                0
        }

        timeEntity.updateEntity()

        findViewById<MotionView>(R.id.motionView)?.postDelayed(
            ChatCameraPreviewClockStickerScaleRunnable(timeEntity),
            100
        )
    }

    /**
     * Cycles blue, black, rainbow, darkgray and back to blue; an unknown value is left unchanged.
     * New location stickers start at darkgray, so the first tap gives blue.
     */
    private fun changeLocationStickerTextColor(locationEntity: LocationEntity) {
        locationEntity.layer.postScale(0.03f)

        when (locationEntity.layer.whatToApplySticker) {
            "blue" -> locationEntity.layer.whatToApplySticker = "black"
            "black" -> locationEntity.layer.whatToApplySticker = "rainbow"
            "rainbow" -> locationEntity.layer.whatToApplySticker = "darkgray"
            "darkgray" -> locationEntity.layer.whatToApplySticker = "blue"
        }

        locationEntity.updateEntity()

        findViewById<MotionView>(R.id.motionView)?.postDelayed(
            ChatCameraPreviewLocationScaleRunnable(locationEntity),
            100
        )
    }

    /**
     * Cycles typeface 0 to 1 to 2 and back to 0; any other value goes to 0.
     */
    private fun changeFirstNameStickerTextColor(firstNameEntityCopy: FirstNameEntityCopy) {
        firstNameEntityCopy.layer.postScale(0.03f)

        firstNameEntityCopy.layer.typefacePosition = when (firstNameEntityCopy.layer.typefacePosition) {
            0 -> 1
            1 -> 2
            else -> 0
        }

        firstNameEntityCopy.updateEntity()

        findViewById<MotionView>(R.id.motionView)?.postDelayed(
            ChatCameraPreviewFirstNameScaleRunnable(firstNameEntityCopy),
            100
        )
    }

    /**
     * The color icon, drawing, done, undo and redo handlers live in separate listener classes that
     * receive this activity.
     */
    private fun setOnClickOnDrawSelectedColorIcon() {
        findViewById<CircleImageView>(R.id.drawSelectedColorIcon)?.setOnTouchListener(ColorIconTouchListener(this))
    }

    private fun setOnClickOnDraw() {
        findViewById<ImageView>(R.id.draw)?.setOnTouchListener(DrawTouchListener(this))
    }

    private fun setOnClickOnDrawDone() {
        findViewById<TextView>(R.id.drawDone)?.setOnTouchListener(DrawDoneTouchListener(this))
    }

    /**
     * The stroke seek bar is only brought to front here, never made visible;
     * showDrawVerticalSeekBar decides that.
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

    private fun getColorList(): MutableList<Int> {
        val colorList = resources.getIntArray(R.array.color_list).toMutableList()
        // -12015 stands for the rainbow brush
        colorList.let {
            // The value goes in at index 0, so it is the first swatch, and onSelectColor tests for
            // the same value.
            it.add(0, -12015)
        }

        return colorList
    }

    private fun setDrawingVerticalSeekBarListener() {
        // Every change, from the user or from code, resizes the brush at once.
        findViewById<VerticalSeekBar>(R.id.drawVerticalSeekBar)?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                setDrawingStrokeWidth(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    /**
     * The rainbow value switches the brush to rainbow mode and shows the rainbow image without a
     * tint. Any other color tints the swatch and sets a plain brush. Either way the stroke goes
     * back to progress 0 (1.5 to 10) and the size slider hides.
     */
    override fun onSelectColor(color: Int) {
        if (color == -12015) {
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setRainbowBrush(true)
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setRainbowColor()

            findViewById<CircleImageView>(R.id.drawSelectedColor)?.setImageResource(R.mipmap.ic_rainbow)
            findViewById<CircleImageView>(R.id.drawSelectedColor)?.setColorFilter(
                ContextCompat.getColor(this, R.color.transparent)
            )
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
     * Below 6 the stroke grows with progress: 0 gives 1.5 to 10 and 5 gives 6.5 to 15. From 6 up
     * the width is fixed, e.g. 6 gives 16 to 16.
     */
    private fun setDrawingStrokeWidth(progress: Int) {
        if (progress < 6) {
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setMinStrokeWidth(progress + 1.5f)
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setMaxStrokeWidth(progress + 10f)
        } else {
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setMinStrokeWidth((progress + 10).toFloat())
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setMaxStrokeWidth((progress + 10).toFloat())
        }
    }

    private fun setOnClickOnDrawUndo() {
        findViewById<ImageView>(R.id.drawUndo)?.setOnTouchListener(DrawUndoTouchListener(this))
    }

    private fun setOnClickOnDrawRedo() {
        findViewById<ImageView>(R.id.drawRedo)?.setOnTouchListener(DrawRedoTouchListener(this))
    }

    /**
     * Shows or hides only the stroke size slider.
     */
    fun showDrawVerticalSeekBar(show: Boolean) {
        if (show) {
            findViewById<VerticalSeekBar>(R.id.drawVerticalSeekBar)?.visibility = View.VISIBLE
        } else {
            findViewById<VerticalSeekBar>(R.id.drawVerticalSeekBar)?.visibility = View.GONE
        }
    }

    /**
     * The drawing tools hide while a stroke is drawn and come back when it ends.
     */
    override fun onDrawView(isDrawing: Boolean) {
        showDrawControls(!isDrawing)
    }

    /**
     * Clickability is what lets the drawing view take touches away from the stickers; enabling
     * also brings it to front.
     */
    private fun enableDrawing(enable: Boolean){
        findViewById<SmoothDrawView>(R.id.smoothDrawView)?.isClickable = enable

        if(enable){
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.bringToFront()
        }
    }

    private fun setOnClickOnSmiley() {
        findViewById<ImageView>(R.id.smiley)?.setOnTouchListener(SmileyTouchListener(this))
    }

    /**
     * Called on the main thread. The blur goes away and the toolbar comes back whether or not a
     * sticker was chosen. The decode then runs off the main thread through
     * loadStickerInBackground.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(selectedSticker: SelectedStickerModel) {
        Timber.d(selectedSticker.toString())

        revertBlur()
        showAllBasicControls(true)

        // Nothing to load when the selection was cancelled or no sticker path was sent
        if (selectedSticker.isStickerSelectionCancelled || selectedSticker.stickerPath == null) {
            return
        }

        loadStickerInBackground(selectedSticker)
    }

    /**
     * At most one location sticker: one is built only when the MotionView has none, and later
     * events just change its text and redraw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(dynamicLocationSticker: DynamicLocationSticker) {
        revertBlur()
        showAllBasicControls(true)

        val locationEntity = findViewById<MotionView>(R.id.motionView).locationEntity

        if (locationEntity == null) {

            val locationSticker: LocationEntity = getLocationSticker(
                dynamicLocationSticker.locationName,
                dynamicLocationSticker.textSize,
                dynamicLocationSticker.textColor
            )

            findViewById<MotionView>(R.id.motionView)?.addTextEntityAndPosition(
                locationSticker,
                findViewById<ImageView>(R.id.deleteSticker)
            )

        } else {

            locationEntity.layer.text = dynamicLocationSticker.locationName
            locationEntity.updateEntity()

            findViewById<MotionView>(R.id.motionView)?.invalidate()
        }
    }

    /**
     * Only the first time sticker is added. createDynamicTimeSticker skips the event when one
     * exists or the text is null.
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
     * Every event adds a new first-name sticker; there is no check for an existing one.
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
     * Runs on the Timer's own thread, so the UI change is posted through runOnUiThread.
     */
    inner class HideControlsTimerTask() : TimerTask() {
        val activity get() = this@ChatCameraPreviewActivity
        override fun run() {
            runOnUiThread { showAllBasicControls(false) }
        }
    }

    /**
     * The resource is decoded on the io scheduler and added as an image sticker on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(dynamicDaySticker: DynamicDaySticker) {
        showAllBasicControls(true)
        Observable.just(dynamicDaySticker.resId)
                .map({ this.getBitmapFromResIdInBackground(it) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { bitmap -> onBitmapDecodedFromRes(bitmap) },
                        { throwable -> onErrorWhileDecodeBitmapFromRes(throwable) },
                        { onCompletedDecodeBitmapFromRes() }
                )
    }

    /**
     * Out-of-memory and other decode errors give null. RxJava 2 rejects a null from map, so a
     * failed decode ends in onErrorWhileDecodeBitmapFromRes.
     */
    private fun getBitmapFromResIdInBackground(resId: Int): Bitmap? {
        try {
            return BitmapFactory.decodeResource(resources, resId)
        } catch (e: OutOfMemoryError) {
            if (SharedData.DEBUG)
                Log.d(TAG, "OutOfMemoryError while decoding image from resource")
        } catch (e: Exception) {
            if (SharedData.DEBUG)
                Log.d(TAG, "Exception while decoding image from resource")
        }
        return null
    }

    /**
     * Day stickers are non-emoji layers, placed at the MotionView's chosen position with the
     * delete target attached.
     */
    private fun onBitmapDecodedFromRes(b: Bitmap?) {
        if (b != null) {
            val layer = Layer(false)
            val entity = ImageEntity(layer, b, screenWidth, screenHeight)
            findViewById<MotionView>(R.id.motionView)?.addEntityAndPosition(entity, findViewById<ImageView>(R.id.deleteSticker))
        }
    }

    private fun onErrorWhileDecodeBitmapFromRes(t: Throwable) {
        if (SharedData.DEBUG)
            Log.e(TAG, "onErrorWhileDecodeBitmapFromRes")
    }

    private fun onCompletedDecodeBitmapFromRes() {
        if (SharedData.DEBUG)
            Log.d(TAG, "onCompletedDecodeBitmapFromRes")
    }

    /**
     * New location stickers start with the darkgray style, which changeLocationStickerTextColor
     * cycles from.
     */
    private fun getLocationSticker(returnedLocationString: String?, textSize: Float, textColor: Int): LocationEntity {
        val textLayer = TextLayer()
        textLayer.context = this
        textLayer.textSize = textSize
        textLayer.text = returnedLocationString
        textLayer.textColor = textColor
        textLayer.whatToApplySticker = "darkgray"
        return LocationEntity(textLayer, screenWidth, screenHeight)
    }

    /**
     * Ignores null text and skips when a time sticker already exists, so only one is ever on
     * screen.
     */
    private fun createDynamicTimeSticker(returnedTime: String?, textSize: Float, textColor: Int) {
        if (returnedTime != null) {
            if (findViewById<MotionView>(R.id.motionView).timeEntity == null) {
                val timeEntity = getTimeAsSticker(returnedTime, textSize, textColor)
                findViewById<MotionView>(R.id.motionView)?.addTextEntityAndPosition(timeEntity, findViewById<ImageView>(R.id.deleteSticker))
            }
        }
    }

    /**
     * Typeface position 0 is the starting point for changeClockStickerStyle.
     */
    private fun getTimeAsSticker(returnedTime: String?, textSize: Float, textColor: Int): TimeEntity {
        val textLayer = TextLayer()
        textLayer.context = this
        textLayer.textSize = textSize
        textLayer.text = returnedTime
        textLayer.textColor = textColor
        textLayer.typefacePosition = 0
        return TimeEntity(textLayer, screenWidth, screenHeight)
    }

    /**
     * Create dynamic sticker life of {FIRST_NAME}
     */
    private fun createDynamicStickerLifeOfWithFirstName(firstName: String?, textSize: Float, textColor: Int) {
        // The layer holds the fixed life-of text, and FirstNameEntityCopy receives the first name
        // separately.
        val textLayer = TextLayer()
        textLayer.context = this
        textLayer.textSize = textSize
        textLayer.text = resources.getString(R.string.text_sticker_life_of)
        textLayer.textColor = textColor
        textLayer.typefacePosition = 0
        val firstNameEntity = FirstNameEntityCopy(firstName, textLayer, screenWidth, screenHeight)
        findViewById<MotionView>(R.id.motionView)?.addTextEntityAndPosition(firstNameEntity, findViewById<ImageView>(R.id.deleteSticker))
    }

    /**
     * Decoding runs on the io scheduler and the result is added on the main thread.
     */
    private fun loadStickerInBackground(selectedSticker: SelectedStickerModel) {
        Observable.just(selectedSticker)
                .map({ this.decodeStickerImageInBackground(it) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { stickerBitmapModel -> onStickerImageLoaded(stickerBitmapModel) },
                        { t -> onErrorLoadingStickerImage(t) },
                        { onCompletedLoadingStickerImage() }
                )
    }

    /**
     * CommonUtils resolves the sticker path to a local file. A decode error gives a model with a
     * null bitmap, which onStickerImageLoaded skips, rather than an error.
     */
    private fun decodeStickerImageInBackground(selectedSticker: SelectedStickerModel): StickerBitmapModel {
        val stickerFile = CommonUtils.getStickerFileFromUrl(this, selectedSticker.stickerPath)
        var bitmap: Bitmap? = null
        val options = BitmapFactory.Options()
        try {
            bitmap = BitmapFactory.decodeFile(stickerFile.absolutePath, options)
        } catch (e: OutOfMemoryError) {
            if (SharedData.DEBUG)
                Log.d(TAG, "OutOfMemoryError while decoding image from file")
        } catch (e: Exception) {
            if (SharedData.DEBUG)
                Log.d(TAG, "Exception while decoding image from file")
        }
        return StickerBitmapModel(selectedSticker.isEmoji, bitmap)
    }

    /**
     * Keeps the emoji flag on the layer and adds the sticker at the MotionView's chosen position.
     */
    private fun onStickerImageLoaded(stickerBitmapModel: StickerBitmapModel) {
        if (SharedData.DEBUG)
            Log.d(TAG, "Sticker successfully loaded from file.")
        if (stickerBitmapModel.bitmap != null) {
            val layer = Layer(stickerBitmapModel.isEmoji)
            val entity = ImageEntity(layer, stickerBitmapModel.bitmap!!, screenWidth, screenHeight)
            findViewById<MotionView>(R.id.motionView)?.addEntityAndPosition(entity, findViewById<ImageView>(R.id.deleteSticker))
        }
    }

    private fun onErrorLoadingStickerImage(t: Throwable) {
        if (SharedData.DEBUG)
            Log.e(TAG, "Error occurred while loading sticker from file.")
    }

    private fun onCompletedLoadingStickerImage() {
        if (SharedData.DEBUG)
            Log.d(TAG, "Sticker loaded successfully from file.")
    }

    /**
     * The delete target is visible only while a sticker is being dragged.
     */
    private fun showDeleteStickerControl(visible: Boolean) {
        if (visible)
            findViewById<ImageView>(R.id.deleteSticker)?.visibility = View.VISIBLE
        else
            findViewById<ImageView>(R.id.deleteSticker)?.visibility = View.GONE
    }

    /**
     *  SLIDING STICKER SETUP
     */
    private fun setUpSlidingGeoStickerPager() {
        // The pager loops endlessly and starts on page 0. drawStickerAndLine and
        // getStickerAndImage add no geo sticker on page 0. Cached stickers are loaded at once, and
        // new ones arrive after a location fix and API success.
        geoLocationBasedStickersPresenter = GeoLocationBasedStickersPresenter(this, this)
        slidingStickersAdapter = SlidingStickersAdapterCopy(this)
        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.adapter = UltraViewPagerAdapter(slidingStickersAdapter)
        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.setCurrentItem(0, false)
        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.setInfiniteLoop(true)
        loadGeoStickerFromSharedPrefs()
        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                /**
                 * Check the location settings once the second page is shown
                 */
                if (findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.currentItem == 1 && !isLocationSettingEnabled)
                    // Fires on every scroll callback while the current item is 1 and the API has
                    // not yet succeeded, so the settings check can run many times.
                    locationHandler?.checkLocationSettings(this@ChatCameraPreviewActivity, true)
            }

            override fun onPageSelected(position: Int) {
                //Cancel previous timer tasks
                timer.cancel()
                // Changing pages shows the toolbar again, and a later press creates a fresh Timer.
                showAllBasicControls(true)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Any change of scroll state also cancels a pending hide and shows the toolbar.
                timer.cancel()
                showAllBasicControls(true)
            }
        })

        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.setOnTouchListener(object : UltraViewPager.OnTouchListener {
            override fun onTouchIntercept(e: MotionEvent?) {
                // The event must be non-null; the non-null assertion throws otherwise.
                when (e!!.action) {
                    MotionEvent.ACTION_DOWN -> {
                        //Cancel previous timer tasks
                        timer.cancel()
                        // Reset timer
                        timer = Timer()
                        // The toolbar hides only if the finger stays down for 400 ms. A release or
                        // cancel before then cancels the timer and shows it again.
                        hideControlsTimerTask = HideControlsTimerTask()
                        timer.schedule(hideControlsTimerTask, 400)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        // Cancelling and showing together undo any hide that already ran during
                        // the press.
                        timer.cancel()
                        showAllBasicControls(true)
                    }
                }
            }
        })
    }

    // Preview screen of the chat camera: location-based stickers, decoding and rotating
    // captured images, and preparing the final photo or video for saving or posting.

    private fun enableGeoLocationBasedStickerPager(isVisible: Boolean) {
        // Only brings the pager to front; nothing happens when isVisible is false.
        if (isVisible) {

            findViewById<UltraViewPager?>(R.id.slidingStickersViewPager)?.apply {
                bringToFront()
            }
        }
    }

    /**
     * INVISIBLE rather than GONE, so the pager keeps its layout space while a caption is edited.
     */
    internal fun  showGeoLocationBasedStickerPager(isVisible: Boolean){
        if (isVisible)
            findViewById<UltraViewPager?>(R.id.slidingStickersViewPager)?.visibility=View.VISIBLE
        else
            findViewById<UltraViewPager?>(R.id.slidingStickersViewPager)?.visibility=View.INVISIBLE
    }

    private fun formLocationRequest() {
        // The request values are passed to FusedLocationHandler as is. Only the settings-success
        // callback starts updates.
        locationHandler = FusedLocationHandler.getInstance(this)
        locationHandler?.formFusedLocationRequest(5000, 1000, 102)
        locationHandler?.setLocationSettingsSuccessfulCallback(object : FusedLocationHandler.OnLocationSettingsSuccessful {
            override fun onLocationSettingSuccessful() {
                locationHandler?.startLocationUpdates()
            }
        })
        locationHandler?.setOnLocationChangedListener(object : FusedLocationHandler.OnLocationChangeCallback {
            override fun onLocationChanged(latitude: Double, longitude: Double) {
                if (SharedData.DEBUG) {
                    Log.d(TAG, "latitude=" + latitude)
                    Log.d(TAG, "longitude=" + longitude)
                }

                // The first fix stops updates, so each successful settings check yields at most
                // one fix.
                locationHandler?.stopLocationUpdates()

                // Any fix other than 0,0 is stored and starts the sticker fetch. A 0,0 fix is
                // dropped after updates have already stopped.
                if (latitude != 0.0 || longitude != 0.0) {
                    SharedPreferenceManager.getInstance().latitude = latitude
                    SharedPreferenceManager.getInstance().longitude = longitude
                    // The fragment is created only to call fetchNearLocation and is not shown. The
                    // presenter then asks the geo sticker API.
                    val showNearByLocationFragment = LocationDialogFragment()
                    showNearByLocationFragment.fetchNearLocation()
                    geoLocationBasedStickersPresenter?.start()
                }
            }
        })
    }

    /**
     * Stops the repeated settings checks and shows the stickers the presenter has just stored.
     */
    override fun onGeoLocationBasedStickerAPISuccess() {
        isLocationSettingEnabled = true
        loadGeoStickerFromSharedPrefs()
    }

    /**
     * The adapter and pager refresh only when the presenter has stored stickers; null leaves the
     * pager as it was.
     */
    private fun loadGeoStickerFromSharedPrefs() {

        geoLocationBasedStickersPresenter?.loadFromLocal()?.let {
            slidingStickersAdapter?.refreshData(it)
            slidingStickersAdapter?.notifyDataSetChanged()
            findViewById<UltraViewPager>(R.id.slidingStickersViewPager).refresh()
        }
    }

    private fun setOnClickOnPostingButton() {
        // Posting touch handling lives in PostingTouchListener, which can lead to finalPosting.
        findViewById<Button?>(R.id.post)?.setOnTouchListener(PostingTouchListener(this))
    }

    // EventBus hook that starts the final posting
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(model: FinalPostingModel) {
        // Only a model with needToPost true starts posting; others are ignored.
        if (model.needToPost) {
            finalPosting()
        }
    }

    /**
     * Pauses video and shows the progress dialog first. Video then goes through the FFmpeg
     * pipeline and photos through onFinalBitmapLoaded, both with isFromSaving false.
     */
    internal fun finalPosting() {

        showProgressDialog("")
        if (!SharedData.IS_PHOTO) {
            drawStickerAndLineOnVideo(false)
        } else {
            onFinalBitmapLoaded(false)
        }

    }

    private fun setOnClickOnSave() {
        // Events other than release are consumed and ignored. Photos save through
        // onFinalBitmapLoaded(true), videos through the posting pipeline with isFromSaving true,
        // and the save icon switches to the animation.
        findViewById<ImageView?>(R.id.save)?.setOnTouchListener(View.OnTouchListener { view, motionEvent ->
            if (motionEvent.action != MotionEvent.ACTION_UP)
                return@OnTouchListener true
            if (SharedData.IS_PHOTO)
                onFinalBitmapLoaded(true)
            else
                drawStickerAndLineOnVideo(true)
            if (SharedData.DEBUG)
                Log.d("pathsave", "Image Saved Successfully")

            findViewById<ImageView?>(R.id.save)?.visibility = View.INVISIBLE
            findViewById<LottieAnimationView?>(R.id.saveLottie)?.visibility = View.VISIBLE
            countTimeOut()

            true

        })

    }

    /**
     * The toast and restored icons follow a fixed 3 s delay, not the moment the save actually
     * finishes. The method always returns true.
     */
    internal fun countTimeOut(): Boolean {
        Handler().postDelayed({
            if (SharedData.IS_PHOTO) {
                Toast.makeText(this@ChatCameraPreviewActivity, R.string.post_save_to_gallery, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this@ChatCameraPreviewActivity, R.string.video_save_to_gallery, Toast.LENGTH_SHORT).show()
            }
            findViewById<ImageView?>(R.id.save)?.visibility = View.VISIBLE
            findViewById<LottieAnimationView?>(R.id.saveLottie)?.visibility = View.GONE
            findViewById<ImageView?>(R.id.reTake)?.visibility = View.VISIBLE
        },3000)
        return true
    }

    /**
     * Null is ignored. Otherwise ImageAspectHeight = screenWidth * height / width, e.g. 1080 x
     * 1440 gives 1440; a width of 0 would throw on the division. The MotionView and drawing view
     * are sized to the full screen and the MotionView is told the image size.
     */
    private fun imageScreenWidthHeight(newBitmap: Bitmap?) {

        if (newBitmap == null) {
            return
        }

        ImageWidth = newBitmap.width
        ImageHeight = newBitmap.height
        ImageAspectHeight = screenWidth * ImageHeight / ImageWidth

        findViewById<MotionView?>(R.id.motionView)?.layoutParams?.apply {
            width = screenWidth
            height = screenHeight
        }
        findViewById<SmoothDrawView?>(R.id.smoothDrawView)?.layoutParams?.apply {
            width = screenWidth
            height = screenHeight
        }

        findViewById<MotionView?>(R.id.motionView)?.imageScreenWidthHeight(ImageWidth, ImageHeight, ImageAspectHeight)

    }

    /**
     * Decodes at half size and rotates by the EXIF tag. Any error, including out-of-memory, gives
     * null, which displayImage treats as a failed load.
     */
    fun decodeFile(path: String?): Bitmap? {
        return try {
            if (path == null)
                return null
            val o2 = BitmapFactory.Options()
            o2.inJustDecodeBounds = false
            o2.inPurgeable = true
            o2.inInputShareable = true
            o2.inMutable = false
            // inSampleSize 2 halves each side, e.g. 4000 x 3000 becomes 2000 x 1500, a quarter of
            // the pixels.
            o2.inSampleSize = 2
            val originalImage = BitmapFactory.decodeFile(path, o2)
            val exif = ExifInterface(path);
            val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            val matrix = Matrix();
            // Only the three rotations are handled. Mirrored EXIF values fall through and return
            // the unrotated image.
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> {
                    matrix.postRotate(90F);
                    val rotatedBitmap = Bitmap.createBitmap(originalImage, 0, 0, originalImage.width, originalImage.height, matrix, true);
                    originalImage.recycle();
                    return rotatedBitmap;
                }
                ExifInterface.ORIENTATION_ROTATE_180 -> {
                    matrix.postRotate(180F);
                    val rotatedBitmap = Bitmap.createBitmap(originalImage, 0, 0, originalImage.width, originalImage.height, matrix, true);
                    originalImage.recycle();
                    return rotatedBitmap;
                }
                ExifInterface.ORIENTATION_ROTATE_270 -> {
                    matrix.postRotate(270F);
                    val rotatedBitmap = Bitmap.createBitmap(originalImage, 0, 0, originalImage.width, originalImage.height, matrix, true);
                    originalImage.recycle();
                    return rotatedBitmap;
                }
            }
            originalImage

        } catch (e: OutOfMemoryError) {

            if (SharedData.DEBUG)
                Log.e(TAG, "OutOfMemoryError while decoding image")
            null
        } catch (e: Exception) {

            if (SharedData.DEBUG)
                Log.e(TAG, "Exception while decoding image")
            null
        }

    }

    /**
     * An unreadable file, or one without the tag, gives ORIENTATION_NORMAL, which rotateBitmap
     * returns unchanged.
     */
    private fun getExifOrientation(filepath: String): Int {
        var exif: ExifInterface? = null
        try {
            exif = ExifInterface(filepath)
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

        return exif?.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL) ?: ExifInterface.ORIENTATION_NORMAL
    }

    /**
     * The cases follow the EXIF orientation values 1 to 8: 2, 4, 5 and 7 add a horizontal flip to
     * their rotation. The flip is applied after the rotation by postScale.
     */
    private fun rotateBitmap(source: Bitmap, orientation: Int): Bitmap? {
        val matrix = Matrix()
        when (orientation) {
            1 -> return source
            2 -> matrix.setScale(-1f, 1f)
            3 -> matrix.setRotate(180f)
            4 -> {
                matrix.setRotate(180f)
                matrix.postScale(-1f, 1f)
            }
            5 -> {
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            6 -> matrix.setRotate(90f)
            7 -> {
                matrix.setRotate(-90f)
                matrix.postScale(-1f, 1f)
            }
            8 -> matrix.setRotate(-90f)
            else -> return source
        }

        try {
            val bmRotated = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
            // The source is recycled only when a new bitmap was made. Orientation 1 or an unknown
            // value returns the source itself, and a failure returns null without recycling it.
            source.recycle()
            return bmRotated
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    /**
     * Starts the video pipeline. It composes the overlay PNG, picks a destination and runs
     * VideoCompressor. From there the chain goes to muteVideo, then frontCameraMirror when needed,
     * then onReadyFinalVideo. After that come VideoFilterTask and onApplyStickerOnVideo as needed,
     * and it ends in postPhoto or savePostToPersonalClub.
     */
    internal fun  drawStickerAndLineOnVideo(isFromSaving : Boolean)  {

        // The non-null assertion throws if writing the overlay file failed.
        val stickerPath:String=getStickerAndImage()!!

        val destinationPath = CommonUtils.saveToInternalStorage(true)!!.toString()

        val videoFile =previewFilePath

        VideoCompressor(videoFile, destinationPath,stickerPath, isFromSaving).execute()
    }

     /**
      * Reads the first frame of the file that reached this step, so videoWidth and videoHeight
      * describe it, e.g. the compressed output rather than the original capture. It then picks the
      * next step.
      */
     fun onReadyFinalVideo(sourcePath: String, mCurrentConfig: String, stickerImagePath: String?, destinationPath: String, isFromSaving : Boolean) {
        try {
            val mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(sourcePath)
            val bmFrame = mediaMetadataRetriever.frameAtTime

            videoWidth=bmFrame.width
            videoHeight= bmFrame.height
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // A filter and stickers, or a filter alone, go to the filter task first. Stickers alone go
        // straight to the overlay. The callers in this class always pass an overlay path.
        if (mCurrentPosition > 0 && stickerImagePath != null) {
            getTheFilteredVideo(sourcePath, mCurrentConfig, stickerImagePath, destinationPath,isFromSaving)
        } else if (mCurrentPosition > 0) {
            getTheFilteredVideo(sourcePath, mCurrentConfig, null, destinationPath,isFromSaving)
        } else if (stickerImagePath != null) {
            onApplyStickerOnVideo(sourcePath, stickerImagePath, destinationPath,isFromSaving)
        } else {
            // With neither a filter nor stickers, the first frame becomes the thumbnail and the
            // file is posted as is. This branch posts even when the user is saving.
            try {
                val mediaMetadataRetriever = MediaMetadataRetriever()
                mediaMetadataRetriever.setDataSource(sourcePath)
                val bmFrame = mediaMetadataRetriever.frameAtTime

                media_thumb = getImage(bmFrame)

                media_file = sourcePath
                postPhoto()

            } catch (ex: Exception) {
                ex.printStackTrace()
            }

        }

    }

    private fun getTheFilteredVideo(inputFile: String, mCurrentConfig: String, stickersPath: String?, destinationPath: String, isfromSaving : Boolean) {
        // The filter task runs as an AsyncTask and carries the save flag through to its own
        // follow-up step.
        VideoFilterTask(inputFile, mCurrentConfig, stickersPath, destinationPath,isfromSaving).execute()

    }

    // Applies the filter config to the video, then adds the stickers or hands the result on for saving or posting
    internal inner class VideoFilterTask @SuppressLint("StaticFieldLeak")
    constructor(
        private val inputFile: String, private val mCurrentConfig: String, private val stickersPath: String?, private val destinationPath: String,
        private val isfromSaving : Boolean
    ) : AsyncTask<String, String, String>() {

        override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * Runs the native filter render from inputFile to destinationPath on the background
         * thread. The last argument asks for a silent output when isVideoMuted is set.
         */
        override fun doInBackground(vararg params: String): String? {

            if (isVideoMuted)
                CGEFFmpegNativeLibrary.generateVideoWithFilter(destinationPath, inputFile, mCurrentConfig, 1f, null, null, 0f, true)
            else
                CGEFFmpegNativeLibrary.generateVideoWithFilter(destinationPath, inputFile, mCurrentConfig, 1f, null, null, 0f, false)
            return destinationPath
        }

        /**
         * Back on the main thread. The sticker pass reads the filtered file and writes to a newly
         * allocated path. Without stickers, the filtered file is saved or posted directly with its
         * first frame as the thumbnail.
         */
        override fun onPostExecute(videopath: String) {

            val destinationpath = CommonUtils.saveToInternalStorage(true)!!.toString()

            if (stickersPath != null) {

                onApplyStickerOnVideo(this.destinationPath, stickersPath, destinationpath,isfromSaving)
            } else {
                try {
                    val mediaMetadataRetriever = MediaMetadataRetriever()
                    mediaMetadataRetriever.setDataSource(this.destinationPath)
                    val bmFrame = mediaMetadataRetriever.frameAtTime

                    media_thumb= getImage(bmFrame)
                    media_file=this.destinationPath
                    if(isfromSaving){
                        savePostToPersonalClub(this.destinationPath, false,isfromSaving)
                    }
                    else
                        postPhoto()

                } catch (ex: Exception) {
                    ex.printStackTrace()
                }

            }

            super.onPostExecute(videopath)
        }

        override fun onProgressUpdate(vararg progress: String) {
            super.onProgressUpdate(*progress)
        }
    }

    // Preview screen for chat camera captures: mutes, mirrors and overlays stickers on the
    // recorded video through FFmpeg, posts the photo or video to the chat and starts the
    // upload service.

    private fun muteVideo(
        videoPath: String,
        destinationPath: String,
        isCompressed: Boolean,
        isFromSaving: Boolean,
        imagePath: String
    ) {
        // Muted: FFmpeg copies the video stream without re-encoding and drops the audio (-an). It
        // reads the compressed cache file when compression ran and the original otherwise. On
        // success a fresh path is allocated as the next destination, and the front-camera mirror
        // or onReadyFinalVideo runs.
        if (isVideoMuted) {
            val cmd: Array<String>
            cmd = if (isCompressed) {
                val cachedFile = MediaController.cachedFile.toString()
                arrayOf(
                    "-threads",
                    "0",
                    "-i",
                    cachedFile,
                    "-c",
                    "copy",
                    "-an",
                    destinationPath
                )
            } else {
                arrayOf(
                    "-threads",
                    "0",
                    "-i",
                    videoPath,
                    "-c",
                    "copy",
                    "-an",
                    destinationPath
                )
            }

            // FFmpeg runs the command and reports through the handler callbacks; a command already
            // running is only logged.
            val ffmpeg = FFmpeg.getInstance(this)
            try {
                ffmpeg.execute(
                    cmd,
                    object : ExecuteBinaryResponseHandler() {
                        override fun onStart() {
                            if (SharedData.DEBUG) {
                                Log.d(TAG, "onStart mute ")
                            }
                        }

                        override fun onProgress(message: String) {
                            if (SharedData.DEBUG) {
                                Log.d(TAG, "onProgress mute ")
                            }
                        }

                        // A failed mute only logs, and the pipeline stops here.
                        override fun onFailure(message: String) {
                            Log.d(TAG, "onFailure  mute ")
                        }

                        override fun onSuccess(message: String) {
                            if (SharedData.DEBUG) {
                                Log.d(TAG, "onSuccess mute ")
                            }
                            try {
                                val videoThumb = CommonUtils.saveToInternalStorage(true)!!.toString()

                                // Camera 0 recordings, not from the gallery, are mirrored before
                                // the filter and overlay steps.
                                if (currentCameraId == 0 && !isFromGallery) {
                                    val mirroredVideoPath =
                                        CommonUtils.saveToInternalStorage(true)!!.toString()
                                    frontCameraMirror(
                                        destinationPath,
                                        mirroredVideoPath,
                                        isFromSaving,
                                        imagePath,
                                        videoThumb
                                    )

                                } else {
                                    onReadyFinalVideo(
                                        destinationPath,
                                        filterConfig.currentConfig,
                                        imagePath,
                                        videoThumb,
                                        isFromSaving
                                    )
                                }
                            } catch (e: Exception) {
                                if (SharedData.DEBUG) {
                                    Log.d(TAG, "onSuccess mute Exception")
                                    e.printStackTrace()
                                }

                            }
                        }

                        override fun onFinish() {

                        }
                    }
                )

            } catch (e: FFmpegCommandAlreadyRunningException) {

                if (SharedData.DEBUG) {
                    Log.e(TAG, "FFmpegCommandAlreadyRunningException in muteVideo")
                }
            }
        } else {
            // Not muted, so no FFmpeg step here. Compressed output is read from the
            // MediaController cache file and may be mirrored. Uncompressed input goes straight to
            // onReadyFinalVideo, and that branch never mirrors.
            if (isCompressed) {
                if (currentCameraId == 0 && !isFromGallery) {
                    val mirroredVideoPath =
                        CommonUtils.saveToInternalStorage(true)!!.toString()
                    frontCameraMirror(
                        MediaController.cachedFile.toString(),
                        mirroredVideoPath,
                        isFromSaving,
                        imagePath,
                        destinationPath
                    )

                } else {
                    onReadyFinalVideo(
                        MediaController.cachedFile.toString(),
                        filterConfig.currentConfig,
                        imagePath,
                        destinationPath,
                        isFromSaving
                    )
                }

            } else {
                val currentterConfig: String = filterConfig.currentConfig
                onReadyFinalVideo(
                    videoPath,
                    currentterConfig,
                    imagePath,
                    CommonUtils.saveToInternalStorage(true)!!.toString(),
                    isFromSaving
                )
            }

        }
    }

    /**
     * Scales the PNG to videoWidth x videoHeight and overlays it on every frame at the top-left
     * corner, re-encoding with libx264 at CRF 23. FFmpeg reports through the handler callbacks, so
     * the path returned at once may not hold the finished file yet; the follow-up work lives in
     * onSuccess.
     */
    private fun onApplyStickerOnVideo(
        videoPath: String,
        imagePath: String,
        destinationPath: String,
        isFromSaving: Boolean
    ): String {

        val cmd = arrayOf(
            "-threads",
            "0",
            "-i",
            videoPath,
            "-i",
            imagePath,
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

        val ffmpeg = FFmpeg.getInstance(this)
        try {
            ffmpeg.execute(
                cmd,
                object : ExecuteBinaryResponseHandler() {
                    override fun onStart() {
                        if (SharedData.DEBUG) {
                            Log.d(TAG, "onStart onApplyStickerOnVideo ")
                        }
                    }

                    override fun onProgress(message: String) {
                        if (SharedData.DEBUG) {
                            Log.d(TAG, "onProgress onApplyStickerOnVideo ")
                        }
                    }

                    // On failure the progress dialog closes and an error toast appears; nothing is
                    // posted.
                    override fun onFailure(message: String) {
                        if (SharedData.DEBUG) {
                            Log.d(TAG, "onFailure onApplyStickerOnVideo ")
                        }
                        dismissDialog()
                        oopsSomethingWentWrong()
                    }

                    override fun onSuccess(message: String) {
                        if (SharedData.DEBUG) {
                            Log.d(TAG, "onSuccess onApplyStickerOnVideo ")
                        }

                        // The first frame of the finished file becomes the JPEG thumbnail. The
                        // file is then saved or posted depending on the flag.
                        try {
                            var mediaMetadataRetriever = MediaMetadataRetriever()
                            mediaMetadataRetriever.setDataSource(destinationPath)
                            var mVideoBitmap: Bitmap = mediaMetadataRetriever.getFrameAtTime();

                            media_thumb = getImage(mVideoBitmap)
                            media_file = destinationPath;
                            if (isFromSaving) {
                                savePostToPersonalClub(destinationPath, false, isFromSaving)
                            } else {
                                postPhoto()
                            }

                        } catch (e: Exception) {
                            if (SharedData.DEBUG) {
                                Log.d(TAG, "Exception onApplyStickerOnVideo ")
                                e.printStackTrace()
                            }

                        }

                    }

                    override fun onFinish() {

                    }
                }
            )
        } catch (e: FFmpegCommandAlreadyRunningException) {
            // Handle if FFmpeg is already running
            Log.d(TAG, "FFmpegCommandAlreadyRunningException onApplyStickerOnVideo ");
        }
        return destinationPath
    }

    /**
     * hflip mirrors every frame and the rotate tag is set to 0. On success the source file is
     * deleted and the mirrored file goes to onReadyFinalVideo; on failure the chain stops after
     * logging.
     */
    fun frontCameraMirror(
        sourcePath: String,
        finalPath: String,
        isFromSaving: Boolean,
        imagepath: String,
        destinationPath: String
    ) {

        val cmd = arrayOf(
            "-i", sourcePath,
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
        val ffmpeg = FFmpeg.getInstance(this)
        try {
            ffmpeg.execute(
                cmd,
                object : ExecuteBinaryResponseHandler() {
                    override fun onStart() {
                        if (SharedData.DEBUG) {
                            Log.d(TAG, "onStart frontCameraMirror")
                        }
                    }

                    override fun onProgress(message: String) {
                        if (SharedData.DEBUG) {
                            Log.d(TAG, "onProgress frontCameraMirror")
                        }
                    }

                    override fun onFailure(message: String) {
                        if (SharedData.DEBUG) {
                            Log.d(TAG, "onFailure frontCameraMirror")
                        }
                    }

                    override fun onSuccess(message: String) {
                        if (SharedData.DEBUG) {
                            Log.d(TAG, "onSuccess frontCameraMirror")
                        }
                        val oldFile = File(sourcePath)
                        if (oldFile.exists()) {
                            if (oldFile.delete()) {
                                Log.e(TAG, "file Deleted :" + sourcePath)
                            } else {
                                Log.e(TAG, "file not Deleted :" + sourcePath)
                            }
                        }
                        onReadyFinalVideo(
                            finalPath,
                            filterConfig.currentConfig,
                            imagepath,
                            destinationPath,
                            isFromSaving
                        )

                    }

                    override fun onFinish() {

                    }
                }
            )

        } catch (e: FFmpegCommandAlreadyRunningException) {
            // Handle if FFmpeg is already running
            if (SharedData.DEBUG) {
                Log.d(TAG, "frontCameraMirror onApplyStickerOnVideo ")
            }
        }
    }

    /**
     * A case-insensitive membership test that also removes the first match from the list it was
     * given.
     */
    private fun contains(mySelectedClub: MutableList<String>, item: String): Boolean {
        val localListIterator = mySelectedClub.listIterator()
        while (localListIterator.hasNext()) {
            if (item.equals(localListIterator.next(), ignoreCase = true)) {
                localListIterator.remove()
                return true
            }
        }
        return false
    }

    /**
     * Asks the image surface for its rendered, filtered result. That bitmap replaces
     * originalBitmap, with the previous one recycled, so the composition that follows uses the
     * filtered pixels.
     */
    internal fun onFinalBitmapLoaded(isFromSaving: Boolean) {
        try {
            val imageGLSurfaceView = findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)
            if (imageGLSurfaceView != null) {
                imageGLSurfaceView.getResultBitmap(object : ImageGLSurfaceView.QueryResultBitmapCallback {
                    override fun get(bmp: Bitmap?) {
                        originalBitmap?.recycle()
                        originalBitmap = bmp
                        // Saving composes the overlays, writes a JPEG and compresses it into a new
                        // media file, which getCompressImage then has the media scanner pick up.
                        // Posting goes to postPhoto, which does its own composition.
                        if (isFromSaving) {
                            val newBitmap = drawStickerAndLine()
                            if (newBitmap != null) {
                                val stickerImagePath = getImage(newBitmap)
                                if (stickerImagePath != null) {
                                    val imagePath =
                                        MathUtils.getOutputMediaFile(
                                            this@ChatCameraPreviewActivity,
                                            false
                                        )!!.toString()
                                    getCompressImage(stickerImagePath, imagePath, true)
                                }
                            }
                        } else {
                            postPhoto()
                        }
                    }
                })
            }

        } catch (e: Exception) {
            Timber.e(e)
        }

    }

    /**
     * Photos are composed here. Both kinds then open ChatActivity with the chat details, the file
     * and its size, and close this screen with the confirm result.
     */
    private fun postPhoto() {
        Log.v(
            "image_height_width",
            ImageAspectHeight.toString() + " Sicker::(" + ImageWidth + " x " + ImageHeight + " (video:h:" + videoHeight + "," + videoWidth + ")"
        )
        if (SharedData.IS_PHOTO) {
            media_file = getPostingData()
            media_thumb = ""
        }
        // Without a media file nothing is sent and the activity stays open.
        if (media_file == null) {
            return
        }
        Intent(this, ChatActivity::class.java).setAction("com.chatActivity.finished")

        // ChatActivity receives the selected thread as a Parcelable and the file path. Videos also
        // get the thumbnail, and the size comes from the image or video fields.
        val intent = Intent(this, ChatActivity::class.java)
        intent.putExtra(
            "chat_info",
            SharedData.selectedChatThreadDetails as Parcelable?
        )
        intent.putExtra("media_file", media_file)

        if (SharedData.IS_PHOTO) {
            intent.putExtra(
                "width",
                ImageWidth
            )
            intent.putExtra(
                "height",
                ImageHeight
            )
        } else {
            intent.putExtra(
                "media_thumb",
                media_thumb
            )
            intent.putExtra(
                "width",
                videoWidth
            )
            intent.putExtra(
                "height",
                videoHeight
            )
        }
        // The dialog closes, ChatActivity starts, and 900 is returned so isResultConfirm is true
        // for the caller.
        dismissDialog()
        startActivity(intent)
        val intent2 = Intent()
        intent2.putExtra(RESPONSE_CODE_ARG, 900)
        setResult(Activity.RESULT_OK, intent2)
        finish()
    }

    /**
     * A positive value starts the upload service. From Android O a background app must start it
     * with startForegroundService, and the shared flag records that it was started that way.
     */
    private fun onDBUpdate(longNumber: Long) {
        SharedData.IS_POSTING_IN_PROGRESS = false

        if (longNumber > 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val foreground = Foreground.get()
                if (foreground.isBackground) {
                    SharedData.IS_COMING_FROM_BACKGROUND = true
                    startForegroundService(Intent(this, MediaUploadService::class.java))
                    return
                }
            }
            startService(Intent(this, MediaUploadService::class.java))
        }
    }

    private fun onDBError(paramThrowable: Throwable) {
        paramThrowable.printStackTrace()
    }

    /**
     * Composes the overlays, writes them as a JPEG and compresses that into a new internal file.
     * Returns that path, or null when composition failed.
     */
    private fun getPostingData(): String? {

        val newBitmap = drawStickerAndLine()
        var postingPhoto: String? = null
        if (newBitmap != null) {
            val stickerImagePath = getImage(newBitmap)!!
            postingPhoto = getCompressImage(
                stickerImagePath,
                CommonUtils.saveToInternalStorage(false)!!.toString(), false
            )
        }
        return postingPhoto
    }

    /**
     * Draws the geo sticker, the drawing and the MotionView stickers onto a full-screen canvas. It
     * crops that canvas to where the image surface sits, scales the crop to the image size, and
     * lays it over the filtered image. Returns null when there is no image, and keeps whatever was
     * built so far when a later step throws.
     */
    private fun drawStickerAndLine(): Bitmap? {
        var newBitmap: Bitmap? = null
        var resultBitmap = getCompressAndResizeBitmap()

        val originalPhotoViewHeight = screenHeight
        // data is the gap between the physical screen and the main layout, e.g. 2340 - 2214 = 126.
        // Surface positions are measured from the screen top, so subtracting it moves them into
        // canvas coordinates.
        val dp = findViewById<ConstraintLayout>(R.id.mainLayout).measuredHeight
        // offset between the screen height and the main layout height
        val data = originalPhotoViewHeight - dp
        try {
            // With no working bitmap, the GL handler's current result is used instead.
            if (resultBitmap == null) {
                val imageHandler: CGEImageHandler? =
                    findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView).imageHandler
                if (imageHandler != null) {
                    resultBitmap = imageHandler.resultBitmap
                } else return newBitmap

            }
            if (resultBitmap == null) {
                return newBitmap
            }

            // Refreshes ImageWidth, ImageHeight and ImageAspectHeight from the image being
            // composed, before the portrait or landscape test below.
            imageScreenWidthHeight(resultBitmap)

            var croppedBitmap: Bitmap? = null
            val canvas = Canvas()
            val imageWithTextAndStickerBitmap = Bitmap
                .createBitmap(screenWidth, this.screenHeight, Bitmap.Config.ARGB_8888) ?: return newBitmap
            canvas.setBitmap(imageWithTextAndStickerBitmap)
            // Page 0 of the pager adds no geo sticker.
            currentPage = findViewById<UltraViewPager>(R.id.slidingStickersViewPager).currentItem
            if (currentPage != 0) {
                try {
                    // Glide's submit().get() blocks until the sticker image is loaded. Any failure
                    // is printed and the geo sticker is left out.
                    val mainBitmap = Glide.with(this).asBitmap()
                        .load(slidingStickersAdapter?.getUrlAtPosition(currentPage))
                        .submit(screenWidth, this.screenHeight).get()
                    val bitmap = Bitmap.createScaledBitmap(mainBitmap, screenWidth, this.screenHeight, false)
                    if (mainBitmap != bitmap) {
                        mainBitmap.recycle()
                    }
                    canvas.drawBitmap(bitmap, ((canvas.width - bitmap.width) / 2).toFloat(), ((canvas.height - bitmap.height) / 2).toFloat(), Paint())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            try {
                // The drawing is drawn before the stickers, so stickers end up above the pen
                // strokes in the photo.
                if (findViewById<SmoothDrawView>(R.id.smoothDrawView).bitmap != null) {
                    canvas.drawBitmap(findViewById<SmoothDrawView>(R.id.smoothDrawView).bitmap, Matrix(), Paint())
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (findViewById<MotionView>(R.id.motionView).getImageWithSticker(resultBitmap) != null) {
                canvas.drawBitmap(findViewById<MotionView>(R.id.motionView).getImageWithSticker(resultBitmap), Matrix(), Paint())
            }
            // Where the image surface sits on screen, for the crops below.
            val imageGLSurfaceViewCoordinates = IntArray(2)
            findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView).getLocationOnScreen(imageGLSurfaceViewCoordinates)
            imageGLSurfaceViewXcordinataes = imageGLSurfaceViewCoordinates[0]
            imageGLSurfaceViewYcordinataes = imageGLSurfaceViewCoordinates[1]
            val resultBitmapWithText: Bitmap?
            if (isFromGallery) {
                // Gallery images go through the same three cases as in displayImage. newHeight is
                // the image height at screen width, and newHeightOfBitmap is the image width at
                // screen height, e.g. 2340 * 1000 / 3000 = 780 for a 1000 x 3000 image.
                val newHeight = screenWidth * resultBitmap.height / resultBitmap.width
                val newHeightOfBitmap = this.screenHeight * resultBitmap.width / resultBitmap.height
                when {
                    imageAspectRation > screenAspectRation -> {
                        resultBitmapWithText = if (ImageWidth < ImageHeight) {
                            croppedBitmap = Bitmap.createBitmap(
                                imageWithTextAndStickerBitmap,
                                imageGLSurfaceViewXcordinataes,
                                imageGLSurfaceViewYcordinataes - data,
                                newHeightOfBitmap,
                                this.screenHeight
                            ) ?: throw NullPointerException()
                            Bitmap.createScaledBitmap(croppedBitmap, resultBitmap.width, resultBitmap.height, false)
                        } else {
                            croppedBitmap = Bitmap.createBitmap(
                                imageWithTextAndStickerBitmap,
                                imageGLSurfaceViewXcordinataes,
                                imageGLSurfaceViewYcordinataes - data,
                                screenWidth,
                                ImageAspectHeight
                            ) ?: throw NullPointerException()
                            Bitmap.createScaledBitmap(croppedBitmap, resultBitmap.width, resultBitmap.height, false)
                        }
                    }
                    imageAspectRation == screenAspectRation -> {
                        croppedBitmap = Bitmap.createBitmap(
                            imageWithTextAndStickerBitmap,
                            imageGLSurfaceViewXcordinataes,
                            0,
                            screenWidth,
                            this.screenHeight
                        ) ?: throw NullPointerException()
                        resultBitmapWithText = Bitmap.createScaledBitmap(croppedBitmap, resultBitmap.width, resultBitmap.height, false)
                    }
                    else -> resultBitmapWithText = if (ImageWidth < ImageHeight) {
                        croppedBitmap = imageWithTextAndStickerBitmap
                        if (imageGLSurfaceViewYcordinataes > data) {
                            croppedBitmap = Bitmap.createBitmap(
                                imageWithTextAndStickerBitmap,
                                imageGLSurfaceViewXcordinataes,
                                imageGLSurfaceViewYcordinataes - data,
                                screenWidth,
                                newHeight
                            )
                        }
                        croppedBitmap ?: throw NullPointerException()
                        Bitmap.createScaledBitmap(croppedBitmap, resultBitmap.width, resultBitmap.height, false)
                    } else {
                        croppedBitmap = imageWithTextAndStickerBitmap
                        if (imageGLSurfaceViewYcordinataes > data) {
                            croppedBitmap = Bitmap.createBitmap(
                                imageWithTextAndStickerBitmap,
                                imageGLSurfaceViewXcordinataes,
                                imageGLSurfaceViewYcordinataes - data,
                                screenWidth,
                                ImageAspectHeight
                            )
                        }
                        croppedBitmap ?: throw NullPointerException()
                        Bitmap.createScaledBitmap(croppedBitmap, resultBitmap.width, resultBitmap.height, false)
                    }
                }
            } else {
                // Camera captures: portrait scales the whole canvas to the image size plus data in
                // height. Landscape crops ImageAspectHeight rows starting at the surface's top.
                resultBitmapWithText = if (ImageWidth < ImageHeight) {
                    Bitmap.createScaledBitmap(imageWithTextAndStickerBitmap, resultBitmap.width, resultBitmap.height + data, false)
                } else {
                    croppedBitmap = Bitmap.createBitmap(
                        imageWithTextAndStickerBitmap,
                        imageGLSurfaceViewXcordinataes,
                        imageGLSurfaceViewYcordinataes - data,
                        screenWidth,
                        ImageAspectHeight
                    )
                    croppedBitmap ?: throw NullPointerException()
                    Bitmap.createScaledBitmap(croppedBitmap, resultBitmap.width, resultBitmap.height, false)
                }
            }
            // The output is the image size for gallery media. Camera captures use the screen size,
            // with the sides swapped for landscape.
            newBitmap = if (isFromGallery) {
                Bitmap.createBitmap(
                    resultBitmap.width,
                    resultBitmap.height,
                    Bitmap.Config.ARGB_8888
                )
            } else {
                if (ImageWidth < ImageHeight) {
                    Bitmap.createBitmap(screenWidth, this.screenHeight, Bitmap.Config.ARGB_8888)
                } else {
                    Bitmap.createBitmap(this.screenHeight, screenWidth, Bitmap.Config.ARGB_8888)
                }
            }
            newBitmap ?: throw NullPointerException()
            // The filtered image goes first and the overlay on top, both at the origin.
            val canvas1 = Canvas(newBitmap)
            canvas1.drawBitmap(resultBitmap, Matrix(), Paint())
            if (resultBitmapWithText != null)
                canvas1.drawBitmap(resultBitmapWithText, Matrix(), Paint())
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return newBitmap
    }

    private fun getCompressAndResizeBitmap(): Bitmap? {
        // Returns the working bitmap as is; nothing is compressed or resized here.
        return originalBitmap ?: return null
    }

    /**
     * Builds the transparent overlay for video: the geo sticker from the pager page's drawing
     * cache, then the MotionView stickers, then the drawing. It crops that to the video area and
     * writes it as a PNG. Returns the path, or null when writing fails.
     */
    private fun getStickerAndImage(): String? {
        currentPage = findViewById<UltraViewPager>(R.id.slidingStickersViewPager).currentItem

        var bitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888)

        val originalVideoViewHeight = screenHeight
        val dp = findViewById<ConstraintLayout>(R.id.mainLayout).measuredHeight
        val data = originalVideoViewHeight - dp
        // getImageWithSticker is called with the first video frame.
        val mainImageNew = findViewById<MotionView>(R.id.motionView).getImageWithSticker(originalBitmap)
        var mainImageDraw: Bitmap? = null
        try {
            if (findViewById<SmoothDrawView>(R.id.smoothDrawView).bitmap != null) {
                mainImageDraw = findViewById<SmoothDrawView>(R.id.smoothDrawView).bitmap
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        bitmap ?: throw NullPointerException()

        val c = Canvas(bitmap)

        if (currentPage != 0) {
            try {
                // The page view's drawing cache is kept in customStickerBitmap so clearObjects can
                // recycle it, and it is centred on the canvas.
                if (slidingStickersAdapter?.count != 0) {
                    val myImage = slidingStickersAdapter?.getMyImage(currentPage)
                    myImage?.buildDrawingCache()
                    customStickerBitmap = myImage?.drawingCache
                    if (customStickerBitmap != null) {
                        c.drawBitmap(customStickerBitmap!!, ((c.width - customStickerBitmap!!.width) / 2).toFloat(), ((c.height - customStickerBitmap!!.height) / 2).toFloat(), Paint())
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // For video the drawing goes on top of the stickers, the reverse of the photo order in
        // drawStickerAndLine.
        mainImageNew?.let { c.drawBitmap(it, Matrix(), Paint()) }
        mainImageDraw?.let { c.drawBitmap(it, Matrix(), Paint()) }

        val videoGLSurfaceViewCoordinates = IntArray(2)
        findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView).getLocationOnScreen(videoGLSurfaceViewCoordinates)
        videoPlayerGLSurfaceViewXcordinataes = videoGLSurfaceViewCoordinates[0]
        videoPlayerGLSurfaceViewYcordinataes = videoGLSurfaceViewCoordinates[1]

        if (isFromGallery) {
            // Gallery video: when the surface top minus data is above the canvas top, the crop
            // starts at row 0. Otherwise it starts at that offset, as long as the video height
            // still fits on the canvas. The result is then scaled to the video's own size.
            if (videoPlayerGLSurfaceViewYcordinataes - data + videoAspectHeight <= bitmap.height && videoPlayerGLSurfaceViewYcordinataes - data < 0) {
                bitmap = Bitmap.createBitmap(bitmap, videoPlayerGLSurfaceViewXcordinataes, 0, screenWidth, videoAspectHeight)
            } else if (videoPlayerGLSurfaceViewYcordinataes - data + videoAspectHeight <= bitmap.height) {
                bitmap = Bitmap.createBitmap(bitmap, videoPlayerGLSurfaceViewXcordinataes, videoPlayerGLSurfaceViewYcordinataes - data, screenWidth, videoAspectHeight)
            }
            bitmap = Bitmap.createScaledBitmap(bitmap!!, videoWidth, videoHeight, false)
        } else {
            try {
                // Camera video: landscape crops at the surface's position and portrait from the
                // top, both videoAspectHeight rows tall. A crop that falls outside the canvas is
                // printed and the uncropped canvas is used.
                bitmap = if (videoWidth > videoHeight) {
                    // landscape video
                    Bitmap.createBitmap(bitmap, videoPlayerGLSurfaceViewXcordinataes, videoPlayerGLSurfaceViewYcordinataes - data, screenWidth, videoAspectHeight)
                } else {
                    //portrait video
                    Bitmap.createBitmap(bitmap, 0, 0, screenWidth, videoAspectHeight)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        if (bitmap == null) {
            return ""
        }
        return getStickerAndImagePathForVideo(bitmap)
    }

    /**
     * PNG keeps the alpha channel, so the FFmpeg overlay covers only the places where something
     * was drawn.
     */
    private fun getStickerAndImagePathForVideo(newBitmap: Bitmap): String? {
        val imageFile = CommonUtils.saveToInternalStorage(false)
        return try {
            if (imageFile == null) {
                throw NullPointerException()
            }
            val fos = FileOutputStream(imageFile)
            newBitmap.compress(Bitmap.CompressFormat.PNG, 0 /*ignored for PNG*/, fos)
            fos.flush()
            fos.close()
            imageFile.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    /**
     * JPEG at quality 100 to a fresh internal file, used for thumbnails and photo composites. The
     * alpha channel is dropped. Returns null when no file could be created or the write failed.
     */
    fun getImage(newBitmap: Bitmap): String? {
        val imageFile = CommonUtils.saveToInternalStorage(false)
        return try {
            if (imageFile == null) {
                throw NullPointerException()
            }
            val fos = FileOutputStream(imageFile)
            newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)
            fos.flush()
            fos.close()
            imageFile.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }

    }

    /**
     * Compresses the composite into the destination. When saving, it asks the media scanner to
     * index the file so it shows in the gallery, and it always returns the destination path.
     */
    private fun getCompressImage(source: String, destination: String, isFromSaving: Boolean): String {
        compressImage(source, destination, mediaHeight, mediaWidth)
        if (isFromSaving) {
            MediaScannerConnection.scanFile(this, arrayOf(destination), arrayOf("image/jpg"), null)
        }

        return destination
    }

    /**
     * Reads the whole file into memory, lets CommonUtils decode it for the given size, and writes
     * it as JPEG at quality 90. Errors are printed, and the destination may then be missing or
     * partial.
     */
    fun compressImage(path: String, destination: String, width: Int, height: Int) {
        val f = File(path)
        val compressedImage = File(destination)
        val inputStream: InputStream
        try {
            inputStream = FileInputStream(f)
            val buf = ByteArray(inputStream.available())
            inputStream.read(buf, 0, buf.size)
            inputStream.close()
            val bmp = CommonUtils.getBitmap(buf, width, height)
            val out = FileOutputStream(compressedImage)
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out)
            out.close()
            out.flush()
            bmp.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Only saving a video reaches SaveFilePresenter; photos are saved through getCompressImage.
     */
    fun savePostToPersonalClub(media_file: String, isPhoto: Boolean, isFromSaving: Boolean) {
        if (isFromSaving && !isPhoto) {
            SaveFilePresenter(this, media_file, true, false, true).start()
        }

    }

    /**
     * videoAspectHeight = screenWidth * videoHeight / videoWidth, e.g. 1080 * 1280 / 720 = 1920; a
     * videoWidth of 0 would throw. The sticker and drawing layers stay full screen, and the
     * MotionView gets the video size.
     */
    private fun videoScreenWidthHeight() {
        videoAspectHeight = screenWidth * videoHeight / videoWidth

        val mainFrameLayout = findViewById<MotionView>(R.id.motionView)
        val mainFrameParam = mainFrameLayout.layoutParams
        if (mainFrameParam != null) {
            mainFrameParam.width = screenWidth
            mainFrameParam.height = screenHeight
        }
        val mainSmoothDraw = findViewById<SmoothDrawView>(R.id.smoothDrawView)
        val mainSmoothDrawParam = mainSmoothDraw.layoutParams
        if (mainSmoothDrawParam != null) {
            mainSmoothDrawParam.width = screenWidth
            mainSmoothDrawParam.height = screenHeight
        }

        findViewById<MotionView>(R.id.motionView).videoScreenWidthHeight(videoWidth, videoHeight, videoAspectHeight)
    }

    /**
     * Toggles the player volume between 0 and 1 and swaps the icon. It does not touch
     * isVideoMuted, so the saved or posted file keeps its audio.
     */
    private fun onClickOnVolumeMuteUnmute() {
        val volumeView = findViewById<View>(R.id.muteUnmuteVideo) as ImageView?
        volumeView?.setOnClickListener { v ->
            if (!isFinishing) {
                // Skipped while finishing, and when the surface is not in the layout.
                val videoGLSurfaceView = findViewById<VideoPlayerGLSurfaceView?>(R.id.videoGLSurfaceView)
                if (videoGLSurfaceView != null) {
                    if (videoGLSurfaceView.isMute) {
                        (v as ImageView).setImageResource(R.drawable.sound_gif)
                        videoGLSurfaceView.setVolume(1f, 1f)
                    } else {
                        (v as ImageView).setImageResource(R.drawable.mute_gif)
                        videoGLSurfaceView.setVolume(0f, 0f)
                    }
                }
            }
        }
    }

    /**
     * With a navigation bar, the spacer view takes its height so controls sit above it; without
     * one the spacer is removed.
     */
    private fun setUpNavigationBarMargins() {
        isNavigationBarPresent = CommonUtils.isNavigationBarPresent(this)
        if (isNavigationBarPresent) {
            val bottomPadding = CommonUtils.getBottomPadding(this)
            findViewById<View>(R.id.navBar)?.layoutParams?.height = bottomPadding
        } else {
            findViewById<View>(R.id.navBar)?.visibility = View.GONE
        }
    }

    /**
     * Sends a synthetic press and release at 0,0 so the target's touch listener runs as if it had
     * been tapped.
     */
    private fun performAutoTouch(v: View?) {
        v?.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0.5f, 5f, 0, 1f, 1f, 0, 0))
        v?.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0f, 0f, 0.5f, 5f, 0, 1f, 1f, 0, 0))
    }

    /**
     * Closes the innermost open panel by tapping its done button in code, in the order filter
     * adjustment, filter list, drawing. Only when none is open does back leave the screen.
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
     * Resets the shared capture flags, recycles the three owned bitmaps, empties the adapters and
     * releases the video surface for video.
     */
    private fun clearObjects() {
        if (SharedData.DEBUG) {
            Log.d(TAG, "Cleaning objects...")
        }
        SharedData.IS_CAPTURED = false
        SharedData.IS_PHOTO_TAKEN = false
        if (originalBitmap != null) {
            originalBitmap!!.recycle()
        }
        originalBitmap = null
        if (blurBitmap != null) {
            blurBitmap!!.recycle()
        }
        blurBitmap = null
        if (customStickerBitmap != null) {
            customStickerBitmap!!.recycle()
        }
        customStickerBitmap = null
        artFilterAdapter?.clearList()
        duoToneFilterAdapter?.clearList()
        filterIntensityAdapter?.clearList()
        drawColorListAdapter?.clearList()
        if (!SharedData.IS_PHOTO) {
            try {
                val videoView = findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)
                if (videoView != null) {
                    videoView.release()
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
     * Unregisters first so no further events arrive. Clearing isActivityRunning stops the
     * thumbnail loops at their next item, and clearObjects then frees the bitmaps.
     */
    override fun onDestroy() {
        if (SharedData.DEBUG) {
            Log.d(TAG, "onDestroy")
        }
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        isActivityRunning = false
        clearObjects()
        super.onDestroy()
    }

    /**
     * Pauses the video preview, if any, and displays a progress dialog
     *
     * @param text Text to be shown in progress dialog
     */
    private fun showProgressDialog(text: String?) {
        // Video playback is paused first. An empty or null text shows Please wait....
        try {
            if (!SharedData.IS_PHOTO) {
                val videoView = findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)
                if (videoView != null && videoView.player != null)
                    videoView.player!!.pause()
            }

            progressDialog = ProgressDialog(this)
            if (TextUtils.isEmpty(text))
                progressDialog!!.setMessage("Please wait...")
            else
                progressDialog!!.setMessage(text)
            progressDialog!!.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Dismisses a progress dialog if it is open
     */
    private fun dismissDialog() {
        // Closes the dialog only when it is showing, and only then clears the reference.
        try {
            if (progressDialog != null) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                    progressDialog = null
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * AsyncTask to compress selected video to required width
     * and height, then hand the result to muteVideo
     */
    @SuppressLint("StaticFieldLeak")
    inner class VideoCompressor(private val inputString: String, private val outputString: String, private val imagepath:String, private val isfromSaving:Boolean) : AsyncTask<String, Void, Boolean>() {

        override fun onPreExecute() {
            super.onPreExecute()
        }

        /**
         * Gallery videos are not compressed, and false tells muteVideo to use the original file.
         * Camera videos get width 1024 and height 576, or 1216 for tall videos.
         */
        override fun doInBackground(vararg params: String): Boolean? {
            if(isFromGallery) {
                return false
            } else {
                // Taller videos (height at least twice the width) get the larger target size
                var videowidth:Int = 1024
                // A 1080 x 2340 video gives a ratio of 2.17, so it takes the larger width; 1080 x
                // 1920 gives 1.78 and keeps 1024.
                val ratio = videoHeight.toFloat()/videoWidth.toFloat()
                if(ratio >= 2){
                    videowidth = 1216
                }
                // Only the parent directory of outputString is passed. muteVideo later reads the
                // compressed result from MediaController.cachedFile.
                return MediaController.getInstance().convertVideo(inputString, File(outputString).parentFile, videowidth, 576)
            }
        }

        /**
         * A fresh output path is allocated here, separate from the one given to the constructor,
         * and passed on as muteVideo's destination.
         */
        override fun onPostExecute(compressed: Boolean) {
            super.onPostExecute(compressed)
            val outputFile = CommonUtils.saveToInternalStorage(true)
            val outputString = outputFile!!.toString()
            muteVideo(inputString, outputString, compressed, isfromSaving, imagepath)
        }
    }

    /**
     * Carries the decoded sticker and whether it is an emoji from the io thread to
     * onStickerImageLoaded.
     */
    data class StickerBitmapModel(val isEmoji: Boolean, val bitmap: Bitmap?)

    /**
     * The remaining members are interface callbacks, and one private helper, with empty bodies.
     */
    private fun onFilteredImageReady(type: Int) {

    }

    override fun onEntitySelected(entity: MotionEntity?) {

    }

    override fun onDeleteMotionEntity(entity: MotionEntity) {

    }

    override fun onEntityDoubleTap(entity: MotionEntity) {

    }

    override fun onGeoLocationBasedStickerAPIFailure(error: String) {

    }
}
