/*
 * Calls undo on the draw canvas found in the activity, and does nothing if that view is absent.
 */
package com.norrelio.annca.internal.ui.preview

import com.norrelio.R
import com.norrelio.widget.SmoothDrawView

class DrawUndoRunnable(private val touchListener: DrawUndoTouchListener): Runnable {
    override fun run() {
        touchListener.activity.findViewById<SmoothDrawView>(R.id.smoothDrawView)?.undo()
    }}
