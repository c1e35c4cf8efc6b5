/*
 * Calls redo() on the smoothDrawView, and skips it when that view is absent.
 */
package com.norrelio.annca.internal.ui.preview

import com.norrelio.R
import com.norrelio.widget.SmoothDrawView

class OnDrawRedoRunnable (private val touchListener: OnDrawRedoTouchListener): Runnable
{
    override fun run() {
        touchListener.activity.findViewById<SmoothDrawView>(R.id.smoothDrawView)?.redo()
    }
}
