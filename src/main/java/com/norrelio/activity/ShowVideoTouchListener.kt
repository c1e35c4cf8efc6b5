/*
 * Forwards every touch on the view to the given GestureDetector and returns the detector's result
 * as whether the event was consumed.
 */
package com.norrelio.activity

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

    internal class ShowVideoTouchListener(private val gestureDetector: GestureDetector) : View.OnTouchListener{

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            return gestureDetector.onTouchEvent(event);
        }
    }
