/*
 * Applies pinch zoom to a feed item's video view by accumulating the detector's scale factor into
 * a clamped total and setting it as the view's transform.
 */
package com.norrelio.adapter

import android.graphics.Matrix

import android.view.ScaleGestureDetector

import kotlin.math.max
import kotlin.math.min

class ZoomyScaleListener(private val holder: NewClubsAdapter.RecentFeedViewHolder) : ScaleGestureDetector.OnScaleGestureListener {

    /**
     * Persists across gestures, since onScaleBegin does not reset it.
     */
    private var mScale = 1f

    override fun onScale(detector: ScaleGestureDetector?): Boolean {
        // Multiplies in this event's factor and clamps the result to 0.1 to 5. For example, 4 ×
        // 1.5 = 6 becomes 5.
        detector?.getScaleFactor()?.let { scaleFactor ->
            mScale = max(0.1f, min(mScale * scaleFactor, 5f))
            val newScaleFactor = mScale
            // A new matrix each event carries the scale accumulated over the gesture so far.
            val matrix = Matrix().apply {
                setScale(newScaleFactor, newScaleFactor)
            }
            holder.mVideoView.setTransform(matrix)
        }
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean = true

    override fun onScaleEnd(detector: ScaleGestureDetector?) {
        // Do nothing
    }
}
