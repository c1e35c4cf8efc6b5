/*
 * Pinch-zooms the holder's video view by setting a scale transform on it. mScale carries over from
 * one gesture to the next for this listener.
 */
package com.norrelio.adapter

import android.graphics.Matrix

import android.view.ScaleGestureDetector

class ScaleDetectorListener(private val holder: PhotosListAdapter.PhotosViewHolder): ScaleGestureDetector.OnScaleGestureListener {
    private var mScale = 1.0f

    /**
     * Returning true lets the detector go on and deliver onScale events for the gesture.
     */
    override fun onScaleBegin(detector: ScaleGestureDetector?)  = true


    override fun onScale(detector: ScaleGestureDetector?): Boolean {
        detector?.scaleFactor?.let { scaleFactor ->
            mScale = Math.max(0.1f, Math.min(mScale * scaleFactor, 5.0f))
            val scale = mScale
            // A fresh matrix each event, set from the scale accumulated over the gesture.
            val matrix = Matrix()
            matrix.setScale(scale, scale)
            holder.mVideoView.setTransform(matrix)
        }
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector?) {

    }

}
