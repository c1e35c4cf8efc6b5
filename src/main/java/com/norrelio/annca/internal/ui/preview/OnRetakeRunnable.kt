/*
 * Launches the camera screen again from the preview's activity when run.
 */
package com.norrelio.annca.internal.ui.preview

class OnRetakeRunnable(private val touchListener: OnRetakeTouchListener) : Runnable {
    override fun run() {
        touchListener.activity.startNorrelioCameraActivity()
    }
}
