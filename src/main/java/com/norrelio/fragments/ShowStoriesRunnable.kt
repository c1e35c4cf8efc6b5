/*
 * Opens ShowStoriesActivity for the tapped dialog row, passing its position along with fixed flags
 * and null arguments, then plays a slide-up enter animation.
 */
package com.norrelio.fragments

import com.norrelio.R
import com.norrelio.activity.ShowStoriesActivity

class ShowStoriesRunnable(
        private val listener: ItemClickListener,
        private val position: Int
): Runnable {
    override fun run() {
        // The fragment must still be attached when this runs, because activity!! throws otherwise.
        val intent = ShowStoriesActivity.getInstance(  listener.fragment.activity!!,position, true, false, null,null  )
        listener.fragment.startActivity(intent)
        listener.fragment.activity!!.overridePendingTransition(R.anim.slide_up, 0)
    }
}
