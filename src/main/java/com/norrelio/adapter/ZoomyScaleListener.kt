package com.norrelio.adapter

import android.graphics.Matrix

import android.view.ScaleGestureDetector

import kotlin.math.max
import kotlin.math.min

class ZoomyScaleListener(private val holder: NewClubsAdapter.RecentFeedViewHolder) : ScaleGestureDetector.OnScaleGestureListener {

    override fun onScale(detector: ScaleGestureDetector?): Boolean {
        detector?.getScaleFactor()?.let { scaleFactor ->
            val newScaleFactor = max(0.1f, min(scaleFactor, 5f))
            // A new matrix each event replaces the previous transform instead of composing with
            // it.
            val matrix = Matrix().apply {
                setScale(newScaleFactor, newScaleFactor)
            }
            holder.mVideoView.setTransform(matrix)
        }
        return true
    }

    /**
     * Returning true lets the detector go on to deliver onScale calls.
     */
    override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean = true

    override fun onScaleEnd(detector: ScaleGestureDetector?) {
        // Do nothing
    }
}
