package com.norrelio.annca.internal.ui.preview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bq.markerseekbar.MarkerSeekBar
import com.norrelio.R
import com.norrelio.adapter.DrawColorListAdapter
import com.norrelio.adapter.FilterAdapter
import com.norrelio.adapter.FilterIntensityAdapter
import com.norrelio.handler.CaptionActionsHandler
import com.norrelio.model.filter.config.AdjustConfig
import com.norrelio.model.filter.config.AdjustConfigManager
import com.norrelio.model.filter.config.FilterConfig
import com.norrelio.model.filter.config.FilterIntensity
import com.norrelio.util.CommonUtils
import com.norrelio.util.VideoPlayerGLSurfaceView
import com.norrelio.view.AutoFitEditText
import com.norrelio.view.GeoLocationBasedStickerView
import com.norrelio.widget.MotionView
import com.norrelio.widget.SmoothDrawView
import com.norrelio.widget.entity.FirstNameEntityCopy
import com.norrelio.widget.entity.LocationEntity
import com.norrelio.widget.entity.MotionEntity
import com.norrelio.widget.entity.TextEntity
import com.norrelio.widget.entity.TimeEntity
import java.util.ArrayList
import org.wysaid.view.ImageGLSurfaceView

// Members used here but declared elsewhere in the class:
//   private val filterConfig: FilterConfig
//   private val seekBarListener: PreviewActivityCopy$seekBarListener$1
//   private val captionHandler: CaptionActionsHandler
//   fun showAllBasicControls(show: Boolean)
//   fun enableAllBasicControls()
//   private fun handleCaptionEntity(entity: TextEntity)
//   private fun enableMotionView(enable: Boolean)
//   private fun changeClockStickerStyle(entity: TimeEntity)
//   private fun changeLocationStickerTextColor(entity: LocationEntity)
//   private fun changeFirstNameStickerTextColor(entity: FirstNameEntityCopy)
//   private fun showDeleteStickerControl(show: Boolean)
//   fun showGeoLocationBasedStickerPager(visible: Boolean)
class PreviewActivityCopy : AppCompatActivity(),
    FilterAdapter.OnFilterClickListener, FilterIntensityAdapter.OnIntensitySelectListener,
    MotionView.MotionViewCallback, DrawColorListAdapter.OnSelectColorListener,
    SmoothDrawView.DrawingViewCallback, GeoLocationBasedStickerView,
    CaptionActionsHandler.HandleCaptionDoneListener {

    private var keyboardHeight: Int = 0
    private var screenHeight: Int = 0
    private var isCaptionSet: Boolean = false
    private var isCaptionGlobalRegistered: Boolean = false
    private var captionText:String = ""

    private var filterIntensityAdapter: FilterIntensityAdapter?=null
    private var blurBitmap:Bitmap?=null

    var isClicked:Boolean = false
    var isClickedOnCaption:Boolean = false
    var isPhoto: Boolean = true

    private fun initSeekBar(MAX_LEVEL:Int, MIN_LEVEL: Int, STEP_SIZE:Int) {
        val markerSeekBar = findViewById<MarkerSeekBar>(R.id.intensitySeekBar)
        // The listener is detached while max changes, then reattached before progress is set, so
        // only the progress assignment reaches seekBarListener.
        markerSeekBar?.setOnSeekBarChangeListener(null)
        // Integer division, so STEP_SIZE must be nonzero; for example 100, -100 and 1 give a range
        // of 200 and a middle value of 100.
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
                    // Warmth starts at 0 rather than the middle, and its stored intensity is used
                    // as progress without scaling.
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
                    // Fade and vignette also start at 0 and use the stored value as progress
                    // directly.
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

    private fun setOnIntensityChangeListener() {
        findViewById<MarkerSeekBar>(R.id.intensitySeekBar)?.setProgressAdapter(OnIntensityChangeListener())
    }

    private fun changeFilterIntensitySelectionStatus(position: Int, isChanged: Boolean) {
        filterIntensityAdapter?.setIsFilterChangedAt(position, isChanged)
    }

    private fun setIntensity(filterConfig: FilterConfig, progress: Float, isSetIntensity: Boolean) {
        // Config indices differ from the order of getIntensityFiltersList (warmth is 3 there but 7
        // here), and index 4 is never chosen.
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
        if (isPhoto){
            findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.setFilterIntensityForIndex(intensity, config.index, isSetIntensity)
        } else {
            findViewById<com.norrelio.util.VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)?.setFilterIntensity(intensity)
        }
    }

    private fun getIntensityFiltersList(): ArrayList<FilterIntensity> {
        // The order here fixes which row each adjustment occupies; it is not the order of
        // AdjustConfigManager indices.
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

    inner class OnIntensityChangeListener: MarkerSeekBar.ProgressAdapter {
        override fun getLabel(level: Int): String {
            // The label is centred on zero: with max 200, level 150 shows "50" and level 0 shows
            // "-100". The !! throws if the seek bar is absent.
            return (level + findViewById<MarkerSeekBar>(R.id.intensitySeekBar)?.let {
                (it.max / 2) * -1
            }!!).toString()
        }
    }

    private fun resetFilterAndIntensityOnImage() {
        filterConfig.resetToDefault()
        filterIntensityAdapter?.resetSelectionToDefault()
        // Only the image view gets the reset config; video is not refilted here.
        applyFilterOnImage(filterConfig.filterConfig)
    }

    private fun setWidthAndHeightOfBlurImageView(width:Int, height:Int){
        findViewById<ImageView>(R.id.fullScreenBackground)?.layoutParams.apply {
            this?.width = width
            this?.height = height
        }
    }

    fun applyBlur() {
        // Alpha 0 hides the stickers without removing them, and bringToFront puts the blurred
        // image over the other views.
        findViewById<MotionView>(R.id.motionView)?.alpha = 0.0F
        val fullScreenBackground = findViewById<ImageView>(R.id.fullScreenBackground)
        fullScreenBackground?.apply {
            setImageBitmap(blurBitmap)
            visibility = View.VISIBLE
            bringToFront()
        }
    }

    private fun revertBlur() {
        findViewById<MotionView>(R.id.motionView)?.alpha = 1F
        findViewById<ImageView>(R.id.fullScreenBackground)?.visibility = View.GONE
    }

    private fun applyFilterOnImage(filterConfig: String) {
        findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.setFilterWithConfig(filterConfig)
    }

    private fun applyFilterOnVideo(config:String) {
        findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView).setFilterWithConfig(config)
    }

    private fun setOnClickAttachLink() {
        findViewById<ImageView>(R.id.attackLink)?.setOnTouchListener(AttachLinkTouchListener(this))
    }

    private fun setGlobalKeyBoardListener() {
        // A new listener is added on every call and none is removed.
        findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.mainLayout)?.rootView?.viewTreeObserver?.addOnGlobalLayoutListener(object:ViewTreeObserver.OnGlobalLayoutListener{
            override fun onGlobalLayout() {
                val rect= Rect()
                findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.mainLayout)?.rootView?.getWindowVisibleDisplayFrame(rect)
                // This local shadows the screenHeight field, which is not updated here.
                val screenHeight=findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.mainLayout).height
                val keyBoardHeight=screenHeight-(rect.bottom-rect.top)
                // The keyboard counts as shown when more than 15% of the layout height is hidden;
                // with a height of 2000 and a visible frame of 1200, 800 exceeds 300.
                if(keyBoardHeight>0.15*screenHeight) changeKeyboardHeight(screenHeight,keyBoardHeight,true)
                else if(!isClickedOnCaption) changeKeyboardHeight(screenHeight,keyBoardHeight,false)
            }
        })
    }

    private fun changeKeyboardHeight(screenHeight:Int,keyboardHeight:Int,isShowing:Boolean){
        if(isShowing && isClickedOnCaption){
            val layoutParams=findViewById<RelativeLayout>(R.id.captionLayout).layoutParams
            // The caption layout is sized to the space above the keyboard, for example 2000 - 800
            // = 1200.
            layoutParams.height=screenHeight-keyboardHeight
            findViewById<RelativeLayout>(R.id.captionLayout)?.layoutParams=layoutParams
            // Stored for the caption height calculation, which runs on later layout passes.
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

    private fun calculateCaptionEditTextHeight() {
        // The flag keeps this listener from being added more than once; it is never removed.
        if (!isCaptionGlobalRegistered) {
            isCaptionGlobalRegistered = true
            findViewById<RecyclerView>(R.id.captionFontRecyclerView)?.viewTreeObserver?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Available height for the caption text is the layout height minus the
                    // keyboard, the font list, the done button and a fixed 45dp margin; for
                    // example 2000 - 800 - 150 - 120 - 45dp.
                    val calculatedHeight = screenHeight - keyboardHeight - findViewById<RecyclerView>(R.id.captionFontRecyclerView).measuredHeight - findViewById<TextView>(R.id.captionDone).layoutParams.height - CommonUtils.dpToPx(45)
                    captionHandler.setCaptionHeight(calculatedHeight)
                    val layoutParams = findViewById<AutoFitEditText>(R.id.captionAutoFitEditText).layoutParams

                    // Setting layoutParams triggers another layout pass and another call here, so
                    // the inequality check is what stops the loop; once isCaptionSet is true the
                    // height is left alone.
                    if (layoutParams.height != calculatedHeight && !isCaptionSet) {
                        layoutParams?.height = calculatedHeight
                        findViewById<AutoFitEditText>(R.id.captionAutoFitEditText)?.layoutParams = layoutParams
                    }
                }
            })
        }

    }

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

    override fun onCaptionDone() {
        // Both click flags are cleared first, so a later keyboard layout pass does not treat the
        // caption as still open.
        isClicked = false
        isClickedOnCaption = false
        this.revertBlur()
        enableAllBasicControls()
        showGeoLocationBasedStickerPager(true)
        showKeyBoard(false)
        enableMotionView(true)
        // The text is read before the caption layout is hidden.
        captionText= findViewById<AutoFitEditText>(R.id.captionAutoFitEditText)?.text.toString()
        showAllBasicControls(true)
        showCaptionLayout(false)
    }

    fun showKeyBoard(isShow: Boolean) {
        if (isShow){
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // SHOW_FORCED keeps the keyboard up until it is hidden explicitly through
            // showKeyBoard(false).
            inputMethodManager.showSoftInput(findViewById(R.id.captionAutoFitEditText),InputMethodManager.SHOW_FORCED)
        }
        else {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(findViewById<AutoFitEditText>(R.id.captionAutoFitEditText).windowToken, 0)
        }
    }

    /**
     * Called back by the caption handler; once true, the edit text height is no longer
     * recalculated.
     */
    override fun setCaptionHeightSet(isCaptionSet: Boolean) {
        this.isCaptionSet = isCaptionSet
    }

    override fun onEntitySingleTap(entity: MotionEntity) {
        // Entity types not listed here are ignored on tap.
        when{
            entity is TextEntity -> handleCaptionEntity(entity)
            entity is TimeEntity -> changeClockStickerStyle(entity)
            entity is LocationEntity -> changeLocationStickerTextColor(entity)
            entity is FirstNameEntityCopy -> changeFirstNameStickerTextColor(entity)
        }
    }

    override fun onTouchMotionView(isTouched: Boolean) {
        // While a sticker is being touched, only the delete control is offered.
        if (isTouched) {
            showDeleteStickerControl(true)
            showAllBasicControls(false)
        }
        else {
            showDeleteStickerControl(false)
            showAllBasicControls(true)
        }
    }


}
