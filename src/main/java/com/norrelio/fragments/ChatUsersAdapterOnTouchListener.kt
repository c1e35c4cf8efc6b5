/*
 * Per-row touch listener in the chat users list that animates the row's camera icon with the
 * shared FacebookReboundListener spring. 200 ms after release, it opens NorrelioCameraActivity for
 * that thread. The thread and the chat flags reach the camera through SharedData rather than
 * intent extras.
 */
package com.norrelio.fragments

import android.content.Intent
import android.view.MotionEvent
import android.view.View
import com.norrelio.R
import com.norrelio.activity.NorrelioCameraActivity
import com.norrelio.constants.SharedData
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.model.chat.ChatInfoModel
import com.norrelio.vebblercamera.CameraSettingPreferences

class ChatUsersAdapterOnTouchListener(private val adapter: ChatUserListFragment.ChatUsersAdapter, private val holder: ChatUserListFragment.ChatUsersAdapter.MyViewHolder, private val threadDetails: ChatInfoModel) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Binds the shared spring to this row's icon before pressing it to 0.4, so the
                // animation lands on the touched row.
                FacebookReboundListener.setViewListenerOnView(holder.openVblrCameraImageView)
                FacebookReboundListener.scaleSpring.setEndValue(0.4)
                return true
            }

            MotionEvent.ACTION_UP -> {
                FacebookReboundListener.scaleSpring.setEndValue(0.0)

                // Delayed so the spring can ease back first. Camera preferences are cleared, and
                // the chat flags and selected thread are set before the activity starts.
                holder.openVblrCameraImageView?.postDelayed({
                    CameraSettingPreferences.clearPreference(adapter.fragment.activity)
                    SharedData.IS_COMING_FROM_CHAT = true
                    SharedData.IS_COMING_FROM_CHAT_GALLERY = false
                    SharedData.selectedChatThreadDetails = threadDetails
                    val cameraIntent = Intent(adapter.fragment.activity, NorrelioCameraActivity::class.java)
                    adapter.fragment.activity?.startActivity(cameraIntent)
                    adapter.fragment.activity?.overridePendingTransition(R.anim.slide_up_info, R.anim.no_change)
                }, 200)
                return true
            }
        }

        return false
    }

}
