/*
 * Handles a long press on a chat row, selecting, moving or clearing the one-message selection kept
 * on ChatActivity. A new selection updates selectedMessagesModel and the selectedMessage map,
 * picks copy, save and delete visibility on toolbarChatOption, redraws the affected rows and shows
 * the option bar. Pressing the selected row again calls resetSelection. Pressing a deleted message
 * clears any selection and selects nothing.
 */
package com.norrelio.activity

import android.util.Log
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.norrelio.R
import com.norrelio.constants.ChatConstant
import com.norrelio.model.chat.ChatMessagesModel

/**
 * Long click handler for a chat message: toggles its selection, refreshes the
 * previously selected row and updates the chat option menu.
 */
class ChatViewHolderTextLongClickListener(private val holder: ChatActivity.ChatViewHolder, private val chatMessagesModel: ChatMessagesModel, private val position: Int, private val userType: Long) : View.OnLongClickListener {


    /**
     * It always returns true, so the long press counts as handled on every branch.
     */
    override fun onLongClick(view: View?): Boolean {
        // A null or zero is_deleted is treated as a live message that can be selected.
        if (chatMessagesModel.is_deleted == null || chatMessagesModel.is_deleted!!.compareTo(0) == 0) {
            if (holder.activity.selectedMessage.isNotEmpty()) {
                // This is the position of the current selection, found under the messageKey of
                // selectedMessagesModel.
                val selectedPosition = holder.activity.selectedMessage[holder.activity.selectedMessagesModel?.messageKey] as Int
                if (selectedPosition == position) {
                    holder.activity.resetSelection()
                } else {
                    // Clearing first means that notifying the old row redraws it unselected. The
                    // notify is what removes its highlight.
                    holder.activity.selectedMessage.clear()
                    holder.activity.adapter!!.notifyItemChanged(selectedPosition)
                    val toolbar = holder.activity.findViewById<Toolbar>(R.id.toolbarChatOption)
                    val menu = toolbar.menu
                    // Text and link messages get copy and lose save. Every other type gets save
                    // and loses copy.
                    if (chatMessagesModel.type == ChatConstant.MESSGAE_TYPE_TEXT) {
                        menu.findItem(R.id.action_copy).isVisible = true
                        menu.findItem(R.id.action_save).isVisible = false
                    } else if (chatMessagesModel.type == ChatConstant.MESSGAE_TYPE_LINK_URL) {
                        menu.findItem(R.id.action_copy).isVisible = true
                        menu.findItem(R.id.action_save).isVisible = false
                    } else {
                        menu.findItem(R.id.action_save).isVisible = true
                        menu.findItem(R.id.action_copy).isVisible = false
                    }
                    // userType 1 enables delete and 2 disables it. Any other value keeps the
                    // earlier state.
                    if (userType == 1L) {
                        menu.findItem(R.id.action_delete).isVisible = true
                    } else if (userType == 2L) {
                        menu.findItem(R.id.action_delete).isVisible = false
                    }
                    Log.v("selection_position", "Selected Key:" + chatMessagesModel.messageKey)
                    // This assignment comes before the map write, which takes its key from
                    // selectedMessagesModel.
                    holder.activity.selectedMessagesModel = chatMessagesModel
                    holder.activity.selectedMessage[holder.activity.selectedMessagesModel!!.messageKey] = position
                    holder.activity.adapter!!.notifyItemChanged(position)
                    holder.activity.showChatOption(true)
                }
            } else {
                // With no selection present, this row becomes the only selected message.
                val toolbar = holder.activity.findViewById<Toolbar>(R.id.toolbarChatOption)
                val menu = toolbar.menu
                if (chatMessagesModel.type == ChatConstant.MESSGAE_TYPE_TEXT) {
                    menu.findItem(R.id.action_copy).isVisible = true
                    menu.findItem(R.id.action_save).isVisible = false
                } else if (chatMessagesModel.type == ChatConstant.MESSGAE_TYPE_LINK_URL) {
                    menu.findItem(R.id.action_copy).isVisible = true
                    menu.findItem(R.id.action_save).isVisible = false
                } else {
                    menu.findItem(R.id.action_save).isVisible = true
                    menu.findItem(R.id.action_copy).isVisible = false
                }
                // The same rule applies on this path: delete is visible only for 1, hidden for 2,
                // and unchanged for other values.
                if (userType == 1L) {
                    menu.findItem(R.id.action_delete).isVisible = true
                } else if (userType == 2L) {
                    menu.findItem(R.id.action_delete).isVisible = false
                }
                Log.v("selection_position", "Selected Key:" + chatMessagesModel.messageKey)
                holder.activity.selectedMessagesModel = chatMessagesModel
                holder.activity.selectedMessage[holder.activity.selectedMessagesModel!!.messageKey] = position
                // Only this row is redrawn, since no other row carried a highlight.
                holder.activity.adapter?.notifyItemChanged(position)
                holder.activity.showChatOption(true)
            }
        } else {
            // A deleted message cannot be selected, so a long press on it just clears the existing
            // selection.
            if (holder.activity.selectedMessage.isNotEmpty()) {
                holder.activity.resetSelection()
            }
        }
        // The press is consumed on every branch, including deleted messages.
        return true
    }
}
