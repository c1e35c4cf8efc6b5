package com.norrelio.fragments

import android.view.MotionEvent
import android.view.View

import com.norrelio.activity.ClubStreamActivity

/**
 * Brings the FAB icons back when the finger leaves the post list; the scroll listener hides them
 * while dragging. Returns false, so the list still scrolls.
 */
class PhotosTouchListener(
    private val fragment: PhotosFragment,
    private val clubStreamActivity: ClubStreamActivity?
) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_UP && fragment.isAdded) {
            clubStreamActivity?.showFabIcons(true)
        }
        return false
    }
}
