/*
 * A click handler that only logs the row position and the messageKey under the
 * parsing_chat_messages tag.
 */
package com.norrelio.activity

import android.util.Log
import android.view.View
import com.norrelio.model.chat.ChatMessagesModel

class ChatMessageMyKeyClickListener(private val position: Int,private val model: ChatMessagesModel) : View.OnClickListener {
    override fun onClick(view: View?) {
        Log.v("parsing_chat_messages",position.toString()+" ,myc Key==="+model.messageKey)
    }

}
