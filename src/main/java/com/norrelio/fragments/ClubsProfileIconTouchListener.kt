/*
 * Touch handler for the profile icon on ClubsFragment. Pressing scales the icon through the shared
 * FacebookReboundListener spring toward 0.4. Releasing returns the spring to 0.0 and then opens
 * NewProfileStreamActivity with a right-to-left slide. Any other action returns false.
 */
package com.norrelio.fragments

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import com.norrelio.R
import com.norrelio.activity.NewProfileStreamActivity
import com.norrelio.listener.FacebookReboundListener

class ClubsProfileIconTouchListener(private val fragment: ClubsFragment) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                FacebookReboundListener.setViewListenerOnView(fragment.view!!.findViewById(R.id.profileIcon))
                FacebookReboundListener.scaleSpring.setEndValue(0.4)
                // Consuming ACTION_DOWN is what lets this listener receive the later ACTION_UP.
                return true
            }

            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.scaleSpring.setEndValue(0.0)

                // The launch waits 200 ms so the spring can visibly settle first; if the icon is
                // not found, nothing is posted.
                fragment.view!!.findViewById<RelativeLayout>(R.id.profileIcon)?.postDelayed({
                    val intent = Intent(fragment.activity, NewProfileStreamActivity::class.java)
                    fragment.startActivity(intent)
                    fragment.activity?.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left);
                }, 200)
                return true
            }
            else -> return false
        }
    }
}
