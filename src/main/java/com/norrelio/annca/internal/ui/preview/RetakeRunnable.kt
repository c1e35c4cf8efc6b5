/*
 * Posted after a retake release; running it reopens the camera through the listener's activity.
 */
package com.norrelio.annca.internal.ui.preview

class RetakeRunnable(private val listener: RetakeTouchListener) : Runnable {

    override fun run() {
        listener.activity.startNorrelioCameraActivity()
    }

}
