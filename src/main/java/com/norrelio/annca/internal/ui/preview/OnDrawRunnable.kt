/*
 * Enters drawing mode for OnDrawTouchListener. The draw view takes clicks and moves to the front,
 * draw controls show, and sticker drawing and the basic controls are switched off.
 */
package com.norrelio.annca.internal.ui.preview

import com.norrelio.R
import com.norrelio.widget.SmoothDrawView

class OnDrawRunnable (private val touchListener: OnDrawTouchListener): Runnable {
    override fun run() {
        touchListener.activity.findViewById<SmoothDrawView>(R.id.smoothDrawView)?.isClickable = true
        touchListener.activity.findViewById<SmoothDrawView>(R.id.smoothDrawView)?.bringToFront()
        //show done button and undo
        touchListener.activity.showDrawControls(true)
        touchListener.activity.enableStickerDrawing(false)
        touchListener.activity.showAllBasicControls(false)
    }
}
