package com.norrelio.annca.internal.ui.preview

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bq.markerseekbar.MarkerSeekBar
import com.norrelio.R
import com.norrelio.adapter.DrawColorListAdapter
import com.norrelio.adapter.FilterAdapter
import com.norrelio.adapter.FilterIntensityAdapter
import com.norrelio.handler.CaptionActionsHandler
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

class ChatCameraPreviewActivity :
    AppCompatActivity(),
    FilterAdapter.OnFilterClickListener,
    FilterIntensityAdapter.OnIntensitySelectListener,
    MotionView.MotionViewCallback,
    DrawColorListAdapter.OnSelectColorListener,
    SmoothDrawView.DrawingViewCallback,
    GeoLocationBasedStickerView,
    CaptionActionsHandler.HandleCaptionDoneListener {

    private var blurBitmap: Bitmap? = null
    private var filterIntensityAdapter: FilterIntensityAdapter? = null
    private var captionText = ""
    private var isCaptionGlobalRegistered = false
    private var isCaptionSet = false
    var isClicked = false
    var isClickedOnCaption = false
    private var keyboardHeight = 0
    private var screenHeight = 0
    var isPhoto = true

    private fun initSeekBar(max: Int, min: Int, progress: Int) {
        val intensitySeekBar = findViewById<MarkerSeekBar>(R.id.intensitySeekBar)
        // The listener is detached while max changes, so clamping of the old progress does not
        // reach seekBarListener. It is reattached before progress is set, so that final change
        // does notify it.
        intensitySeekBar?.setOnSeekBarChangeListener(null)
        // The third argument acts as a step, so this is the number of steps; integer division
        // drops any remainder and a step of 0 throws ArithmeticException. For example, max 100,
        // min -100 and step 2 give 100, with a midpoint of 50.
        val seekBarMax = (max - min) / progress
        intensitySeekBar?.max = seekBarMax
        val seekBarMidProgress = intensitySeekBar?.max?.div(2) ?: 0
        intensitySeekBar?.setOnSeekBarChangeListener(seekBarListener)
        // The first selected flag in this order wins. Brightness, contrast, saturation, exposure
        // and sharpen start at the midpoint until changed, then scale their stored fraction, so
        // 0.25 with 100 steps gives progress 25.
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
            // Warmth, fade and vignette start at 0, and once changed their stored intensity is
            // used as the progress itself, without scaling by seekBarMax.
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
        findViewById<MarkerSeekBar>(R.id.intensitySeekBar)?.setProgressAdapter(IntensityProgressAdapter())
    }

    private fun changeFilterIntensitySelectionStatus(position: Int, status: Boolean) {
        filterIntensityAdapter?.setIsFilterChangedAt(position, status)
    }

    private fun setIntensity(filterConfig: FilterConfig, intensity: Float, saveIntensity: Boolean) {
        // These indices follow the adjust config list, not the order of getIntensityFiltersList
        // (warmth is 3 there but 7 here). Index 4 is never chosen. With nothing selected, nothing
        // is applied.
        val adjustConfig = when {
            filterConfig.brightnessSelected -> AdjustConfigManager.getAdjustConfigList()[0]
            filterConfig.contrastSelected -> AdjustConfigManager.getAdjustConfigList()[1]
            filterConfig.saturationSelected -> AdjustConfigManager.getAdjustConfigList()[2]
            filterConfig.sharpenSelected -> AdjustConfigManager.getAdjustConfigList()[3]
            filterConfig.exposureSelected -> AdjustConfigManager.getAdjustConfigList()[5]
            filterConfig.vignetteSelected -> AdjustConfigManager.getAdjustConfigList()[6]
            filterConfig.warmthSelected -> AdjustConfigManager.getAdjustConfigList()[7]
            filterConfig.fadeSelected -> AdjustConfigManager.getAdjustConfigList()[8]
            else -> return
        }

        // The slider value is converted by the selected adjust config before it reaches either GL
        // view.
        val finalIntensity = adjustConfig.getActualIntensityFor(intensity)
        // Only the photo path passes the config index and saveIntensity. The video view receives
        // just the converted intensity.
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
     * Adapter positions follow this order, from brightness at 0 to vignette at 7.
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
     * The config is reset before it is applied, so the default filter string is the one rendered,
     * and the adapter selection is reset to match it.
     */
    private fun resetFilterAndIntensityOnImage() {
        filterConfig.resetToDefault()
        filterIntensityAdapter?.resetSelectionToDefault()
        applyFilterOnImage(filterConfig.filterConfig)
    }

    private fun setWidthAndHeightOfBlurImageView(width: Int, height: Int) {
        findViewById<ImageView>(R.id.fullScreenBackground)?.layoutParams?.let {
            it.width = width
            it.height = height
        }
    }

    internal fun applyBlur() {
        // Alpha hides the stickers but keeps them laid out, so revertBlur can show them again
        // unchanged.
        findViewById<MotionView>(R.id.motionView)?.alpha = 0f
        findViewById<ImageView>(R.id.fullScreenBackground)?.let {
            it.setImageBitmap(blurBitmap)
            it.visibility = View.VISIBLE
            it.bringToFront()
        }
    }

    private fun revertBlur() {
        findViewById<MotionView>(R.id.motionView)?.alpha = 1f
        findViewById<ImageView>(R.id.fullScreenBackground)?.visibility = View.GONE
    }

    private fun applyFilterOnImage(config: String) {
        findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.setFilterWithConfig(config)
    }

    private fun applyFilterOnVideo(config: String) {
        // Unlike the image path, a missing video view throws here instead of being skipped.
        findViewById<VideoPlayerGLSurfaceView>(R.id.videoGLSurfaceView)!!.setFilterWithConfig(config)
    }

    private fun setOnClickAttachLink() {
        findViewById<ImageView>(R.id.attackLink)?.setOnTouchListener(AttachLinkTouchListener(this))
    }

    //    region keyboard
    private fun setGlobalKeyBoardListener() {
        findViewById<ConstraintLayout>(R.id.mainLayout)?.rootView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val rect = Rect()
                val mainLayout = findViewById<ConstraintLayout>(R.id.mainLayout)
                mainLayout?.rootView?.getWindowVisibleDisplayFrame(rect)
                // This local is the layout's height and shadows the screenHeight field, which is
                // not updated here.
                val screenHeight: Int = mainLayout!!.height
                // This is the layout height minus the visible frame height. For example, a 2000 px
                // layout with a 1400 px visible frame gives 600, above the 300 threshold, so the
                // keyboard counts as shown.
                val keypadHeight: Int = screenHeight - (rect.bottom - rect.top)
                // A visible frame smaller than the layout by over 15% means the soft keyboard is shown
                if (keypadHeight > screenHeight * 0.15) {
                    changeKeyboardHeight(screenHeight, keypadHeight, true)
                } else {
                    // While a caption tap is pending, layout passes without the keyboard are
                    // ignored.
                    if (!isClickedOnCaption) {
                        changeKeyboardHeight(screenHeight, keypadHeight, false)
                    }
                }
            }
        })
    }

    private fun changeKeyboardHeight(screenHeight: Int, keyBoardHeight: Int, show: Boolean) {
        // The caption layout shrinks to the space above the keyboard. keyboardHeight is stored for
        // the edit text sizing listener.
        if (show && isClickedOnCaption) {
            val captionLayout = findViewById<RelativeLayout>(R.id.captionLayout)
            val layoutParams: ViewGroup.LayoutParams = captionLayout!!.layoutParams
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
            // Every path except an open caption restores sticker alpha, undoing applyBlur.
            findViewById<MotionView>(R.id.motionView)!!.alpha = 1f
        }
    }

    private fun calculateCaptionEditTextHeight() {
        // This guard keeps the layout listener from being added more than once.
        if (!isCaptionGlobalRegistered) {
            isCaptionGlobalRegistered = true
            findViewById<RecyclerView>(R.id.captionFontRecyclerView)?.viewTreeObserver?.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val remaining = screenHeight - keyboardHeight
                    // The result is the space above the keyboard, minus the font list, minus the
                    // done button and a 45 dp margin. For example, 1400 - 200 - (120 + 90 at
                    // density 2) gives 990.
                    val height = remaining - findViewById<RecyclerView>(R.id.captionFontRecyclerView)!!.measuredHeight -
                        (findViewById<TextView>(R.id.captionDone)!!.layoutParams.height + CommonUtils.dpToPx(
                            45
                        ))
                    captionHandler.setCaptionHeight(height)
                    val layoutParams: ViewGroup.LayoutParams =
                        findViewById<AutoFitEditText>(R.id.captionAutoFitEditText)!!.layoutParams
                    // Assigning layoutParams requests another layout pass, which calls this
                    // listener again. The inequality check stops that loop, and nothing is resized
                    // once the caption height has been set.
                    if (layoutParams.height != height && !isCaptionSet) {
                        layoutParams.height = height
                        findViewById<AutoFitEditText>(R.id.captionAutoFitEditText)!!.layoutParams = layoutParams
                    }
                }
            })
        }
    }

    private fun setOnClickAddCaption() {
        findViewById<ImageView>(R.id.addCaption)?.setOnTouchListener(AddCaptionTouchListener(this))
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
            // A missing edit text throws here, because its window token is needed to hide the
            // keyboard.
            imm.hideSoftInputFromWindow(findViewById<AutoFitEditText>(R.id.captionAutoFitEditText)!!.windowToken, 0)
        }
    }

//endregion

    override fun setCaptionHeightSet(isSet: Boolean) {
        isCaptionSet = isSet
    }

    /**
     * Entity types not listed here are ignored on a single tap.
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
     * While a sticker is touched, the delete control replaces the basic controls, and releasing it
     * restores them.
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
}
