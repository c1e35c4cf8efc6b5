/*
 * Forwards each touch event to a scale gesture detector and reports the detector's result as
 * whether the event was consumed.
 */
package com.norrelio.adapter

import android.view.MotionEvent
import android.view.View

import android.view.ScaleGestureDetector

internal class ZoomyTouchListener(private val scaleDetector: ScaleGestureDetector) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean = scaleDetector.onTouchEvent(event)
}
