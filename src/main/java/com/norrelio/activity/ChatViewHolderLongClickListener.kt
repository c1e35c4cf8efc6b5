/*
 * Handles long presses on a chat message row to start, move or clear the single-message selection
 * kept on ChatActivity in selectedMessage (message key to adapter position) and
 * selectedMessagesModel. Each path sets which toolbar actions (copy, save, delete) fit the chosen
 * message, stores it, redraws rows through the adapter and calls showChatOption. Every path
 * returns true, deleted messages included, so the long press is always consumed.
 */
package com.norrelio.activity

import android.util.Log
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.norrelio.R
import com.norrelio.constants.ChatConstant
import com.norrelio.model.chat.ChatMessagesModel

internal class ChatViewHolderLongClickListener(
        private val viewHolder: ChatActivity.ChatViewHolder,
        private val chatMessagesModel: ChatMessagesModel,
        private val position: Int,
        private val userType: Long
) : View.OnLongClickListener {

    override fun onLongClick(view: View): Boolean {
        if (chatMessagesModel.is_deleted != null && chatMessagesModel.is_deleted != 0L) {
            // Deleted messages cannot be selected, but the press is still reported as handled.
            return true
        }
        if (!viewHolder.activity.selectedMessage.isEmpty()) {
            // The row of the current selection is read by its model's key, and the cast expects
            // that key to be present.
            val selection_position = viewHolder.activity.selectedMessage!![viewHolder.activity.selectedMessagesModel?.messageKey] as Int
            if (selection_position == position) {
                // A long press on the row that is already selected turns the selection off.
                viewHolder.activity.resetSelection()
            } else {
                // Unlike the tap listeners, this does not redraw the old row on its own, because
                // notifyDataSetChanged below rebinds every row and so also drops the old
                // highlight.
                viewHolder.activity.selectedMessage!!.clear()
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
                // Only 1 and 2 are handled here, so any other userType keeps whatever delete
                // visibility the menu already had.
                if (userType == 1L) {
                    menu.findItem(R.id.action_delete).isVisible = true
                } else if (userType == 2L) {
                    menu.findItem(R.id.action_delete).isVisible = false
                }
                Log.v("selection_position", "Selected Key:" + chatMessagesModel.messageKey)
                viewHolder.activity.selectedMessagesModel = chatMessagesModel
                // The map was just cleared, so it now holds only this message's key and position.
                viewHolder.activity.selectedMessage!![chatMessagesModel.messageKey] = position
                viewHolder.activity.adapter?.notifyDataSetChanged()
                viewHolder.activity.showChatOption(true)
            }
        } else {
            // Nothing selected yet: start a selection with this message
            val toolbarChatOption = viewHolder.activity.findViewById<View>(R.id.toolbarChatOption) as Toolbar
            val menu = toolbarChatOption.menu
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
            // Here every userType other than 1 hides delete, so a fresh selection never inherits
            // an earlier visibility.
            if (userType == 1L) {
                menu.findItem(R.id.action_delete).isVisible = true
            } else {
                menu.findItem(R.id.action_delete).isVisible = false
            }
            Log.v("selection_position", "Selected Key:" + chatMessagesModel.messageKey)
            viewHolder.activity.selectedMessagesModel = chatMessagesModel
            viewHolder.activity.selectedMessage!![chatMessagesModel.messageKey] = position
            // Only this row needs redrawing because no row was selected before.
            viewHolder.activity.adapter?.notifyItemChanged(position)
            viewHolder.activity.showChatOption(true)
        }

        // Returning true tells Android the long press was handled, so no click is delivered after
        // it.
        return true
    }

}
