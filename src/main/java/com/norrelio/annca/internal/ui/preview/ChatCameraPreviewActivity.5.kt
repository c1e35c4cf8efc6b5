package com.norrelio.annca.internal.ui.preview

import android.graphics.Bitmap
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.bq.markerseekbar.MarkerSeekBar
import com.norrelio.R
import com.norrelio.adapter.DrawColorListAdapter
import com.norrelio.adapter.FilterAdapter
import com.norrelio.adapter.FilterIntensityAdapter
import com.norrelio.constants.SharedData
import com.norrelio.enums.FilterType
import com.norrelio.handler.CaptionActionsHandler
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.model.artFilter.FilterModel
import com.norrelio.model.filter.config.FilterConfig
import com.norrelio.model.filter.config.FilterIntensity
import com.norrelio.ultraviewpager.UltraViewPager
import com.norrelio.view.GeoLocationBasedStickerView
import com.norrelio.widget.MotionView
import com.norrelio.widget.SmoothDrawView
import org.wysaid.view.ImageGLSurfaceView

class ChatCameraPreviewActivity : AppCompatActivity(), FilterAdapter.OnFilterClickListener,
    FilterIntensityAdapter.OnIntensitySelectListener,
    MotionView.MotionViewCallback, DrawColorListAdapter.OnSelectColorListener,
    SmoothDrawView.DrawingViewCallback, GeoLocationBasedStickerView,
    CaptionActionsHandler.HandleCaptionDoneListener {

    private var slideUp: Animation? = null
    var isClickedOnFilterItem = false
    private var mCurrentPosition = 0
    private var selectedFilterType = FilterType.ART_FILTER
    private var filterIntensityAdapter: FilterIntensityAdapter? = null

    private var originalBitmap: Bitmap? = null

    var isPhoto = true







    /**
     * Enables only the control that is the same View as clickedItem and disables every other one.
     * Passing null disables them all. Controls missing from the layout are skipped by the safe
     * call.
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
        // The sticker pager is locked through setPagingEnabled rather than isEnabled, so swiping
        // stays blocked unless the pager itself is the clicked item.
        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.setPagingEnabled(clickedItem==findViewById(R.id.slidingStickersViewPager))

    }

    /**
     * Reverses disableAllBasicControlsExcept. Keep both lists in step when a control is added.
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
        findViewById<ImageView>(R.id.filter)?.setOnTouchListener(FilterTouchListener(this))
    }

    private fun setOnClickArtFilter() {
        findViewById<ImageView>(R.id.artFilter)?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // ACTION_DOWN must return true, or Android stops sending the later ACTION_UP and
                // the list would never open.
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        val artFilter = findViewById<ImageView>(R.id.artFilter)
                        FacebookReboundListener.setViewListenerOnView(artFilter)
                        // The press shrinks the button through the shared spring, and the release
                        // below springs it back to 0.0.
                        FacebookReboundListener.scaleSpring.setEndValue(0.4)
                        return true
                    }
                    MotionEvent.ACTION_UP -> {
                        FacebookReboundListener.scaleSpring.setEndValue(0.0)
                        // The other list is hidden first so selectedFilterType ends as ART_FILTER
                        // and only one filter list is visible.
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
                        // The art list is hidden before the duotone list is shown, so
                        // selectedFilterType ends as DUO_FILTER.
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
     * selectedFilterType changes only when showing. Hiding leaves it as it was, so applyFilter can
     * later reopen the last shown list.
     */
    fun showArtFilter(show: Boolean) {
        if (show) {
            selectedFilterType = FilterType.ART_FILTER
            findViewById<ImageView>(R.id.artFilter)?.setImageResource(R.drawable.photo_filter_selected)

            findViewById<RecyclerView>(R.id.artFilterRecyclerView)?.apply {
                // Clearing first restarts the slide-up on a repeated tap instead of leaving a
                // half-run animation.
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
        findViewById<TextView>(R.id.filterDone)?.setOnTouchListener(DoneFilterTouchListener(this))
    }

    /**
     * Showing opens only the art list, even if duotone was last selected. Hiding closes both
     * lists.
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
     * editFilter moves from the filter list to the intensity controls. Otherwise item.position
     * must be a valid index into the config array for its filter type.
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
                // The position indexes the array, so an out-of-range position throws here.
                filterConfig = SharedData.EFFECT_CONFIGS[item.position]
            } else {
                filterConfig = SharedData.DUOTONE_EFFECT_CONFIGS[item.position]
            }

            // The config is stored before either branch runs, so the photo and video paths both
            // see the new selection.
            this.filterConfig.currentConfig=filterConfig

            if (isPhoto) {
                // Position 0 restores the unfiltered originalBitmap instead of applying a config.
                if (item.position == 0) {
                    findViewById<ImageGLSurfaceView>(R.id.imageGLSurfaceView)?.setImageBitmap(originalBitmap)
                } else {
                    resetFilterAndIntensityOnImage()
                }
            } else {
                applyFilterOnVideo(filterConfig)
            }
        }
    }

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
        findViewById<TextView>(R.id.applyFilter)?.setOnTouchListener(ApplyFilterTouchListener(this))
    }

    /**
     * The stored intensity and change status are cleared before the filter is reapplied, so the
     * image shows the defaults. The seek bar is synced last to match.
     */
    fun resetFilter() {
        filterIntensityAdapter?.resetSelectionToDefault()

        filterConfig.resetIntensity()
        filterConfig.resetChangeStatus()

        applyFilterOnImage(filterConfig.filterConfig)

        resetIntensitySeekBar(filterConfig)
    }

    /**
     * Closes the intensity and edit controls, then reopens the filter list of the last selected
     * type. Because showFilterControls(true) opens the art list, the duotone case hides it again.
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
     * The name is set before the controls are shown, so the label never appears with the previous
     * text.
     */
    override fun onSelectIntensity(item: FilterIntensity) {
        findViewById<TextView>(R.id.selectedIntensityName)?.text= item.name
        showIntensityEditControls(true)


        when (item.resId) {
            R.drawable.brightness -> {
                // Each branch clears the earlier choice first, so only one adjustment is selected
                // at a time. An unmatched resId keeps the previous selection.
                filterConfig.resetSelection()
                filterConfig.setBrightnessSelected(true)
            }
            R.drawable.contrast -> {
                filterConfig.resetSelection()
                filterConfig.setContrastSelected(true)
            }
            R.drawable.exposure -> {
                filterConfig.resetSelection()
                filterConfig.setExposureSelected(true)
            }
            R.drawable.fade -> {
                filterConfig.resetSelection()
                filterConfig.setFadeSelected(true)
            }
            R.drawable.saturation -> {
                filterConfig.resetSelection()
                filterConfig.setSaturationSelected(true)

            }
            R.drawable.sharpen -> {
                filterConfig.resetSelection()
                filterConfig.setSharpenSelected(true)
            }
            R.drawable.vignette -> {
                filterConfig.resetSelection()
                filterConfig.setVignetteSelected(true)
            }
            R.drawable.warmth -> {
                filterConfig.resetSelection()
                filterConfig.setWarmthSelected(true)
            }
        }

        // Runs for every item so the seek bar always reflects whichever adjustment is now
        // selected.
        resetIntensitySeekBar(filterConfig)
    }


}
