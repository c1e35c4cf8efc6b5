/*
 * Delayed step that switches the screen into drawing mode on the smooth draw view.
 */
package com.norrelio.annca.internal.ui.preview

import com.norrelio.R
import com.norrelio.widget.SmoothDrawView

internal class DrawRunnable(val listener: DrawTouchListener):Runnable{
    override fun run() {
        listener.activity.findViewById<SmoothDrawView>(R.id.smoothDrawView)?.let {
            it.isClickable = true
        }
        // Raising the draw view above its siblings lets it draw over them and receive touches
        // first.
        listener.activity.findViewById<SmoothDrawView>(R.id.smoothDrawView)?.bringToFront()
        listener.activity.enableStickerDrawing(false)
        listener.activity.showAllBasicControls(false)
        listener.activity.showDrawControls(true)
    }

}
