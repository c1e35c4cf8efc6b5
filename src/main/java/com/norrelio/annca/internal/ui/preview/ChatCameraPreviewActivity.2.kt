package com.norrelio.annca.internal.ui.preview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException
import com.norrelio.R
import com.norrelio.adapter.DrawColorListAdapter
import com.norrelio.adapter.FilterAdapter
import com.norrelio.adapter.FilterIntensityAdapter
import com.norrelio.constants.SharedData
import com.norrelio.handler.CaptionActionsHandler
import com.norrelio.util.CommonUtils
import com.norrelio.view.GeoLocationBasedStickerView
import com.norrelio.widget.MotionView
import com.norrelio.widget.SmoothDrawView
import kotlinx.android.synthetic.main.activity_preview_copy.*

@SuppressLint("MissingPermission")
class ChatCameraPreviewActivity : AppCompatActivity(), FilterAdapter.OnFilterClickListener, FilterIntensityAdapter.OnIntensitySelectListener, MotionView.MotionViewCallback, DrawColorListAdapter.OnSelectColorListener, SmoothDrawView.DrawingViewCallback, GeoLocationBasedStickerView, CaptionActionsHandler.HandleCaptionDoneListener {

    private var artFilterAdapter: FilterAdapter? = null
    private var duoToneFilterAdapter: FilterAdapter? = null

    private var filterIntensityAdapter: FilterIntensityAdapter? = null

    private var drawColorListAdapter: DrawColorListAdapter? = null

    private var previewFilePath: String? = ""
    private var isComingFrom: String? = null
    var isPhoto: Boolean = true

    private var currentCameraId = 0

    private var isFromGallery = false

    // font style
    private lateinit var semiBold: Typeface

    // animations
    private var slideUp: Animation? = null
    // This is assigned only in onCreate; reading it earlier throws
    // UninitializedPropertyAccessException.
    lateinit var captionHandler: CaptionActionsHandler

    // These stay 0 until initScreenWidthHeight runs in onCreate.
    private var screenWidth = 0
    private var screenHeight = 0


    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        val decorView: View = window.decorView
        // Lay the content out behind the system bars
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_copy)
        // The label shows "Send to <name>" only when a chat thread is selected and its name is
        // non-null. Every other case shows "Send".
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
        loadBinaryFFMPEGLiberary()
        initScreenWidthHeight()

        if (SharedData.DEBUG) {
            Log.d(TAG, "onCreate")
            Log.d(TAG, "screenWidth=$screenWidth")
            Log.d(TAG, "screenHeight=$screenHeight")
        }

        slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up)


        setUpNavigationBarMargins()

        artFilterAdapter = FilterAdapter(this, this)

        artFilterRecyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        artFilterRecyclerView?.adapter = artFilterAdapter

        // This cast throws if the RecyclerView's animator is not a SimpleItemAnimator. Turning off
        // change animations stops notifyItemChanged from cross-fading the item.
        val artFilterItemAnimator = artFilterRecyclerView.itemAnimator as SimpleItemAnimator
        artFilterItemAnimator.supportsChangeAnimations = false

        duoToneFilterAdapter = FilterAdapter(this, this)

        duoToneFilterRecyclerView?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        duoToneFilterRecyclerView?.adapter = duoToneFilterAdapter

        val duoToneFilterItemAnimator = duoToneFilterRecyclerView.itemAnimator as SimpleItemAnimator
        duoToneFilterItemAnimator.supportsChangeAnimations = false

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

        initCGELib()

        registerFilterListener()

        // Missing extras fall back to 0, "" or false. previewFilePath and isComingFrom are
        // therefore never null after these lines, which the !! in the debug logs relies on.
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
        // A path counts as video only if it contains ".mp4" anywhere. For example, "clip.mp4"
        // gives video, while "photo.jpg" and the empty default give photo. The match is
        // case-sensitive, so ".MP4" is treated as a photo. The result is stored globally in
        // SharedData.IS_PHOTO and mirrored locally in isPhoto.
        SharedData.IS_PHOTO = filePath != null && !filePath.contains(".mp4")

        if (SharedData.IS_PHOTO) {
            isPhoto = true

            displayImage()
        } else {
            // The mute toggle is made visible only for video. The filter adapters are told about
            // video only on this branch.
            findViewById<ImageView>(R.id.muteUnmuteVideo)?.visibility = View.VISIBLE
            isPhoto = false

            artFilterAdapter?.setPhoto(isPhoto)

            duoToneFilterAdapter?.setPhoto(isPhoto)

            displayVideo(savedInstanceState)
        }


        // This must run after initScreenWidthHeight, because screenWidth and screenHeight are
        // passed as plain ints. Before that call both are still 0.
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

        setGlobalKeyBoardListener()

        // editing related activities
        motionView?.setMotionViewCallback(this)

        // The same ordering rule applies here: the sizes are copied in and stay 0 if this call
        // moves above initScreenWidthHeight.
        motionView?.initializeScreenWidthAndHeight(screenWidth, screenHeight)

        initDrawingView()
        // For Club Story
        showClubShareWithOption(SharedData.isFromClub)

        setUpSlidingGeoStickerPager()

        formLocationRequest()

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
            // The response handler is empty, so success or failure of the load is ignored. An
            // unsupported device is swallowed below, and the preview still opens.
            ffmpeg.loadBinary(object : LoadBinaryResponseHandler() {})
        } catch (e: FFmpegNotSupportedException) {
            // FFmpeg is not supported on this device; nothing to load
        }

    }

    @SuppressLint("NewApi")
    private fun initScreenWidthHeight() {
        val windowManager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val dm = DisplayMetrics()

        // getRealMetrics returns the full display size, including the system bar areas. This
        // matches the layout drawn behind those bars.
        windowManager.defaultDisplay.getRealMetrics(dm)

        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels
    }

    private fun setFontStyle() {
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

            // A club name equal to the story string, ignoring case, yields an empty label.
            // Otherwise the "ABC" placeholder in share_with_club is replaced with the club name.
            shareWithClubTV?.text = if (SharedData.clubName.equals(string, ignoreCase = true)) "" else resources.getString(R.string.share_with_club).replace("ABC", SharedData.clubName)

            // When opened from a club, the post button is resized to 80dp square.
            val params = findViewById<Button>(R.id.post)?.layoutParams

            params?.apply {
                width = CommonUtils.dpToPx(80)
                height = CommonUtils.dpToPx(80)
            }
        }
    }

    private fun initDrawingView() {
        smoothDrawView?.isClickable = false
        smoothDrawView?.setDrawingViewCallbackListener(this)
        drawVerticalSeekBar?.progress = 0
        smoothDrawView?.setColor(ContextCompat.getColor(this, R.color.default_color))
        // Drawn strokes vary between 2.5 and 10 in width. The seek bar starts at 0.
        smoothDrawView?.setMinStrokeWidth(2.5f)
        smoothDrawView?.setMaxStrokeWidth(10f)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled or failed results are dropped before the request code is checked.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode) {
            // Request code 100 passes the result intent to showLink, and that intent may be null.
            100 -> showLink(data)
        }
    }

    companion object {
        /**
         * This is the simple class name, used as the log tag for debug output.
         */
        private val TAG = ChatCameraPreviewActivity::class.java.getSimpleName()
    }
}
