/*
 * Two actions on a single chat message, each given its ChatMessagesModel.
 */
package com.norrelio.view

import com.norrelio.model.chat.ChatMessagesModel

interface ChatView {
    fun onCancel(chatMessagesModel: ChatMessagesModel)
    fun onDeleteMessage(chatMessagesModel: ChatMessagesModel)
}
