/*
 * Posted after a smiley release; running it reopens the camera through the listener's activity.
 */
package com.norrelio.annca.internal.ui.preview

class SmileyRunnable(private val listener: SmileyTouchListener) : Runnable {

    override fun run() {
        listener.activity.startNorrelioCameraActivity()
    }

}
