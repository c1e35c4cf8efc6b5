/*
 * Touch listener that passes every event to its GestureDetector and reports the event as consumed
 * whenever the detector does.
 */
package com.norrelio.adapter

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

internal class OnBindTouchListener(private val gestureDetector: GestureDetector) : View.OnTouchListener{

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        return gestureDetector.onTouchEvent(event);
    }
}
