package com.norrelio.adapter

import android.graphics.Matrix

import android.view.ScaleGestureDetector

class ScaleDetectorListener(private val holder: PhotosListAdapter.PhotosViewHolder): ScaleGestureDetector.OnScaleGestureListener {
    override fun onScaleBegin(detector: ScaleGestureDetector?)  = true


    override fun onScale(detector: ScaleGestureDetector?): Boolean {
        detector?.scaleFactor?.let { scaleFactor ->
            val scale = Math.max(0.1f, Math.min(scaleFactor, 5.0f))
            // A fresh matrix each event, so the scale follows the current factor and does not
            // accumulate.
            val matrix = Matrix()
            matrix.setScale(scale, scale)
            holder.mVideoView.setTransform(matrix)
        }
        return true
    }

    override fun onScaleEnd(detector: ScaleGestureDetector?) {

    }

}
