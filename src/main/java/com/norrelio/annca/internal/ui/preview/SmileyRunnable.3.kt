/*
 * Runnable that calls startNorrelioCameraActivity on the activity held by the given
 * SmileyTouchListener.
 */
package com.norrelio.annca.internal.ui.preview

class SmileyRunnable(private val touchListener: SmileyTouchListener) : Runnable {
    override fun run() {
        touchListener.activity.startNorrelioCameraActivity()
    }
}
