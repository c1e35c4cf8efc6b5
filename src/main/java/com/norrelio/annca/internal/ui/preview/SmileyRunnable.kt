/*
 * Hides the basic preview controls, then opens StickerActivity with the platform fade-in and
 * fade-out transition.
 */
package com.norrelio.annca.internal.ui.preview

import android.content.Intent
import com.norrelio.activity.StickerActivity

class SmileyRunnable(private val touchListener: SmileyTouchListener): Runnable {
    override fun run() {
        val activity = touchListener.activity
        activity.showAllBasicControls(false)

        activity.startActivity(Intent(activity, StickerActivity::class.java))
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }}
