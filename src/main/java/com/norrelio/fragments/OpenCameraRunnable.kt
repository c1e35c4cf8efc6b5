/*
 * Launches the camera from the dialog's second row. It clears saved camera settings, sets
 * SharedData globals for a club launch named with the story string, starts NorrelioCameraActivity
 * and plays a slide-up transition. The shared globals are the only channel here that tells the
 * camera how it was opened.
 */
package com.norrelio.fragments

import android.content.Intent

import com.norrelio.R
import com.norrelio.activity.NorrelioCameraActivity
import com.norrelio.constants.SharedData
import com.norrelio.util.CommonUtils
import com.norrelio.vebblercamera.CameraSettingPreferences

class OpenCameraRunnable(
        private val listener: ItemClickListener
): Runnable {
    override fun run() {
        CameraSettingPreferences.clearPreference(listener.fragment.activity)
        val intent = Intent(listener.fragment.activity, NorrelioCameraActivity::class.java)

        // The chat flags are set to false, so values left by an earlier chat launch do not carry
        // over into this one.
        SharedData.IS_CLUB_BASE_ACTIVITY_OPENED = true
        SharedData.IS_COMING_FROM_CHAT = false
        SharedData.IS_COMING_FROM_CHAT_GALLERY = false
        SharedData.isFromClub = true
        SharedData.subclubId="2"
        SharedData.clubName = CommonUtils.getStringFromResource(listener.fragment.context, R.string.story)
        listener.fragment.startActivity(intent)
        SharedData.is_from_story = true
        // This call must come after startActivity for the transition to apply, and it is skipped
        // if the fragment has no activity.
        listener.fragment.activity?.overridePendingTransition( R.anim.slide_up_info, R.anim.no_change);
    }
}
