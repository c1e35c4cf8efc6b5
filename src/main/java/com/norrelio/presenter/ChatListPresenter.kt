/*
 * Shows a titled option list for one chat thread and turns the tapped label into the matching
 * listener call. Dispatch compares the text of the tapped item, so the labels that are added and
 * the strings that are checked must stay identical.
 */
package com.norrelio.presenter

import android.app.Activity
import android.content.DialogInterface
import android.widget.ArrayAdapter

import androidx.appcompat.app.AlertDialog

import com.norrelio.R
import com.norrelio.model.chat.ChatInfoModel
import com.norrelio.view.ChatListView

class ChatListPresenter(val context:Activity, private val listener:ChatListView) {

    fun showUserOption(userId: String, position: Int, threadDetails: ChatInfoModel) {

        val builder = AlertDialog.Builder(context)
        builder.setTitle(threadDetails.name)
        // Each row is inflated from dialog_chat_user_option, and its text is placed in
        // optionTextView.
        val arrayAdapter = ArrayAdapter<String>(context, R.layout.dialog_chat_user_option, R.id.optionTextView)
        arrayAdapter.add("Remove Chat")
        arrayAdapter.add("Block User")

        builder.setAdapter(arrayAdapter) { dialogInterface: DialogInterface, index: Int ->
            val clickedText = arrayAdapter.getItem(index)
            // The comparison ignores case; a label that matches no branch only dismisses the
            // dialog.
            if ("Block User".equals(clickedText, ignoreCase = true)) {
                listener.onClickBlockUser(threadDetails)
            } else if ("Unblock User".equals(clickedText, ignoreCase = true)) {
                listener.onClickUnBlockUser(threadDetails)
            } else if ("Remove Chat".equals(clickedText, ignoreCase = true)) {
                listener.onClickRemovedChat(threadDetails)
            }
            // Dismisses after every choice, whichever branch ran.
            dialogInterface.dismiss()
        }
        builder.show()
    }


}
