package com.norrelio.annca.internal.ui.preview

import androidx.appcompat.app.AppCompatActivity
import com.bq.markerseekbar.MarkerSeekBar
import com.norrelio.R
import com.norrelio.adapter.DrawColorListAdapter
import com.norrelio.adapter.FilterAdapter
import com.norrelio.adapter.FilterIntensityAdapter
import com.norrelio.handler.CaptionActionsHandler
import com.norrelio.model.filter.config.FilterConfig
import com.norrelio.view.GeoLocationBasedStickerView
import com.norrelio.widget.MotionView
import com.norrelio.widget.SmoothDrawView

class ChatCameraPreviewActivity : AppCompatActivity(), FilterAdapter.OnFilterClickListener,
        FilterIntensityAdapter.OnIntensitySelectListener,
        MotionView.MotionViewCallback,
        DrawColorListAdapter.OnSelectColorListener,
        SmoothDrawView.DrawingViewCallback, GeoLocationBasedStickerView,
        CaptionActionsHandler.HandleCaptionDoneListener {
    // Sets the intensity seek bar range for the selected adjustment and restores its progress.
    private fun resetIntensitySeekBar(filterConfig: FilterConfig) {
        // The branches are tried in this order, so if several selected flags on the parameter are
        // true, the first one sets the range. If none is true, the seek bar is left as it was.
        if (filterConfig.brightnessSelected) {
            // The range comes from the parameter, but the progress below is picked from this
            // activity's own filterConfig field. When the two are different objects, the range and
            // the restored value can come from different adjustments.
            val max = filterConfig.brightnessMax
            val min = filterConfig.brightnessMin
            // The listener is detached before the new max is applied, so any progress change
            // caused by setting the max does not reach seekBarListener.
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            // Dividing by 1 keeps the plain difference, so the bar has one step per whole unit
            // between the bounds. For min -100 and max 100, steps is 200.
            val steps = (max - min) / 1
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = steps
            // This is read back from the bar, so it is the midpoint of the range just set: 200 / 2
            // = 100, and 201 / 2 is also 100 by integer division. If the view is not found, it
            // falls back to 0.
            val defaultProgress = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2)
                    ?: 0
            // The listener is reattached before progress is set, so seekBarListener can see the
            // restored value below as a progress change.
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)
                    ?.setOnSeekBarChangeListener(seekBarListener)
            // Only the field's selected flags are used here, first match wins, in the same order
            // as the outer branches. If no flag on the field is selected, progress is 0.
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                    if (this.filterConfig.brightnessSelected) {
                        // An adjustment that was never changed starts at the midpoint. Otherwise
                        // its stored intensity is a fraction of the range. For example, 0.75 with
                        // 200 steps gives 150, and toInt() truncates toward zero, so 0.755 * 200 =
                        // 151.0 gives 151 but 0.7549 * 200 = 150.98 gives 150.
                        if (!this.filterConfig.brightnessChanged) defaultProgress
                        else (this.filterConfig.brightnessIntensity * steps).toInt()
                    } else if (this.filterConfig.contrastSelected) {
                        if (!this.filterConfig.contrastChanged) defaultProgress
                        else (this.filterConfig.contrastIntensity * steps).toInt()
                    } else if (this.filterConfig.saturationSelected) {
                        if (!this.filterConfig.saturationChanged) defaultProgress
                        else (this.filterConfig.saturationIntensity * steps).toInt()
                    } else if (this.filterConfig.warmthSelected) {
                        // Warmth stores its intensity as a raw progress value, not a fraction, so
                        // it is not multiplied by steps. An unchanged warmth starts at 0, not at
                        // the midpoint.
                        if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0
                    } else if (this.filterConfig.exposureSelected) {
                        if (!this.filterConfig.exposureChanged) defaultProgress
                        else (this.filterConfig.exposureIntensity * steps).toInt()
                    } else if (this.filterConfig.sharpenSelected) {
                        if (!this.filterConfig.sharpenChanged) defaultProgress
                        else (this.filterConfig.sharpenIntensity * steps).toInt()
                    } else if (this.filterConfig.fadeSelected) {
                        // Fade follows the warmth rule: a raw stored value, and 0 when unchanged.
                        if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0
                    } else if (this.filterConfig.vignetteSelected) {
                        // Vignette also follows the warmth rule. A stored value counts only while
                        // the changed flag is set.
                        if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0
                    } else 0
        } else if (filterConfig.contrastSelected) {
            // The steps are the same as in the brightness branch, but with the contrast bounds.
            // The progress chosen below still depends on the field's flags, so the steps used for
            // scaling come from this branch's range.
            val max = filterConfig.contrastMax
            val min = filterConfig.contrastMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            val steps = (max - min) / 1
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = steps
            // The midpoint again comes from the bar's max, so a missing view gives 0 here as well.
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
            // Saturation bounds set the range. The listener detach, max, midpoint, reattach and
            // progress order is unchanged.
            val max = filterConfig.saturationMax
            val min = filterConfig.saturationMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            val steps = (max - min) / 1
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = steps
            val defaultProgress = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2)
                    ?: 0
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)
                    ?.setOnSeekBarChangeListener(seekBarListener)
            // This is the same selection as in the brightness branch. A fractional intensity is
            // scaled by the saturation steps computed just above.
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
            // With warmth bounds, steps sets the bar's max. If the field's warmth is the selected
            // adjustment, the restored raw value is not scaled by these steps.
            val max = filterConfig.warmthMax
            val min = filterConfig.warmthMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            val steps = (max - min) / 1
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = steps
            // An unchanged warmth on the field ignores this midpoint and uses 0. The midpoint
            // applies only to the fractional adjustments.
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
            // Exposure bounds set the range. An unchanged exposure on the field restores to the
            // midpoint of this range.
            val max = filterConfig.exposureMax
            val min = filterConfig.exposureMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            val steps = (max - min) / 1
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = steps
            val defaultProgress = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2)
                    ?: 0
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)
                    ?.setOnSeekBarChangeListener(seekBarListener)
            // This is the same selection as in the brightness branch. An exposure intensity of 0.5
            // with 200 steps gives progress 100.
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
            // Sharpen bounds set the range. A fractional sharpen intensity is scaled by these
            // steps.
            val max = filterConfig.sharpenMax
            val min = filterConfig.sharpenMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            val steps = (max - min) / 1
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = steps
            val defaultProgress = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2)
                    ?: 0
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)
                    ?.setOnSeekBarChangeListener(seekBarListener)
            // This is the same selection as in the brightness branch. When sharpen is unchanged,
            // it is shown at the midpoint of the sharpen range.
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
            // Fade bounds set the max only. The fade progress restored below is the raw stored
            // value, or 0.
            val max = filterConfig.fadeMax
            val min = filterConfig.fadeMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            val steps = (max - min) / 1
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = steps
            val defaultProgress = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2)
                    ?: 0
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)
                    ?.setOnSeekBarChangeListener(seekBarListener)
            // This is the same selection as in the brightness branch. The raw values for warmth,
            // fade and vignette are used as they are, whatever the steps are here.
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
            // Vignette is the last adjustment checked. If the parameter has no selected flag, none
            // of these branches runs and the listener is not touched.
            val max = filterConfig.vignetteMax
            val min = filterConfig.vignetteMin
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            val steps = (max - min) / 1
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = steps
            val defaultProgress = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2)
                    ?: 0
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)
                    ?.setOnSeekBarChangeListener(seekBarListener)
            // This is the same selection as in the brightness branch. A vignette that was never
            // changed restores to 0 rather than to the midpoint.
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
}
