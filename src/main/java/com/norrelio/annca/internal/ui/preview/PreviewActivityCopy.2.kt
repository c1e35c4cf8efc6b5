package com.norrelio.annca.internal.ui.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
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
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.github.hiteshsondhi88.libffmpeg.FFmpeg
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException
import com.norrelio.R
import com.norrelio.adapter.DrawColorListAdapter
import com.norrelio.adapter.FilterAdapter
import com.norrelio.adapter.FilterIntensityAdapter
import com.norrelio.constants.SharedData
import com.norrelio.handler.CaptionActionsHandler
import com.norrelio.util.CommonUtils
import com.norrelio.util.VerticalSeekBar
import com.norrelio.view.AutoFitEditText
import com.norrelio.view.GeoLocationBasedStickerView
import com.norrelio.widget.MotionView
import com.norrelio.widget.SmoothDrawView

import de.hdodenhof.circleimageview.CircleImageView
import java.io.IOException
import java.io.InputStream

import org.greenrobot.eventbus.EventBus
import org.wysaid.nativePort.CGENativeLibrary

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
class PreviewActivityCopy : AppCompatActivity() ,  FilterAdapter.OnFilterClickListener,
    FilterIntensityAdapter.OnIntensitySelectListener, MotionView.MotionViewCallback,
    DrawColorListAdapter.OnSelectColorListener,
    SmoothDrawView.DrawingViewCallback, GeoLocationBasedStickerView,
    CaptionActionsHandler.HandleCaptionDoneListener   {

    companion object {
        private val TAG = PreviewActivityCopy::class.java.simpleName
    }

    private var currentCameraId : Int  = 0
    private var previewFilePath : String = ""
    private var isFromGallery : Boolean = false
    private var isComingFrom : String?  = null
    private var screenWidth : Int = 0
    private var screenHeight : Int  = 0
    /**
     * Null until a link result arrives. An empty string means the user removed the link.
     */
    internal var linkUrl : String? = null
    private var slideUp: Animation? = null

    private var filterIntensityAdapter : FilterIntensityAdapter? = null
    private var artFilterAdapter : FilterAdapter? = null
    private var duoToneFilterAdapter : FilterAdapter? = null
    private var drawColorListAdapter : DrawColorListAdapter? = null
    internal var isPhoto = true
    /**
     * Assigned in onCreate after the media is shown. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit internal var captionHandler : CaptionActionsHandler
    lateinit private var semiBold : Typeface


    private fun setFontStyle(){
        // createFromAsset throws if this font file is absent from assets.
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
        val ffmpeg = FFmpeg.getInstance(this)
        try {
            // loadBinary reports through these callbacks. None of them records the outcome.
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

    private fun initScreenWidthHeight(){
        val windowService  = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var displayMetrics = DisplayMetrics()
        // getRealMetrics includes the system bar areas, matching the full-screen layout set above.
        windowService.defaultDisplay.getRealMetrics(displayMetrics)
        screenWidth = displayMetrics.widthPixels
        screenHeight = displayMetrics.heightPixels
    }

    override fun onCreate(savedInstanceState : Bundle?) {
        // Let the layout extend behind the status and navigation bars
        val decorView = window.decorView

        // These flags are set before super.onCreate and setContentView so the first layout already
        // extends behind the status and navigation bars.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview_copy)

        setFontStyle()
        loadBinaryFFMPEGLiberary()
        // This must run before captionHandler and motionView are given screenWidth and
        // screenHeight. Until then both are 0.
        initScreenWidthHeight()
        if (SharedData.DEBUG){
            Log.d(TAG,"onCreate")
            Log.d(TAG,"screenWidth=$screenWidth")
            Log.d(TAG,"screenHeight=$screenHeight")
        }

        slideUp = AnimationUtils.loadAnimation(this,
            R.anim.slide_up)


        setUpNavigationBarMargins()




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

        filterIntensityAdapter = FilterIntensityAdapter(this,this).apply {
            addItems(getIntensityFiltersList())

        }


        findViewById<RecyclerView>(R.id.filterIntensityRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@PreviewActivityCopy,LinearLayoutManager.HORIZONTAL, false)
            adapter = filterIntensityAdapter

        }
        (findViewById<RecyclerView>(R.id.filterIntensityRecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false


        drawColorListAdapter = DrawColorListAdapter(this,getColorList(),this)
        findViewById<RecyclerView>(R.id.drawColorListRecyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@PreviewActivityCopy,LinearLayoutManager.HORIZONTAL, false)
            adapter = drawColorListAdapter

        }
        (findViewById<RecyclerView>(R.id.drawColorListRecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false




        // The image callback is installed before displayImage or displayVideo, so it is in place
        // before any filter can request its images.
        initCGELib()
        registerFilterListener()

        // Missing extras fall back to 0, "" and false, so isComingFrom is never null after this
        // point.
        currentCameraId = intent?.extras?.getInt("currentCameraId") ?: 0
        previewFilePath = intent?.extras?.getString("file_path_arg") ?: ""
        isComingFrom = intent?.extras?.getString("coming_from") ?: ""
        isFromGallery = intent?.extras?.getBoolean("is_from_gallery", false) ?: false
        if(SharedData.DEBUG){
            Log.d(TAG,"****************************")
            Log.d(TAG,"previewFilePath=$previewFilePath")
            Log.d(TAG,"isComingFrom=$isComingFrom")
        }

        // Any path without ".mp4" anywhere in it counts as a photo. This includes an empty path,
        // so a missing file extra opens the photo branch.
        SharedData.IS_PHOTO = !previewFilePath.contains(".mp4")

        if(SharedData.IS_PHOTO) {
            isPhoto = true
            displayImage()
        }
        else
        {
            findViewById<ImageView>(R.id.muteUnmuteVideo)?.visibility = View.VISIBLE
            isPhoto = false
            // Only the video branch calls setPhoto, so in photo mode both filter adapters keep
            // their own default.
            artFilterAdapter?.setPhoto(isPhoto)
            duoToneFilterAdapter?.setPhoto(isPhoto)
            displayVideo(savedInstanceState)

        }


        captionHandler =  CaptionActionsHandler(this,findViewById<AutoFitEditText>(R.id.captionAutoFitEditText),
            findViewById<RecyclerView>(R.id.captionTextColorRecyclerView),findViewById<RecyclerView>(R.id.captionFontRecyclerView),
            findViewById<RelativeLayout>(R.id.captionLayout),findViewById<ImageView>(R.id.alignCaption),
            findViewById<ImageView>(R.id.captionGlowBtn),findViewById<ImageView>(R.id.captionBgColorBtn),findViewById<TextView>(R.id.captionDone),
            findViewById<CircleImageView>(R.id.selectedCaptionTextColor),findViewById<ImageView>(R.id.addCaption), findViewById<MotionView>(R.id.motionView),
            findViewById<ImageView>(R.id.deleteSticker),screenWidth,screenHeight,
            this)

        captionHandler.handleCaptionJob()

        setGlobalKeyBoardListener()


        findViewById<MotionView>(R.id.motionView)?.setMotionViewCallback(this)
        findViewById<MotionView>(R.id.motionView)?.initializeScreenWidthAndHeight(screenWidth,screenHeight)

        initDrawingView()

        // If user is from club, then show the club sharing text and enlarge the post button
        showClubShareWithOption(SharedData.isFromClub)

        /**
         * Start code for Geo Location based sticker
         * */
        setUpSlidingGeoStickerPager()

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

    private fun showClubShareWithOption(fromClub: Boolean) {
        if (fromClub) {
            val postButton = findViewById<Button>(R.id.post)
            val storyName = resources.getString(R.string.story)
            // No club text when the club is the story itself
            findViewById<TextView>(R.id.shareWithClub)?.text =
                if (SharedData.clubName.equals(storyName, true)) ""
                else resources.getString(R.string.share_with_club).replace("ABC", SharedData.clubName)
            // The post button becomes an 80dp square. Because this runs in onCreate, before the
            // first layout pass, the change applies without requestLayout.
            findViewById<Button>(R.id.post)?.layoutParams?.apply {
                width = CommonUtils.dpToPx(80)
                height = CommonUtils.dpToPx(80)
            }
        }
    }

    private fun initDrawingView() {
        // The drawing view starts out not clickable. The stroke width can range from 2.5 to 10,
        // and the seek bar starts at 0.
        findViewById<SmoothDrawView>(R.id.smoothDrawView)?.isClickable = false
        findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setDrawingViewCallbackListener(this)
        findViewById<VerticalSeekBar>(R.id.drawVerticalSeekBar)?.setProgress(0)
        findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setColor(ContextCompat.getColor(this, R.color.default_color))
        findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setMinStrokeWidth(2.5f)
        findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setMaxStrokeWidth(10.0f)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so any earlier link is kept.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        // Request code 100 returns the attached link
        if (requestCode == 100) {
            showLink(data)
        }
    }

    private fun showLink(data: Intent?) {
        // linkUrl is overwritten only when the result carries a "link" extra. An empty string
        // means the link was cleared and brings back the add icon. A null linkUrl leaves the icon
        // as it is.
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
            // EventBus throws if this object is already registered or declares no subscriber
            // methods. The exception is caught so onCreate carries on.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Supplies the filter library with bitmaps from the duo/ and lut/ asset folders
     * */
    private fun initCGELib() {
        CGENativeLibrary.setLoadImageCallback(object : CGENativeLibrary.LoadImageCallback {
            override fun loadImage(name: String?, arg: Any?): Bitmap? {
                if (SharedData.DEBUG) {
                    Log.d(TAG, "Loading file: $name")
                }
                val stream: InputStream
                try {
                    // Names starting with "duo_" are read from duo/. Every other name, including
                    // null, is read from lut/.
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
                    // A missing asset gives null to the filter library instead of throwing into
                    // native code.
                    return null
                }
                return BitmapFactory.decodeStream(stream)
            }

            override fun loadImageOK(bmp: Bitmap?, arg: Any?) {
                if (SharedData.DEBUG) {
                    Log.d(TAG, "Loading bitmap over, you can choose to recycle or cache")
                }
                // The bitmap is recycled as soon as the filter library reports it has been
                // consumed. A bitmap returned from loadImage must not be kept or reused elsewhere.
                bmp?.recycle()
            }
        }, null)
    }


}
