/*
 * Handles a tap on the post-story image: on finger-up the shared scaleSpring is bound to the image
 * and set to 0.2. After 200 ms it is reset to 0.0 and onClickPostStory is called on the adapter's
 * clickHandler, if one is set.
 */
package com.norrelio.adapter

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.norrelio.listener.FacebookReboundListener

internal class PostStoryTouchListener(private val adapter: RecentStoryAdapter,
                                           private val mPostStoryImageView: ImageView) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
            }
            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.setViewListenerOnView(mPostStoryImageView)
                FacebookReboundListener.scaleSpring.setEndValue(0.2)

                // The reset and the callback run together after the delay, so the click is
                // reported only once the press has shown.
                mPostStoryImageView.postDelayed({
                    FacebookReboundListener.scaleSpring.setEndValue(0.0)
                    if (adapter.clickHandler != null) {
                        adapter.clickHandler!!.onClickPostStory()
                    }
                }, 200)
            }
            else -> return false
        }
        return true
    }
}
