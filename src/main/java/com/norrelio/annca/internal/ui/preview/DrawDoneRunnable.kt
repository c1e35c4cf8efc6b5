/*
 * Leaves drawing mode by undoing each step of DrawShowRunnable. The canvas stops being clickable,
 * the draw controls hide, stickers become usable again, and the basic controls are shown and
 * enabled.
 */
package com.norrelio.annca.internal.ui.preview

import com.norrelio.R
import com.norrelio.ultraviewpager.UltraViewPager
import com.norrelio.widget.SmoothDrawView

class DrawDoneRunnable(val touchListener: DrawDoneTouchListener): Runnable {
    override fun run() {
        val activity = touchListener.activity

        activity.findViewById<SmoothDrawView>(R.id.smoothDrawView)?.isClickable = false

        activity.showDrawControls(false)

        // Raising the pager above the canvas reverses the canvas bringToFront done in
        // DrawShowRunnable.
        activity.findViewById<UltraViewPager>(R.id.slidingStickersViewPager)?.bringToFront()

        activity.enableStickerDrawing(true)

        activity.showAllBasicControls(true)

        activity.enableAllBasicControls()
    }}
