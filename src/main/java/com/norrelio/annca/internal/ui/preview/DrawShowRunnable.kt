/*
 * Enters drawing mode, the reverse of DrawDoneRunnable. The canvas becomes clickable and is raised
 * above the stickers, sticker handling is turned off, and the basic controls give way to the draw
 * controls.
 */
package com.norrelio.annca.internal.ui.preview

import com.norrelio.R
import com.norrelio.widget.SmoothDrawView

class DrawShowRunnable(private val touchListener: DrawTouchListener): Runnable {
    override fun run() {
        val activity = touchListener.activity
        activity.findViewById<SmoothDrawView>(R.id.smoothDrawView)?.isClickable = true

        activity.findViewById<SmoothDrawView>(R.id.smoothDrawView)?.bringToFront()

        activity.enableStickerDrawing(false)

        activity.showAllBasicControls(false)

        activity.showDrawControls(true)
    }}
