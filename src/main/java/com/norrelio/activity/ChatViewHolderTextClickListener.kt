/*
 * Handles a tap on a chat row using the selection state held by ChatActivity. While a selection
 * exists, a tap on the selected row clears it, and a tap on another live row moves the selection
 * there, reconfigures the option menu and redraws both rows. With no selection, a tap on a
 * link-type message passes its details' url to richLinkClicked. A tap on a deleted message only
 * clears any selection.
 */
package com.norrelio.activity

import android.util.Log
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.norrelio.R
import com.norrelio.constants.ChatConstant
import com.norrelio.model.chat.ChatMessagesModel
import org.json.JSONObject

/**
 * Click handler for a chat message: changes the selection while one is active,
 * otherwise opens the link of a link message.
 */
class ChatViewHolderTextClickListener(private val holder: ChatActivity.ChatViewHolder, private val chatMessagesModel: ChatMessagesModel, private val position: Int, private val userType: Long) : View.OnClickListener {


    override fun onClick(view: View?) {
        // A null or zero is_deleted marks the message as live.
        if (chatMessagesModel.is_deleted == null || chatMessagesModel.is_deleted!!.compareTo(0) == 0) {
            if (holder.activity.selectedMessage.isNotEmpty()) {
                // This is the adapter position of the message currently selected, looked up by its
                // messageKey.
                val selectedPosition = holder.activity.selectedMessage[holder.activity.selectedMessagesModel?.messageKey] as Int
                if (selectedPosition == position) {
                    holder.activity.resetSelection()
                } else {
                    // The map is cleared before the old row is notified, so when that row is
                    // rebound it finds no selection and draws unhighlighted.
                    holder.activity.selectedMessage.clear()
                    holder.activity.adapter!!.notifyItemChanged(selectedPosition)
                    val toolbar = holder.activity.findViewById<Toolbar>(R.id.toolbarChatOption)
                    val menu = toolbar.menu
                    // Text and link types expose copy, and all other types expose save.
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
                    // Delete is shown for userType 1 and hidden for 2. Other values keep the
                    // previous visibility.
                    if (userType == 1L) {
                        menu.findItem(R.id.action_delete).isVisible = true
                    } else if (userType == 2L) {
                        menu.findItem(R.id.action_delete).isVisible = false
                    }
                    Log.v("selection_position", "Selected Key:" + chatMessagesModel.messageKey)
                    // The model must be set before the map write, which reads its messageKey
                    // through selectedMessagesModel.
                    holder.activity.selectedMessagesModel = chatMessagesModel
                    holder.activity.selectedMessage[holder.activity.selectedMessagesModel!!.messageKey] = position
                    holder.activity.adapter!!.notifyItemChanged(position)
                    holder.activity.showChatOption(true)
                }
            } else {
                // The details are parsed for every live message, but only the link type acts on
                // the url.
                try {
                    val json = JSONObject(chatMessagesModel.details)
                    val url = json.optString("url")
                    if (chatMessagesModel.type != null) {
                        if (chatMessagesModel.type == ChatConstant.MESSGAE_TYPE_LINK_URL) {
                            holder.activity.richLinkClicked(url)
                        }
                    }
                } catch (e: Exception) {
                    // Messages without valid JSON details are ignored
                }
            }
        } else {
            // Tapping a deleted message while a selection exists clears that selection.
            if (holder.activity.selectedMessage.isNotEmpty()) {
                holder.activity.resetSelection()
            }
        }
    }
}
