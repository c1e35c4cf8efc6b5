/*
 * Handles taps on a link message row: with a message already selected, the tap clears or moves
 * that selection, and otherwise the link opens. The shared state lives on ChatActivity as
 * selectedMessage (message key to adapter position) and selectedMessagesModel. This listener
 * rewrites both, redraws the affected rows through the adapter and calls showChatOption.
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

internal class ChatViewHolderLinkClickListener(
        private val viewHolder: ChatActivity.ChatViewHolder,
        private val chatMessagesModel: ChatMessagesModel,
        private val position: Int,
        private val userType: Long
) : View.OnClickListener {
    override fun onClick(view: View) {
        // A null is_deleted counts as not deleted, and any non-zero value makes the tap do
        // nothing.
        if (chatMessagesModel.is_deleted != null && chatMessagesModel.is_deleted != 0L) {
            return
        }
        // While a selection is active, a tap toggles or moves the selection instead of opening the link
        if (!viewHolder.activity.selectedMessage.isEmpty()) {
            // The row of the current selection is found through its model's key, and the cast
            // expects that key to be in the map.
            val selection_position = viewHolder.activity.selectedMessage!![viewHolder.activity.selectedMessagesModel?.messageKey] as Int
            if (selection_position == position) {
                viewHolder.activity.resetSelection()
            } else {
                viewHolder.activity.selectedMessage?.clear()
                // The old row is redrawn after the map is emptied so it loses its highlight; for
                // example, moving from row 3 to row 7 redraws row 3 here and row 7 below.
                viewHolder.activity.adapter!!.notifyItemChanged(selection_position)
                val toolbarChatOption = viewHolder.activity.findViewById<View>(R.id.toolbarChatOption) as Toolbar
                val menu = toolbarChatOption.menu
                // Copy is shown for text and link messages, and save for any other type, including
                // a null type.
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
                // Only 1 shows and 2 hides delete; any other userType leaves the item as it was.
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
                // optString gives an empty string when details has no url key, while missing or
                // invalid JSON throws and is only logged.
                val url = JSONObject(chatMessagesModel.details).optString("url")
                // Other message types parse the url but open nothing.
                if (chatMessagesModel.type != null && chatMessagesModel.type == ChatConstant.MESSGAE_TYPE_LINK_URL) {
                    viewHolder.activity.richLinkClicked(url)
                }
            } catch (e: Exception) {
                Timber.d(e)
            }

        }

    }
}
