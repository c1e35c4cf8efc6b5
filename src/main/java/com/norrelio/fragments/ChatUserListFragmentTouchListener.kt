/*
 * Touch listener that animates the fragment's openFollowingsImageView through the shared
 * FacebookReboundListener spring, then opens contact selection after release. A press binds the
 * spring to the icon and drives it to 0.4. A release drives it back to 0.0 and schedules
 * OpenFollowingsRunnable 200 ms later.
 */
package com.norrelio.fragments

import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import com.norrelio.R
import com.norrelio.listener.FacebookReboundListener

class ChatUserListFragmentTouchListener(
    val fragment: ChatUserListFragment,
) : View.OnTouchListener {

    /**
     * Only down and up return true, so other actions such as moves are left unconsumed. The
     * fragment's view must exist when either event arrives.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                FacebookReboundListener.setViewListenerOnView(
                    fragment.requireView().findViewById<ImageView>(R.id.openFollowingsImageView)
                )
                FacebookReboundListener.scaleSpring.setEndValue(0.4)
                true
            }
            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.scaleSpring.setEndValue(0.0)
                fragment.requireView().findViewById<ImageView>(R.id.openFollowingsImageView)
                    ?.postDelayed(OpenFollowingsRunnable(this), 200)
                true
            }
            else -> false
        }
    }
}
