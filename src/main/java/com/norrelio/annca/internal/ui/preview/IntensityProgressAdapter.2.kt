/*
 * Gives a MarkerSeekBar the same fixed marker text for every progress value, which also sizes its
 * longest label.
 */
package com.norrelio.annca.internal.ui.preview

import com.bq.markerseekbar.MarkerSeekBar

class IntensityProgressAdapter : MarkerSeekBar.ProgressAdapter {
    override fun toText(progress: Int): String {
        return String.format(" -000 ", "")
    }

    override fun onMeasureLongestText(seekBarMax: Int): String {
        return toText(seekBarMax)
    }
}
