/*
 * Calls undo() on the smoothDrawView, and does nothing when that view is absent.
 */
package com.norrelio.annca.internal.ui.preview

import com.norrelio.R
import com.norrelio.widget.SmoothDrawView

class OnDrawUndoRunnable (private val touchListener: OnDrawUndoTouchListener): Runnable
{
    override fun run() {
        touchListener.activity.findViewById<SmoothDrawView>(R.id.smoothDrawView)?.undo()
    }
}
