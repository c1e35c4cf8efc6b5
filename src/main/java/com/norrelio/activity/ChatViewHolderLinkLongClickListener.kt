/*
 * Handles a long click on a chat row by changing the single message selection kept on
 * ChatActivity. That selection is the selectedMessage map, from messageKey to adapter position,
 * together with selectedMessagesModel. Each new selection sets up the toolbarChatOption menu for
 * the message type and userType, refreshes the adapter and shows the option bar. Long-pressing the
 * row that is already selected hands off to resetSelection instead.
 */
package com.norrelio.activity

import android.util.Log
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.norrelio.R
import com.norrelio.constants.ChatConstant
import com.norrelio.model.chat.ChatMessagesModel

/**
 * Long click handler for a chat message: toggles its selection and updates the chat option menu.
 */
class ChatViewHolderLinkLongClickListener(private val holder: ChatActivity.ChatViewHolder, private val chatMessagesModel: ChatMessagesModel, private val position: Int, private val userType: Long) : View.OnLongClickListener {


    /**
     * It always returns true, so the long press is consumed even when nothing changes.
     */
    override fun onLongClick(view: View?): Boolean {
        // A null or zero is_deleted counts as not deleted. For a deleted message this listener
        // does nothing.
        if (chatMessagesModel.is_deleted == null || chatMessagesModel.is_deleted!!.compareTo(0) == 0) {
            if (holder.activity.selectedMessage.isNotEmpty()) {
                // The stored position is read under the key of the current selectedMessagesModel.
                // A match with this row means the same message was pressed again, so the selection
                // is toggled off.
                if (holder.activity.selectedMessage[holder.activity.selectedMessagesModel?.messageKey] as Int == position) {
                    holder.activity.resetSelection()
                } else {
                    // The map is cleared so that it keeps at most one selected entry.
                    holder.activity.selectedMessage.clear()
                    val toolbar = holder.activity.findViewById<Toolbar>(R.id.toolbarChatOption)
                    val menu = toolbar.menu
                    // Text and link messages offer copy and hide save. Every other type offers
                    // save and hides copy.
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
                    // userType 1 shows delete and 2 hides it. Any other value leaves delete as it
                    // was last set.
                    if (userType == 1L) {
                        menu.findItem(R.id.action_delete).isVisible = true
                    } else if (userType == 2L) {
                        menu.findItem(R.id.action_delete).isVisible = false
                    }
                    Log.v("selection_position", "Selected Key:" + chatMessagesModel.messageKey)
                    // The model is assigned first because the map key on the next line is read
                    // back through selectedMessagesModel.
                    holder.activity.selectedMessagesModel = chatMessagesModel
                    holder.activity.selectedMessage[holder.activity.selectedMessagesModel!!.messageKey] = position
                    // The whole list is redrawn because the previously selected row is not
                    // notified on its own here.
                    holder.activity.adapter?.notifyDataSetChanged()
                    holder.activity.showChatOption(true)
                }
            } else {
                // Nothing is selected yet, so this becomes the first selection.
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
                if (userType == 1L) {
                    menu.findItem(R.id.action_delete).isVisible = true
                } else {
                    menu.findItem(R.id.action_delete).isVisible = false
                }
                Log.v("selection_position", "Selected Key:" + chatMessagesModel.messageKey)
                holder.activity.selectedMessagesModel = chatMessagesModel
                holder.activity.selectedMessage[holder.activity.selectedMessagesModel!!.messageKey] = position
                // Only this row needs a redraw, since no other row was selected before.
                holder.activity.adapter?.notifyItemChanged(position)
                holder.activity.showChatOption(true)
            }
        }
        return true
    }
}
