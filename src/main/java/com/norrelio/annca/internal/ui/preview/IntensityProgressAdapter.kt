/*
 * Supplies seek-bar marker text; every progress value maps to one fixed string, so measuring
 * matches.
 */
package com.norrelio.annca.internal.ui.preview

import com.bq.markerseekbar.MarkerSeekBar

class IntensityProgressAdapter : MarkerSeekBar.ProgressAdapter {

    override fun toText(progress: Int) = String.format(" -000 ", "")

    override fun onMeasureLongestText(seekBarMax: Int) = toText(seekBarMax)
}
