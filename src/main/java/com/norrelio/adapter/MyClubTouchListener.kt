/*
 * Handles a tap on a club image in the user's own club list. On release the shared rebound spring
 * shrinks the image, and after 200 ms it is released and the adapter's click handler gets the club
 * and its position unchanged.
 */
package com.norrelio.adapter

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.model.club.Club

class MyClubTouchListener(private val adapter: ClubsAdapter,
                          private val imageView: ImageView,
                          private val item: Club,
                          private val position: Int) : View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // Events other than down and up return false and pass on to other handlers.
        when (event?.action) {
            // Consume the down event so that the up event is delivered
            MotionEvent.ACTION_DOWN -> {
            }

            MotionEvent.ACTION_UP -> {
                // The shared spring must be attached to this image before its end value changes,
                // or a previously bound view would animate.
                FacebookReboundListener.setViewListenerOnView(imageView)
                FacebookReboundListener.scaleSpring.setEndValue(0.2)
                imageView.postDelayed(object : Runnable {
                    override fun run() {
                        FacebookReboundListener.scaleSpring.setEndValue(0.0)
                        // The position is forwarded as given, with no header offset like the one
                        // in ClubItemTouchListener.
                        adapter.clickHandler?.onClickMyClub(item, position)
                    }
                }, 200)
            }

            else -> return false
        }
        return true
    }

}
