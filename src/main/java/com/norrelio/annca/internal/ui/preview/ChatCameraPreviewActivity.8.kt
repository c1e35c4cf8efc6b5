package com.norrelio.annca.internal.ui.preview

import android.os.Handler
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.norrelio.R
import com.norrelio.adapter.DrawColorListAdapter
import com.norrelio.adapter.FilterAdapter
import com.norrelio.adapter.FilterIntensityAdapter
import com.norrelio.handler.CaptionActionsHandler
import com.norrelio.model.dynamic.sticker.DynamicFirstNameSticker
import com.norrelio.model.dynamic.sticker.DynamicLocationSticker
import com.norrelio.model.dynamic.sticker.DynamicTimeSticker
import com.norrelio.model.stickerpojo.SelectedStickerModel
import com.norrelio.util.VerticalSeekBar
import com.norrelio.view.AutoFitEditText
import com.norrelio.view.GeoLocationBasedStickerView
import com.norrelio.widget.MotionView
import com.norrelio.widget.SmoothDrawView
import com.norrelio.widget.entity.FirstNameEntityCopy
import com.norrelio.widget.entity.LocationEntity
import com.norrelio.widget.entity.MotionEntity
import com.norrelio.widget.entity.TextEntity
import com.norrelio.widget.entity.TimeEntity
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class ChatCameraPreviewActivity : AppCompatActivity(),
    FilterAdapter.OnFilterClickListener,
    FilterIntensityAdapter.OnIntensitySelectListener,
    MotionView.MotionViewCallback,
    DrawColorListAdapter.OnSelectColorListener,
    SmoothDrawView.DrawingViewCallback,
    GeoLocationBasedStickerView,
    CaptionActionsHandler.HandleCaptionDoneListener {

    var isClicked = false
    var isClickedOnCaption = false

    lateinit var captionHandler: CaptionActionsHandler

    /**
     * Order: controls are swapped later via the posted block, and the entity's scale is set to 0
     * only after its values are passed to the caption handler.
     */
    private fun handleCaptionEntity(textEntity: TextEntity) {
        showGeoLocationBasedStickerPager(false)

        // Posted, so the control swap runs after this method returns, after the blur and control
        // disabling below.
        Handler().post {
            showAllBasicControls(false)
            showCaptionLayout(true)
        }

        isClicked = true
        isClickedOnCaption = true

        applyBlur()

        disableAllBasicControlsExcept(findViewById<ImageView>(R.id.addCaption))

        val inputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(findViewById<AutoFitEditText>(R.id.captionAutoFitEditText), 1)

        // Scale and rotation are read here, before the scale is set to 0 below, so the handler
        // gets the values the caption had on screen.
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
     * Unlike enableMotionView, enabling also raises the motion view above its siblings so it gets
     * the touches.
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

    private fun changeClockStickerStyle(timeEntity: TimeEntity) {
        // Each tap scales the layer by 0.03 and posts a runnable on the motion view 100 ms later.
        timeEntity.layer.postScale(0.03f)

        // Toggles between 0 and 1. Any other value is left unchanged, though the entity is still
        // rescaled and updated.
        if (timeEntity.layer.typefacePosition == 0) {
            timeEntity.layer.typefacePosition =
                1
        } else if (timeEntity.layer.typefacePosition == 1) {
            timeEntity.layer.typefacePosition =
                0
        }

        timeEntity.updateEntity()

        findViewById<MotionView>(R.id.motionView)?.postDelayed(
            ClockStickerStyleRunnable(timeEntity),
            100
        )
    }

    private fun changeLocationStickerTextColor(locationEntity: LocationEntity) {
        locationEntity.layer.postScale(0.03f)

        // Cycles blue → black → rainbow → darkgray → blue. An unlisted value is kept as is.
        when (locationEntity.layer.whatToApplySticker) {
            "blue" -> locationEntity.layer.whatToApplySticker = "black"
            "black" -> locationEntity.layer.whatToApplySticker = "rainbow"
            "rainbow" -> locationEntity.layer.whatToApplySticker = "darkgray"
            "darkgray" -> locationEntity.layer.whatToApplySticker = "blue"
        }

        locationEntity.updateEntity()

        findViewById<MotionView>(R.id.motionView)?.postDelayed(
            LocationStickerColorRunnable(locationEntity),
            100
        )
    }

    private fun changeFirstNameStickerTextColor(firstNameEntityCopy: FirstNameEntityCopy) {
        firstNameEntityCopy.layer.postScale(0.03f)

        // Cycles 0 → 1 → 2 → 0. Any other value falls back to 0.
        firstNameEntityCopy.layer.typefacePosition = when (firstNameEntityCopy.layer.typefacePosition) {
            0 -> 1
            1 -> 2
            else -> 0
        }

        firstNameEntityCopy.updateEntity()

        findViewById<MotionView>(R.id.motionView)?.postDelayed(
            FirstNameStickerColorRunnable(firstNameEntityCopy),
            100
        )
    }

    private fun setOnClickOnDrawSelectedColorIcon() {
        findViewById<CircleImageView>(R.id.drawSelectedColorIcon)?.setOnTouchListener(DrawSelectedColorIconTouchListener(this))
    }

    private fun setOnClickOnDraw() {
        findViewById<ImageView>(R.id.draw)?.setOnTouchListener(DrawTouchListener(this))
    }

    private fun setOnClickOnDrawDone() {
        findViewById<TextView>(R.id.drawDone)?.setOnTouchListener(DrawDoneTouchListener(this))
    }

    /**
     * The seek bar is only raised here, never made visible. Its visibility is set by
     * showDrawVerticalSeekBar.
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
     * The list is the resource colors with one extra entry at index 0, so its size is the array
     * size plus one.
     */
    private fun getColorList(): List<Int> {
        val colorList = resources.getIntArray(R.array.color_list).toMutableList()
        // -12015 stands for the rainbow brush
        colorList.let {
            it.add(0, -12015)
        }

        return colorList
    }

    private fun setDrawingVerticalSeekBarListener() {
        findViewById<VerticalSeekBar>(R.id.drawVerticalSeekBar)?.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar,
                progress: Int,
                fromUser: Boolean
            ) {
                // Reads the bar's current progress. Drags and the reset in onSelectColor both
                // arrive here.
                setDrawingStrokeWidth(seekBar.progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
    }

    override fun onSelectColor(color: Int) {
        // Must match the value placed first in getColorList, or picking the rainbow entry is
        // treated as a solid color.
        if (color == -12015) {
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setRainbowBrush(true)
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setRainbowColor()

            findViewById<CircleImageView>(R.id.drawSelectedColor)?.setImageResource(R.mipmap.ic_rainbow)
            // The transparent filter replaces any earlier solid-color filter, so the rainbow image
            // is not tinted by the previous pick.
            findViewById<CircleImageView>(R.id.drawSelectedColor)?.setColorFilter(
                ContextCompat.getColor(this, R.color.transparent)
            )
        } else {
            findViewById<CircleImageView>(R.id.drawSelectedColor)?.setColorFilter(color)
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setRainbowBrush(false)
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setColor(color)
        }

        // Any new color resets the brush to progress 0 (min 1.5, max 10), and the seek bar is set
        // to match so the two don't disagree.
        setDrawingStrokeWidth(0)
        findViewById<VerticalSeekBar>(R.id.drawVerticalSeekBar)?.progress = 0

        showDrawVerticalSeekBar(false)
    }

    private fun setDrawingStrokeWidth(progress: Int) {
        // Below progress 6 the brush tapers: progress 3 gives min 4.5 and max 13. From 6 up the
        // width is fixed: progress 8 gives min and max both 18.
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

    fun showDrawVerticalSeekBar(show: Boolean) {
        if (show) {
            findViewById<VerticalSeekBar>(R.id.drawVerticalSeekBar)?.visibility = View.VISIBLE
        } else {
            findViewById<VerticalSeekBar>(R.id.drawVerticalSeekBar)?.visibility = View.GONE
        }
    }

    /**
     * Controls are hidden while a stroke is in progress and shown again when it ends.
     */
    override fun onDrawView(isDrawing: Boolean) {
        showDrawControls(!isDrawing)
    }

    /**
     * This toggles clickability rather than isEnabled, and raises the draw view only when
     * enabling.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(selectedSticker: SelectedStickerModel) {
        Timber.d(selectedSticker.toString())

        // The blur is reverted and the controls are restored before the early return, so a
        // cancelled pick also brings the normal UI back.
        revertBlur()
        showAllBasicControls(true)

        // Nothing to load when the selection was cancelled or no sticker path was sent
        if (selectedSticker.isStickerSelectionCancelled || selectedSticker.stickerPath == null) {
            return
        }

        loadStickerInBackground(selectedSticker)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(dynamicLocationSticker: DynamicLocationSticker) {
        revertBlur()
        showAllBasicControls(true)

        // Only one location entity is kept. If one exists, only its text is replaced, and the
        // event's size and color are ignored.
        val locationEntity = findViewById<MotionView>(R.id.motionView).locationEntity

        if (locationEntity == null) {

            val locationSticker: LocationEntity = getLocationSticker(
                dynamicLocationSticker.locationName,
                dynamicLocationSticker.textSize,
                dynamicLocationSticker.textColor
            )

            findViewById<MotionView>(R.id.motionView)?.addTextEntityAndPosition(
                locationSticker as MotionEntity,
                findViewById<ImageView>(R.id.deleteSticker)
            )

        } else {

            locationEntity.layer.text = dynamicLocationSticker.locationName
            locationEntity.updateEntity()

            findViewById<MotionView>(R.id.motionView)?.invalidate()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(dynamicTimeSticker: DynamicTimeSticker) {
        showAllBasicControls(true)

        createDynamicTimeSticker(
            dynamicTimeSticker.timeText,
            dynamicTimeSticker.textSize,
            dynamicTimeSticker.textColor
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(dynamicFirstNameSticker: DynamicFirstNameSticker) {
        showAllBasicControls(true)

        createDynamicStickerLifeOfWithFirstName(
            dynamicFirstNameSticker.firstName,
            dynamicFirstNameSticker.textSize,
            dynamicFirstNameSticker.textColor
        )
    }

}
