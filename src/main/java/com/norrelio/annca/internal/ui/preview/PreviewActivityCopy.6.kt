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

// This file shows part of the PreviewActivityCopy class: the logic that resets the
// intensity seek bar for whichever filter is selected, setting its range and
// starting progress.
// Members used here but declared elsewhere in the class:
//   private val filterConfig: FilterConfig
//   private val seekBarListener (an anonymous SeekBar.OnSeekBarChangeListener)
class PreviewActivityCopy : AppCompatActivity(), FilterAdapter.OnFilterClickListener,
    FilterIntensityAdapter.OnIntensitySelectListener, MotionView.MotionViewCallback,
    DrawColorListAdapter.OnSelectColorListener, SmoothDrawView.DrawingViewCallback, GeoLocationBasedStickerView,
    CaptionActionsHandler.HandleCaptionDoneListener {
    // The range comes from the filter selected in the given config; the progress
    // follows the filter selected in the activity's own config.
    private fun resetIntensitySeekBar(filterConfig: FilterConfig) {
        // Only the first selected filter in the parameter sets the range, checked in the order
        // brightness, contrast, saturation, warmth, exposure, sharpen, fade, vignette. If none of
        // these eight flags is set, the seek bar is left untouched.
        if (filterConfig.brightnessSelected) {
            val max: Int = filterConfig.brightnessMax
            val min: Int = filterConfig.brightnessMin
            // The listener is detached while max changes. Lowering max can clamp the current
            // progress, and a SeekBar reports that through onProgressChanged. Without this,
            // seekBarListener would see a progress from the old range.
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            // Dividing by 1 leaves max - min unchanged, so the seek bar runs from 0 to the width
            // of the range. For example, min -100 and max 100 give a max of 200.
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = (max - min) / 1
            // diff equals the value just given to max, so scaled intensities land on the same
            // 0..max scale. An intensity of 0.75 with diff 200 gives progress 150, and an
            // intensity of 1 reaches the right end.
            val diff: Int = (max - min) / 1
            // half is read back from the view after max is set. Integer division rounds down, so
            // max 201 gives 100. If the view is not found, half falls back to 0.
            val half: Int = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2) ?: 0
            // The listener is re-attached before progress is assigned. So, unlike the max change
            // above, the new progress is delivered to seekBarListener with fromUser false.
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(seekBarListener)
            // Brightness, contrast, saturation, exposure and sharpen start at the midpoint until
            // changed. After that they use intensity * diff, truncated toward zero by toInt.
            // Warmth, fade and vignette start at 0 and, once changed, use their stored intensity
            // as the progress without scaling. With nothing selected in the activity's config, the
            // progress is 0.
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                if (this.filterConfig.brightnessSelected)
                    (if (!this.filterConfig.brightnessChanged) half else (this.filterConfig.brightnessIntensity * diff).toInt()) // brightness
                else if (this.filterConfig.contrastSelected)
                    (if (!this.filterConfig.contrastChanged) half else (this.filterConfig.contrastIntensity * diff).toInt()) // contrast
                else if (this.filterConfig.saturationSelected)
                    (if (!this.filterConfig.saturationChanged) half else (this.filterConfig.saturationIntensity * diff).toInt()) // saturation
                else if (this.filterConfig.warmthSelected)
                    (if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0) // warmth
                else if (this.filterConfig.exposureSelected)
                    (if (!this.filterConfig.exposureChanged) half else (this.filterConfig.exposureIntensity * diff).toInt()) // exposure
                else if (this.filterConfig.sharpenSelected)
                    (if (!this.filterConfig.sharpenChanged) half else (this.filterConfig.sharpenIntensity * diff).toInt()) // sharpen
                else if (this.filterConfig.fadeSelected)
                    (if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0) // fade
                else if (this.filterConfig.vignetteSelected)
                    (if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0) // vignette
                else 0
        } else if (filterConfig.contrastSelected) {
            // Same steps as the brightness branch, with the range taken from contrastMax and
            // contrastMin. The progress expression is the same as in every branch.
            val max: Int = filterConfig.contrastMax
            val min: Int = filterConfig.contrastMin
            // Detached for the same reason as in the brightness branch: a clamp caused by the new
            // max must not reach seekBarListener.
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = (max - min) / 1
            val diff: Int = (max - min) / 1
            val half: Int = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2) ?: 0
            // Re-attached before the progress assignment so that the new progress is reported.
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                if (this.filterConfig.brightnessSelected)
                    (if (!this.filterConfig.brightnessChanged) half else (this.filterConfig.brightnessIntensity * diff).toInt()) // brightness
                else if (this.filterConfig.contrastSelected)
                    (if (!this.filterConfig.contrastChanged) half else (this.filterConfig.contrastIntensity * diff).toInt()) // contrast
                else if (this.filterConfig.saturationSelected)
                    (if (!this.filterConfig.saturationChanged) half else (this.filterConfig.saturationIntensity * diff).toInt()) // saturation
                else if (this.filterConfig.warmthSelected)
                    (if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0) // warmth
                else if (this.filterConfig.exposureSelected)
                    (if (!this.filterConfig.exposureChanged) half else (this.filterConfig.exposureIntensity * diff).toInt()) // exposure
                else if (this.filterConfig.sharpenSelected)
                    (if (!this.filterConfig.sharpenChanged) half else (this.filterConfig.sharpenIntensity * diff).toInt()) // sharpen
                else if (this.filterConfig.fadeSelected)
                    (if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0) // fade
                else if (this.filterConfig.vignetteSelected)
                    (if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0) // vignette
                else 0
        } else if (filterConfig.saturationSelected) {
            // Same steps as the brightness branch, with the range taken from saturationMax and
            // saturationMin.
            val max: Int = filterConfig.saturationMax
            val min: Int = filterConfig.saturationMin
            // Detached so a clamp caused by the new max is not reported.
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = (max - min) / 1
            val diff: Int = (max - min) / 1
            val half: Int = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2) ?: 0
            // Re-attached before the progress assignment so that the new progress is reported.
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                if (this.filterConfig.brightnessSelected)
                    (if (!this.filterConfig.brightnessChanged) half else (this.filterConfig.brightnessIntensity * diff).toInt()) // brightness
                else if (this.filterConfig.contrastSelected)
                    (if (!this.filterConfig.contrastChanged) half else (this.filterConfig.contrastIntensity * diff).toInt()) // contrast
                else if (this.filterConfig.saturationSelected)
                    (if (!this.filterConfig.saturationChanged) half else (this.filterConfig.saturationIntensity * diff).toInt()) // saturation
                else if (this.filterConfig.warmthSelected)
                    (if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0) // warmth
                else if (this.filterConfig.exposureSelected)
                    (if (!this.filterConfig.exposureChanged) half else (this.filterConfig.exposureIntensity * diff).toInt()) // exposure
                else if (this.filterConfig.sharpenSelected)
                    (if (!this.filterConfig.sharpenChanged) half else (this.filterConfig.sharpenIntensity * diff).toInt()) // sharpen
                else if (this.filterConfig.fadeSelected)
                    (if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0) // fade
                else if (this.filterConfig.vignetteSelected)
                    (if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0) // vignette
                else 0
        } else if (filterConfig.warmthSelected) {
            // Same steps as the brightness branch, with the range taken from warmthMax and
            // warmthMin. If warmth is also selected in the activity's config, the unscaled
            // warmthIntensity becomes the progress.
            val max: Int = filterConfig.warmthMax
            val min: Int = filterConfig.warmthMin
            // Detached so a clamp caused by the new max is not reported.
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = (max - min) / 1
            val diff: Int = (max - min) / 1
            val half: Int = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2) ?: 0
            // Re-attached before the progress assignment so that the new progress is reported.
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                if (this.filterConfig.brightnessSelected)
                    (if (!this.filterConfig.brightnessChanged) half else (this.filterConfig.brightnessIntensity * diff).toInt()) // brightness
                else if (this.filterConfig.contrastSelected)
                    (if (!this.filterConfig.contrastChanged) half else (this.filterConfig.contrastIntensity * diff).toInt()) // contrast
                else if (this.filterConfig.saturationSelected)
                    (if (!this.filterConfig.saturationChanged) half else (this.filterConfig.saturationIntensity * diff).toInt()) // saturation
                else if (this.filterConfig.warmthSelected)
                    (if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0) // warmth
                else if (this.filterConfig.exposureSelected)
                    (if (!this.filterConfig.exposureChanged) half else (this.filterConfig.exposureIntensity * diff).toInt()) // exposure
                else if (this.filterConfig.sharpenSelected)
                    (if (!this.filterConfig.sharpenChanged) half else (this.filterConfig.sharpenIntensity * diff).toInt()) // sharpen
                else if (this.filterConfig.fadeSelected)
                    (if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0) // fade
                else if (this.filterConfig.vignetteSelected)
                    (if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0) // vignette
                else 0
        } else if (filterConfig.exposureSelected) {
            // Same steps as the brightness branch, with the range taken from exposureMax and
            // exposureMin.
            val max: Int = filterConfig.exposureMax
            val min: Int = filterConfig.exposureMin
            // Detached so a clamp caused by the new max is not reported.
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = (max - min) / 1
            val diff: Int = (max - min) / 1
            val half: Int = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2) ?: 0
            // Re-attached before the progress assignment so that the new progress is reported.
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                if (this.filterConfig.brightnessSelected)
                    (if (!this.filterConfig.brightnessChanged) half else (this.filterConfig.brightnessIntensity * diff).toInt()) // brightness
                else if (this.filterConfig.contrastSelected)
                    (if (!this.filterConfig.contrastChanged) half else (this.filterConfig.contrastIntensity * diff).toInt()) // contrast
                else if (this.filterConfig.saturationSelected)
                    (if (!this.filterConfig.saturationChanged) half else (this.filterConfig.saturationIntensity * diff).toInt()) // saturation
                else if (this.filterConfig.warmthSelected)
                    (if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0) // warmth
                else if (this.filterConfig.exposureSelected)
                    (if (!this.filterConfig.exposureChanged) half else (this.filterConfig.exposureIntensity * diff).toInt()) // exposure
                else if (this.filterConfig.sharpenSelected)
                    (if (!this.filterConfig.sharpenChanged) half else (this.filterConfig.sharpenIntensity * diff).toInt()) // sharpen
                else if (this.filterConfig.fadeSelected)
                    (if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0) // fade
                else if (this.filterConfig.vignetteSelected)
                    (if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0) // vignette
                else 0
        } else if (filterConfig.sharpenSelected) {
            // Same steps as the brightness branch, with the range taken from sharpenMax and
            // sharpenMin.
            val max: Int = filterConfig.sharpenMax
            val min: Int = filterConfig.sharpenMin
            // Detached so a clamp caused by the new max is not reported.
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = (max - min) / 1
            val diff: Int = (max - min) / 1
            val half: Int = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2) ?: 0
            // Re-attached before the progress assignment so that the new progress is reported.
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                if (this.filterConfig.brightnessSelected)
                    (if (!this.filterConfig.brightnessChanged) half else (this.filterConfig.brightnessIntensity * diff).toInt()) // brightness
                else if (this.filterConfig.contrastSelected)
                    (if (!this.filterConfig.contrastChanged) half else (this.filterConfig.contrastIntensity * diff).toInt()) // contrast
                else if (this.filterConfig.saturationSelected)
                    (if (!this.filterConfig.saturationChanged) half else (this.filterConfig.saturationIntensity * diff).toInt()) // saturation
                else if (this.filterConfig.warmthSelected)
                    (if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0) // warmth
                else if (this.filterConfig.exposureSelected)
                    (if (!this.filterConfig.exposureChanged) half else (this.filterConfig.exposureIntensity * diff).toInt()) // exposure
                else if (this.filterConfig.sharpenSelected)
                    (if (!this.filterConfig.sharpenChanged) half else (this.filterConfig.sharpenIntensity * diff).toInt()) // sharpen
                else if (this.filterConfig.fadeSelected)
                    (if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0) // fade
                else if (this.filterConfig.vignetteSelected)
                    (if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0) // vignette
                else 0
        } else if (filterConfig.fadeSelected) {
            // Same steps as the brightness branch, with the range taken from fadeMax and fadeMin.
            // If fade is also selected in the activity's config, an unchanged fade starts at 0
            // rather than at half.
            val max: Int = filterConfig.fadeMax
            val min: Int = filterConfig.fadeMin
            // Detached so a clamp caused by the new max is not reported.
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = (max - min) / 1
            val diff: Int = (max - min) / 1
            val half: Int = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2) ?: 0
            // Re-attached before the progress assignment so that the new progress is reported.
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                if (this.filterConfig.brightnessSelected)
                    (if (!this.filterConfig.brightnessChanged) half else (this.filterConfig.brightnessIntensity * diff).toInt()) // brightness
                else if (this.filterConfig.contrastSelected)
                    (if (!this.filterConfig.contrastChanged) half else (this.filterConfig.contrastIntensity * diff).toInt()) // contrast
                else if (this.filterConfig.saturationSelected)
                    (if (!this.filterConfig.saturationChanged) half else (this.filterConfig.saturationIntensity * diff).toInt()) // saturation
                else if (this.filterConfig.warmthSelected)
                    (if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0) // warmth
                else if (this.filterConfig.exposureSelected)
                    (if (!this.filterConfig.exposureChanged) half else (this.filterConfig.exposureIntensity * diff).toInt()) // exposure
                else if (this.filterConfig.sharpenSelected)
                    (if (!this.filterConfig.sharpenChanged) half else (this.filterConfig.sharpenIntensity * diff).toInt()) // sharpen
                else if (this.filterConfig.fadeSelected)
                    (if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0) // fade
                else if (this.filterConfig.vignetteSelected)
                    (if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0) // vignette
                else 0
        } else if (filterConfig.vignetteSelected) {
            // Last case in the chain, with the range taken from vignetteMax and vignetteMin. There
            // is no final else, so when no filter is selected in the parameter, both the range and
            // the progress keep their previous values.
            val max: Int = filterConfig.vignetteMax
            val min: Int = filterConfig.vignetteMin
            // Detached so a clamp caused by the new max is not reported.
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(null)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max = (max - min) / 1
            val diff: Int = (max - min) / 1
            val half: Int = findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.max?.div(2) ?: 0
            // Re-attached before the progress assignment so that the new progress is reported.
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.setOnSeekBarChangeListener(seekBarListener)
            findViewById<MarkerSeekBar?>(R.id.intensitySeekBar)?.progress =
                if (this.filterConfig.brightnessSelected)
                    (if (!this.filterConfig.brightnessChanged) half else (this.filterConfig.brightnessIntensity * diff).toInt()) // brightness
                else if (this.filterConfig.contrastSelected)
                    (if (!this.filterConfig.contrastChanged) half else (this.filterConfig.contrastIntensity * diff).toInt()) // contrast
                else if (this.filterConfig.saturationSelected)
                    (if (!this.filterConfig.saturationChanged) half else (this.filterConfig.saturationIntensity * diff).toInt()) // saturation
                else if (this.filterConfig.warmthSelected)
                    (if (this.filterConfig.warmthChanged) this.filterConfig.warmthIntensity else 0) // warmth
                else if (this.filterConfig.exposureSelected)
                    (if (!this.filterConfig.exposureChanged) half else (this.filterConfig.exposureIntensity * diff).toInt()) // exposure
                else if (this.filterConfig.sharpenSelected)
                    (if (!this.filterConfig.sharpenChanged) half else (this.filterConfig.sharpenIntensity * diff).toInt()) // sharpen
                else if (this.filterConfig.fadeSelected)
                    (if (this.filterConfig.fadeChanged) this.filterConfig.fadeIntensity else 0) // fade
                else if (this.filterConfig.vignetteSelected)
                    (if (this.filterConfig.vignetteChanged) this.filterConfig.vignetteIntensity else 0) // vignette
                else 0
        }
    }
}
