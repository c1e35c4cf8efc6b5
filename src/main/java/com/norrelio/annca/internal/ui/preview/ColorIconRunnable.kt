/*
 * Runs after the color icon is released and flips the draw seek bar, so a visible bar is hidden
 * and a hidden or missing bar is shown.
 */
package com.norrelio.annca.internal.ui.preview

import android.view.View
import com.norrelio.R
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar

class ColorIconRunnable(private val touchListener: ColorIconTouchListener): Runnable {
    override fun run() {
        val activity = touchListener.activity
        // A missing seek bar gives null, which is not VISIBLE, so shown is false and the bar is
        // asked to appear.
        val shown = activity.findViewById<VerticalSeekBar>(R.id.drawVerticalSeekBar)?.visibility == View.VISIBLE
        activity.showDrawVerticalSeekBar(shown.not())
    }}
