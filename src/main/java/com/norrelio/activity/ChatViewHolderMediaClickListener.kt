/*
 * Handles taps on image and video message rows. If ChatActivity has a selection, a tap moves or
 * clears it just as on link rows; otherwise it opens the media. The url comes from the message's
 * details JSON: images go to showChatZoomImage with the row's image view, and videos go to
 * startVideo with the stored width and height. Parse and view errors are caught and only logged,
 * and deleted messages ignore taps.
 */
package com.norrelio.activity

import android.util.Log
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.norrelio.R
import com.norrelio.constants.ChatConstant
import com.norrelio.model.chat.ChatMessagesModel

import org.json.JSONObject

import timber.log.Timber

/**
 * holder supplies the image view handed to the zoom viewer, while the activity is reached through
 * viewHolder.
 */
internal class ChatViewHolderMediaClickListener(
        private val viewHolder: ChatActivity.ChatViewHolder,
        private val chatMessagesModel: ChatMessagesModel,
        private val position: Int,
        private val userType: Long,
        private val holder: ChatActivity.ChatViewHolder
) : View.OnClickListener {
    override fun onClick(view: View) {
        if (chatMessagesModel.is_deleted != null && chatMessagesModel.is_deleted != 0L) {
            return
        }
        // While a selection is active, a tap toggles or moves the selection instead of opening the media
        if (!viewHolder.activity.selectedMessage.isEmpty()) {
            // The position of the current selection is read by its model's key, and the cast
            // expects that key to be in the map.
            val selection_position = viewHolder.activity.selectedMessage!![viewHolder.activity.selectedMessagesModel?.messageKey] as Int
            if (selection_position == position) {
                // Tapping the row that is already selected clears the selection.
                viewHolder.activity.resetSelection()
            } else {
                viewHolder.activity.selectedMessage?.clear()
                // The previous row is redrawn without its highlight before this row takes the
                // selection.
                viewHolder.activity.adapter!!.notifyItemChanged(selection_position)
                val toolbarChatOption = viewHolder.activity.findViewById<View>(R.id.toolbarChatOption) as Toolbar
                val menu = toolbarChatOption.menu
                // Copy is shown for text and link types, while image and video rows fall to the
                // else branch and get save.
                if (chatMessagesModel.type != null && chatMessagesModel.type == ChatConstant.MESSGAE_TYPE_TEXT) {
                    menu.findItem(R.id.action_copy).isVisible = true
                    menu.findItem(R.id.action_save).isVisible = false
                } else if (chatMessagesModel.type != null && chatMessagesModel.type == ChatConstant.MESSGAE_TYPE_LINK_URL) {
                    menu.findItem(R.id.action_copy).isVisible = true
                    menu.findItem(R.id.action_save).isVisible = false
                } else {
                    menu.findItem(R.id.action_save).isVisible = true
                    menu.findItem(R.id.action_copy).isVisible = false
                }
                // Delete visibility changes only for userType 1 (shown) or 2 (hidden).
                if (userType == 1L) {
                    menu.findItem(R.id.action_delete).isVisible = true
                } else if (userType == 2L) {
                    menu.findItem(R.id.action_delete).isVisible = false
                }
                Log.v("selection_position", "Selected Key:" + chatMessagesModel.messageKey)
                viewHolder.activity.selectedMessagesModel = chatMessagesModel
                viewHolder.activity.selectedMessage!![chatMessagesModel.messageKey] = position
                viewHolder.activity.adapter!!.notifyItemChanged(position)
                viewHolder.activity.showChatOption(true)
            }
        } else {

            try {
                // optString yields an empty string when details lacks a url key.
                val url = JSONObject(chatMessagesModel.details).optString("url")
                // Types other than image and video do nothing on a tap.
                if (chatMessagesModel.type != null && chatMessagesModel.type == ChatConstant.MESSGAE_TYPE_IMAGE) {
                    // A null messageImageView throws here and lands in the catch, so no zoom view
                    // opens.
                    viewHolder.activity.showChatZoomImage(url, holder.messageImageView!!, false, true)
                } else if (chatMessagesModel.type != null && chatMessagesModel.type == ChatConstant.MESSGAE_TYPE_VIDEO) {
                    val details = JSONObject(chatMessagesModel.details)
                    // optInt gives 0 for a missing width or height.
                    viewHolder.activity.startVideo(url, details.optInt(ChatConstant.WIDTH), details.optInt(ChatConstant.HEIGHT))
                }
            } catch (e: Exception) {
                Timber.d(e)
            }

        }

    }
}
