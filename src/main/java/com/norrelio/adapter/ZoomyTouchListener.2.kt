/*
 * Passes each touch on the view to the scale detector and returns the detector's result as whether
 * the event was consumed.
 */
package com.norrelio.adapter

import android.view.MotionEvent
import android.view.View

import android.view.ScaleGestureDetector

internal class  ZoomyTouchListener(private val scaleDetector: ScaleGestureDetector): View.OnTouchListener{
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        return scaleDetector.onTouchEvent(event)
    }
}
