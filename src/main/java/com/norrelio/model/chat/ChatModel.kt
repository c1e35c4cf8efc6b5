package com.norrelio.model.chat

/**
 * A chat message as it arrives in a push notification: its text and the conversation it belongs
 * to.
 */
class ChatModel {
    var text: String? = null
    var threadId: String? = null
}
