/*
 * Hides the basic controls before opening StickerActivity, using the platform fade_in and fade_out
 * animations for the entering and leaving screens.
 */
package com.norrelio.annca.internal.ui.preview

import android.content.Intent

import com.norrelio.activity.StickerActivity

class OnSmileyRunnable (private val touchListener: OnSmileyTouchListener): Runnable {
    override fun run() {
        touchListener.activity.showAllBasicControls(false)
        val intent= Intent(touchListener.activity, StickerActivity::class.java)
        touchListener.activity.startActivity(intent)
        touchListener.activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
