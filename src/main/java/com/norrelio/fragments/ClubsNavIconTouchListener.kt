/*
 * Touch handler for the camera nav icon on ClubsFragment that gives a press-and-release spring
 * animation and then opens NorrelioCameraActivity in story mode. ACTION_DOWN attaches the shared
 * FacebookReboundListener spring to the icon and pushes it toward 0.4. ACTION_UP releases it back
 * to 0.0 and, after 200 ms, sets several global SharedData flags before starting the camera
 * activity. Any other action returns false.
 */
package com.norrelio.fragments

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView

import com.norrelio.R
import com.norrelio.activity.NorrelioCameraActivity
import com.norrelio.constants.SharedData
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.util.CommonUtils
import com.norrelio.vebblercamera.CameraSettingPreferences

class ClubsNavIconTouchListener(private val fragment: ClubsFragment) : View.OnTouchListener {
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                FacebookReboundListener.setViewListenerOnView(fragment.view!!.findViewById(R.id.clubNavIcon))
                FacebookReboundListener.scaleSpring.setEndValue(0.4)
                // Returning true on ACTION_DOWN claims the gesture; without it the view would not
                // receive the matching ACTION_UP.
                return true
            }

            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.scaleSpring.setEndValue(0.0)

                // The 200 ms delay lets the release animation play before the new activity slides
                // in, and the safe call skips the launch if the icon is not found.
                fragment.view!!.findViewById<ImageView>(R.id.clubNavIcon)?.postDelayed({
                    // Camera settings are cleared and the chat flags reset, so the camera opens as
                    // a club story rather than resuming a chat or gallery flow.
                    CameraSettingPreferences.clearPreference(fragment.activity)

                    SharedData.IS_COMING_FROM_CHAT = false
                    SharedData.IS_COMING_FROM_CHAT_GALLERY = false

                    val intent = Intent(fragment.activity, NorrelioCameraActivity::class.java)
                    SharedData.IS_CLUB_BASE_ACTIVITY_OPENED = true
                    SharedData.isFromClub = true
                    // A fixed subclub id and the localized story string mark this launch as a
                    // story post from a club.
                    SharedData.subclubId = "2"
                    SharedData.clubName = CommonUtils.getStringFromResource(fragment.context, R.string.story)
                    fragment.startActivity(intent)
                    SharedData.is_from_story = true
                    fragment.activity?.overridePendingTransition(R.anim.slide_up_info, R.anim.no_change);
                }, 200)

                return true
            }

            else -> return false
        }
    }
}
