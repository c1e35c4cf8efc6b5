/*
 * Handles a tap on a featured-club frame. On release the shared rebound spring shrinks the frame,
 * and after 100 ms it is released and the adapter's click handler gets the featured content and
 * its position, with the flag false.
 */
package com.norrelio.adapter

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.model.featuredclub.Content

class FeaturedClubTouchListener(private val adapter: ClubsAdapter,
                                private val featuredFrame: FrameLayout,
                                private val content: Content,
                                private val position: Int) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // A null or other event returns false; only down and up are consumed.
        when (event?.action) {
            // Consume the down event so that the up event is delivered
            MotionEvent.ACTION_DOWN -> {
            }

            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.setViewListenerOnView(featuredFrame)
                FacebookReboundListener.scaleSpring.setEndValue(0.2)
                // The delay is 100 ms here, shorter than the 200 ms used by the other club touch
                // listeners.
                featuredFrame.postDelayed(object : Runnable {
                    override fun run() {
                        FacebookReboundListener.scaleSpring.setEndValue(0.0)
                        // With no click handler set, the safe call does nothing and the tap only
                        // animates.
                        adapter.clickHandler?.onClickFeaturedClub(content, position, false)
                    }
                }, 100)
            }

            else -> return false
        }
        return true
    }

}
