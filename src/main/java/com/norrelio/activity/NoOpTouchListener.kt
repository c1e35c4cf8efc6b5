/*
 * Ignores touches and returns false, leaving each event unconsumed for normal handling.
 */
package com.norrelio.activity

import android.view.MotionEvent
import android.view.View

internal object NoOpTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return false
    }
}
