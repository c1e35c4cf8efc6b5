package com.norrelio.annca.internal.ui.preview

import android.content.Context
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
import com.norrelio.view.GeoLocationBasedStickerView
import com.norrelio.widget.MotionView
import com.norrelio.widget.SmoothDrawView
import com.norrelio.widget.entity.FirstNameEntityCopy
import com.norrelio.widget.entity.LocationEntity
import com.norrelio.widget.entity.TextEntity
import com.norrelio.widget.entity.TimeEntity
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber

class PreviewActivityCopy : AppCompatActivity(),
        FilterAdapter.OnFilterClickListener, FilterIntensityAdapter.OnIntensitySelectListener,
        MotionView.MotionViewCallback, DrawColorListAdapter.OnSelectColorListener,
        SmoothDrawView.DrawingViewCallback, GeoLocationBasedStickerView,
        CaptionActionsHandler.HandleCaptionDoneListener {

    private lateinit var captionHandler: CaptionActionsHandler
    private var isClicked = false
    private var isClickedOnCaption = false

    private fun handleCaptionEntity(selectedEntity: TextEntity) {
        showGeoLocationBasedStickerPager(false)
        // Posting defers these two calls until the current main-thread message finishes, so they
        // run after everything below in this method, including the keyboard request.
        Handler().post {
            showAllBasicControls(false)
            showCaptionLayout(true)
        }
        isClicked = true
        isClickedOnCaption = true
        applyBlur()
        disableAllBasicControlsExcept(findViewById(R.id.addCaption))
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // SHOW_IMPLICIT is only a request, and the system may decline to show the keyboard.
        imm.showSoftInput(findViewById(R.id.captionAutoFitEditText), InputMethodManager.SHOW_IMPLICIT)

        // The caption's scale and rotation are taken from this layer before it changes, so the
        // handler sees the values as they were when the caption was tapped.
        val captionTextLayer = selectedEntity.layer
        val saveScale = captionTextLayer.scale
        captionHandler.onClickOfCaption(
                false, saveScale,
                captionTextLayer.rotationInDegrees, true
        )
        // The original scale was read into saveScale and passed to captionHandler before this
        // line, so moving this zeroing earlier would hand the handler 0.
        captionTextLayer.scale = 0.0F
    }

    fun enableStickerDrawing(enable: Boolean) {
        findViewById<MotionView>(R.id.motionView)?.isEnabled = enable
        if (enable) {
            // bringToFront moves the view to the end of its parent's child order, so it draws
            // above its siblings and receives touches first.
            findViewById<MotionView>(R.id.motionView)?.bringToFront()
        }
    }

    private fun enableMotionView(enable: Boolean) {
        findViewById<MotionView>(R.id.motionView)?.isEnabled = enable
    }

    private fun changeClockStickerStyle(selectedEntity: TimeEntity) {
        selectedEntity.layer.postScale(0.03F)
        // Only 0 and 1 swap. Any other position is left as it is.
        if (selectedEntity.layer.typefacePosition == 0) {
            selectedEntity.layer.typefacePosition = 1
        } else if (selectedEntity.layer.typefacePosition == 1) {
            selectedEntity.layer.typefacePosition = 0
        }
        selectedEntity.updateEntity()
        // The runnable is queued 100 ms after updateEntity has already applied the new typeface.
        findViewById<MotionView>(R.id.motionView)?.postDelayed(
                clockStickerStyleRunnable(selectedEntity), 100
        )
    }

    private fun changeLocationStickerTextColor(selectedEntity: LocationEntity) {
        selectedEntity.layer.postScale(0.03F)
        // This cycles blue, black, rainbow, darkgray, then back to blue. Any other value is left
        // unchanged.
        when (selectedEntity.layer.whatToApplySticker) {
            "blue" -> selectedEntity.layer.whatToApplySticker = "black"
            "black" -> selectedEntity.layer.whatToApplySticker = "rainbow"
            "rainbow" -> selectedEntity.layer.whatToApplySticker = "darkgray"
            "darkgray" -> selectedEntity.layer.whatToApplySticker = "blue"
        }

        selectedEntity.updateEntity()
        findViewById<MotionView>(R.id.motionView)?.postDelayed(
                locationStickerTextColorRunnable(selectedEntity), 100
        )
    }

    private fun changeFirstNameStickerTextColor(selectedEntity: FirstNameEntityCopy) {
        selectedEntity.layer.postScale(0.03F)
        // This cycles 0, 1, 2, then back to 0. Any value outside 0 and 1 also resets to 0.
        when (selectedEntity.layer.typefacePosition) {
            0 -> selectedEntity.layer.typefacePosition = 1
            1 -> selectedEntity.layer.typefacePosition = 2
            else -> selectedEntity.layer.typefacePosition = 0
        }

        selectedEntity.updateEntity()
        findViewById<MotionView>(R.id.motionView)?.postDelayed(
                firstNameStickerTextColorRunnable(selectedEntity), 100
        )
    }


    private fun setOnClickOnDrawSelectedColorIcon() {
        findViewById<CircleImageView>(R.id.drawSelectedColorIcon)
                ?.setOnTouchListener(drawSelectedColorIconTouchListener(this))
    }

    private fun setOnClickOnDraw() {
        findViewById<ImageView>(R.id.draw)?.setOnTouchListener(drawTouchListener(this))
    }

    private fun setOnClickOnDrawDone() {
        findViewById<TextView>(R.id.drawDone)?.setOnTouchListener(drawDoneTouchListener(this))
    }

    fun showDrawControls(show: Boolean) {
        // In the show branch the seek bar is only raised, never made visible. Its visibility is
        // left to showDrawVerticalSeekBar.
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


    private fun getColorList(): List<Int> {
        // Inserting at index 0 shifts every colour from the resource array one position later in
        // the returned list.
        val colorListArrays = resources.getIntArray(R.array.color_list).toMutableList()
        // -12015 marks the rainbow brush entry
        colorListArrays.add(0, -12015)
        return colorListArrays
    }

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

    override fun onSelectColor(color: Int) {
        // This must stay equal to the value inserted at index 0 in getColorList, or the rainbow
        // entry is treated as a plain colour.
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

        // A new colour always starts at the thinnest stroke, min 1.5 and max 10. Setting the seek
        // bar to 0 below keeps it in step, and any resulting onProgressChanged only repeats this
        // width because it ignores fromUser.
        setDrawingStrokeWidth(0)
        findViewById<VerticalSeekBar>(R.id.drawVerticalSeekBar)?.progress = 0
        showDrawVerticalSeekBar(false)
    }

    private fun setDrawingStrokeWidth(progress: Int) {
        // Below 6, width varies between a min and a max, e.g. progress 3 gives 4.5 to 13. From 6
        // up, both are equal, so the width is fixed, e.g. progress 6 gives 16. Progress 5 tops out
        // at 15, just under that.
        if (progress < 6) {
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setMinStrokeWidth(progress + 1.5F)
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setMaxStrokeWidth(progress + 10F)
        } else {
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setMinStrokeWidth((progress + 10).toFloat())
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.setMaxStrokeWidth((progress + 10).toFloat())
        }
    }

    private fun setOnClickOnDrawUndo() {
        findViewById<ImageView>(R.id.drawUndo)?.setOnTouchListener(drawUndoTouchListener(this))
    }

    private fun setOnClickOnDrawRedo() {
        findViewById<ImageView>(R.id.drawRedo)?.setOnTouchListener(drawRedoTouchListener(this))
    }

    fun showDrawVerticalSeekBar(show: Boolean) {
        if (show) {
            findViewById<VerticalSeekBar>(R.id.drawVerticalSeekBar)?.visibility = View.VISIBLE
        } else {
            findViewById<VerticalSeekBar>(R.id.drawVerticalSeekBar)?.visibility = View.GONE
        }
    }

    override fun onDrawView(isDrawing: Boolean) {
        // Draw controls are hidden while a stroke is in progress and come back when it ends.
        showDrawControls(!isDrawing)
    }

    private fun enableDrawing(enable: Boolean) {
        findViewById<SmoothDrawView>(R.id.smoothDrawView)?.isClickable = enable
        if (enable) {
            // Raising the draw view puts it above the motion view, so strokes receive touches
            // before stickers do.
            findViewById<SmoothDrawView>(R.id.smoothDrawView)?.bringToFront()
        }
    }


    private fun setOnClickOnSmiley() {
        findViewById<ImageView>(R.id.smiley)?.setOnTouchListener(smileyTouchListener(this))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(selectedSticker: SelectedStickerModel) {
        Timber.d(selectedSticker.toString())
        revertBlur()
        showAllBasicControls(true)
        // Blur and controls are restored even when the selection was cancelled or has no path.
        // Only loading is skipped.
        if (!selectedSticker.isStickerSelectionCancelled && selectedSticker.stickerPath != null) {
            loadStickerInBackground(selectedSticker)
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(dynamicLocationSticker: DynamicLocationSticker) {
        revertBlur()
        showAllBasicControls(true)

        // When the motion view already has a location entity, its text is replaced in place rather
        // than adding another sticker.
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
