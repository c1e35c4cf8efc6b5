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

// Part of one class: the preview screen's filter and intensity controls,
// their visibility, and their touch handling.
// Members used here that are declared elsewhere in the class:
//   private val filterConfig: FilterConfig
//   private fun resetIntensitySeekBar(filterConfig: FilterConfig)
//   private fun resetFilterAndIntensityOnImage()
//   private fun applyFilterOnImage(filterConfig: String)
//   private fun applyFilterOnVideo(config: String)
class PreviewActivityCopy : AppCompatActivity(),
    FilterAdapter.OnFilterClickListener, FilterIntensityAdapter.OnIntensitySelectListener,
    MotionView.MotionViewCallback, DrawColorListAdapter.OnSelectColorListener,
    SmoothDrawView.DrawingViewCallback, GeoLocationBasedStickerView,
    CaptionActionsHandler.HandleCaptionDoneListener {
    private var filterIntensityAdapter: FilterIntensityAdapter? = null
    /**
     * This is the list position of the last filter applied through onClickFilterItem.
     */
    private var mCurrentPosition = 0
    private var originalBitmap: Bitmap? = null
    /**
     * This defaults to the art list, so applyFilter reopens it when no type tab has been tapped.
     */
    private var selectedFilterType: FilterType = FilterType.ART_FILTER
    var isClickedOnFilterItem = false
    var isPhoto = true
    private var slideUp: Animation? = null

    private fun setOnClickDoneFilter() {
        val done = findViewById<TextView>(R.id.filterDone)
        done?.setOnTouchListener(SetOnClickDoneFilterTouchListener(this))
    }

    fun showFilterControls(isShow: Boolean) {
        if (isShow) {
            // Every lookup uses a safe call, so an id missing from the current layout is skipped
            // silently rather than throwing.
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
            // Hiding also removes the duotone list, but showing brings back only the art list. The
            // caller chooses which list to reopen.
            findViewById<RecyclerView>(R.id.duoToneFilterRecyclerView)?.visibility = View.GONE
        }
    }

    override fun onClickFilterItem(filer: FilterModel, showFilterEditOption: Boolean) {
        // The edit branch leaves mCurrentPosition and the current config unchanged, so edits apply
        // to whichever filter was last chosen.
        if (showFilterEditOption) {
            isClickedOnFilterItem = true
            showFilterControls(false)
            showFilterEditControls(true)
        } else {
            // The position indexes the config list that matches the item's filter type, so art and
            // duotone items with the same position map to different configs.
            mCurrentPosition = filer.position
            val config = if (filer.filterType == FilterType.ART_FILTER)
                SharedData.EFFECT_CONFIGS[filer.position] else SharedData.DUOTONE_EFFECT_CONFIGS[filer.position]
            filterConfig.setCurrentConfig(config)
            if (isPhoto) {
                // On a photo, position 0 in either list shows the untouched originalBitmap
                // directly instead of running it through the filter pipeline. The config for
                // position 0 is still stored in filterConfig first.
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

    private fun showFilterEditControls(isShow: Boolean) {
        if (isShow) {
            findViewById<TextView>(R.id.resetFilter)?.visibility = View.VISIBLE
            findViewById<TextView>(R.id.applyFilter)?.visibility = View.VISIBLE
            // Clearing first makes a slide-up that is still running start over from the beginning
            // rather than being ignored.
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
        reset?.setOnTouchListener(SetOnClickOnResetFilterTouchListener(this))
    }

    private fun setOnClickOnApplyFilter() {
        val apply = findViewById<TextView>(R.id.applyFilter)
        apply?.setOnTouchListener(SetOnClickOnApplyFilterTouchListener(this))
    }

    fun resetFilter() {
        // The order matters here. The intensity and change status are cleared before the base
        // config is reapplied, and the seek bar is reset last so it shows the cleared values.
        filterIntensityAdapter?.resetSelectionToDefault()
        filterConfig.resetIntensity()
        filterConfig.resetChangeStatus()
        applyFilterOnImage(filterConfig.filterConfig)
        resetIntensitySeekBar(filterConfig)
    }

    fun applyFilter() {
        showIntensityEditControls(false)
        showFilterEditControls(false)
        // This must run before the type-specific calls below. It always shows the art list, and
        // the call below hides it again when the duotone list was last used.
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

    override fun onSelectIntensity(intensityModel: FilterIntensity) {
        findViewById<TextView>(R.id.selectedIntensityName)?.text = intensityModel.name
        showIntensityEditControls(true)
        // resetSelection runs before each setter so that only one adjustment is selected at a
        // time. An unmatched resId leaves the previous selection in place, but the controls are
        // still shown and the seek bar is still reset.
        when (intensityModel.resId) {
            R.drawable.brightness -> {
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
        // This runs after the selection changes so the seek bar reads the values of the newly
        // selected adjustment.
        resetIntensitySeekBar(filterConfig)
    }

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
        // Paging is turned back on through setPagingEnabled together with the other controls.
        findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.setPagingEnabled(true)
    }

    private fun setOnClickFilter() {
        val filter = findViewById<ImageView>(R.id.filter)
        filter?.setOnTouchListener(SetOnClickFilterTouchListener(this))
    }

    private fun setOnClickArtFilter() {
        val artFilter = findViewById<ImageView>(R.id.artFilter)
        artFilter?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    // Consuming ACTION_DOWN is what makes Android deliver the later ACTION_UP to
                    // this listener. The spring is shared, so it is attached to this view on every
                    // press before it is scaled to 0.4.
                    MotionEvent.ACTION_DOWN -> {
                        FacebookReboundListener.setViewListenerOnView(findViewById<ImageView>(R.id.artFilter))
                        FacebookReboundListener.scaleSpring.setEndValue(0.4)
                        return true
                    }
                    // Releasing sends the spring back to 0.0, then hides the duotone list before
                    // showing the art list.
                    MotionEvent.ACTION_UP -> {
                        FacebookReboundListener.scaleSpring.setEndValue(0.0)
                        showDuoToneFilter(false)
                        showArtFilter(true)
                        return true
                    }
                }
                // Other actions are not consumed. ACTION_UP still arrives because the down event
                // was consumed.
                return false
            }
        })
    }

    private fun setOnClickDuotoneFilter() {
        val duoToneFilter = findViewById<ImageView>(R.id.duoToneFilter)
        duoToneFilter?.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    // This works the same way as the art-filter press: consume the down event,
                    // attach the shared spring to this button, and scale it to 0.4.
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
     * Only the show path records selectedFilterType. The hide path just swaps the icon and removes
     * the list.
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
}
