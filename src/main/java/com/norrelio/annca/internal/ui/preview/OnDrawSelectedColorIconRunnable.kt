package com.norrelio.annca.internal.ui.preview

import android.view.View

import com.norrelio.R
import com.h6ah4i.android.widget.verticalseekbar.VerticalSeekBar

class OnDrawSelectedColorIconRunnable(private val touchListener: OnDrawSelectedColorIconTouchListener): Runnable
{
    // A missing seek bar does not count as visible, so the call asks to show it.
    override fun run() {
        // toggle the seek bar: show it unless it is currently visible
        touchListener.activity.showDrawVerticalSeekBar(touchListener.activity.findViewById<VerticalSeekBar>(
            R.id.drawVerticalSeekBar)?.visibility != View.VISIBLE)
    }
}
