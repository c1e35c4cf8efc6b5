/*
 * Finger-up handler for a viewed story's profile photo, taken from the given
 * ViewedStoryViewHolder: it binds the shared scaleSpring to that photo and sets its end value to
 * 0.2. After 200 ms it resets the value to 0.0 and sends the Story and position to the adapter's
 * clickHandler.
 */
package com.norrelio.adapter

import android.view.MotionEvent
import android.view.View

import com.norrelio.listener.FacebookReboundListener
import com.norrelio.model.recent.story.Story

/**
 * position is captured when the listener is built, so the callback reports that value even if the
 * row has moved since.
 */
internal class ViewedStoryTouchListener(private val adapter: RecentStoryAdapter,
                                             private val holder: RecentStoryAdapter.ViewedStoryViewHolder,
                                             private val viewedStory: Story,
                                             private val position: Int) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            // Returning true for DOWN keeps the following UP coming to this view.
            MotionEvent.ACTION_DOWN -> {
            }
            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.setViewListenerOnView(holder.viewedProfilePhoto)
                FacebookReboundListener.scaleSpring.setEndValue(0.2)
                holder.viewedProfilePhoto.postDelayed({
                    FacebookReboundListener.scaleSpring.setEndValue(0.0)
                    if (adapter.clickHandler != null) {
                        adapter.clickHandler!!.onClickViewedStory(viewedStory, position)
                    }
                }, 200)
            }
            else -> return false
        }
        return true
    }
}
