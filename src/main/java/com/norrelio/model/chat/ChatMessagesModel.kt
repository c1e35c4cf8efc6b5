package com.norrelio.model.chat

/**
 * One message of a conversation under chat/messages/{thread}/{messageKey}. details is the JSON text
 * of the content (for example {"text":…} or {"url":…}); type is a ChatConstant message type;
 * is_deleted is null or 0 for a live message.
 */
class ChatMessagesModel {
    var messageKey: String = ""
    var type: Long? = null
    var details: String? = null
    var is_deleted: Long? = null
    /** Chat uid of the sender, and when it was sent (ms). */
    var owner: String? = null
    var sentOn: Long = 0L
    /** For my message: when the other user got and read it; for theirs: when I did (0 = not yet). */
    var deliveredOn: Long = 0L
    var readOn: Long = 0L
}
