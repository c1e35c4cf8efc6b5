/*
 * Finger-up handler for a featured event tile: it binds FacebookReboundListener's shared
 * scaleSpring to the image frame and sets the spring's end value to 0.2. After 100 ms it sets the
 * value back to 0.0 and passes the Content and position to the adapter's clickHandler, if one is
 * set.
 */
package com.norrelio.adapter

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

import com.norrelio.listener.FacebookReboundListener
import com.norrelio.model.featuredclub.Content

internal class FeaturedEventTouchListener(private val adapter: RecentStoryAdapter,
                                               private val mEventClubImageView: FrameLayout,
                                               private val content: Content, private val position: Int) : View.OnTouchListener {

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
            }
            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.setViewListenerOnView(mEventClubImageView)
                // This press is smaller and shorter than the category row's, which uses 0.4 for
                // 200 ms.
                FacebookReboundListener.scaleSpring.setEndValue(0.2)
                mEventClubImageView.postDelayed({
                    FacebookReboundListener.scaleSpring.setEndValue(0.0)
                    if (adapter.clickHandler != null) {
                        adapter.clickHandler!!.onClickFeaturedEventClub(content, position)
                    }
                }, 100)
            }
            else -> return false
        }
        return true
    }
}
