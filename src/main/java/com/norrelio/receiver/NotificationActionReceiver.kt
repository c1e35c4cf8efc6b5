/*
 * Handles the inline reply typed into a chat notification. onReceive reads the reply text and the
 * conversation_id, owner_id and unique_id extras, calls goAsync and hands them to sendReply.
 * sendReply writes the message and the conversation's lastMessage in one Firebase Realtime
 * Database update; after a successful write it pushes a notification through sendNotification and
 * clears the answered notification. The pending broadcast result is kept in a field and finished
 * in the write's completion listener.
 */
package com.norrelio.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import androidx.core.app.RemoteInput

import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.gson.Gson
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.ChatConstant
import com.norrelio.model.chat.PostNotification
import com.norrelio.util.ChatLoginUtil
import com.norrelio.util.SendNotification

import java.util.HashMap

import org.json.JSONException

import timber.log.Timber

class NotificationActionReceiver : BroadcastReceiver() {
    /**
     * Set on each onReceive and read later by sendReply and its completion listener.
     */
    internal var mContext: Context? = null

    // From goAsync(), finished once the reply's write has completed, so the process is kept until then.
    private var pendingResult: PendingResult? = null

    private val TAG = NotificationActionReceiver::class.java.simpleName


    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        val extras = intent.extras
        mContext = context

        // Only intents whose action equals ACTION_REPLAY are handled; one without extras is only
        // logged.
        if (action == ACTION_REPLAY) {
            if (extras != null) {
                Log.e("replyButton", "action:" + action + "\t reply:" + getReplyMessage(intent))
                val notificationHashMap = HashMap<String, String>()
                val messageText = getReplyMessage(intent) as CharSequence
                var thread_id: String? = null
                var user_id: String? = null
                var uniqueId: Int? = null
                // A missing key leaves its value null. A present conversation_id or owner_id must
                // hold a String and unique_id an Int, or the cast throws ClassCastException.
                if (extras.containsKey("conversation_id")) {
                    val model_status = extras.get("conversation_id")
                    thread_id = model_status as String
                    Log.e("replyButton", "thread_id:" + thread_id)
                }
                if (extras.containsKey("owner_id")) {
                    val model_status = extras.get("owner_id")
                    user_id = model_status as String
                    Log.e("replyButton", "user_id:" + user_id)
                }
                if (extras.containsKey("unique_id")) {
                    val model_status = extras.get("unique_id")
                    uniqueId = model_status as Int
                }

                // goAsync lets the broadcast outlive onReceive while the database write runs. It
                // is called before sendReply because the completion listener finishes this result.
                pendingResult = goAsync()
                sendReply(thread_id, user_id, uniqueId, messageText)
            } else {
                Timber.d("notification_action %s", "else::" + action)
            }
        }
    }

    private var userNode: String = "users"

    private var chatingWithNode: String = "chating_with"

    private var chatMembersNode: String = ChatConstant.ChatKeyWord.MEMBERS.key


    /**
     * @param threadId conversation id
     * @param sender_id sender ID
     * @param notificationID clear notification id
     * @param reply_text text message
     */
    fun sendReply(
        threadId: String?,
        sender_id: String?,
        notificationID: Int?,
        reply_text: CharSequence?
    ) {
        val chatLoginUtil = ChatLoginUtil.getInstance(mContext)
        val userId = chatLoginUtil.firebaseUid
        val messageText = reply_text.toString()
        val messageMap = HashMap<String, String>()
        messageMap.put("text", messageText)
        // The reply is stored as a JSON object, so a reply of hi becomes {"text":"hi"} under the
        // DETAILS key.
        val message = Gson().toJson(messageMap)

        val firebaseDatabase = FirebaseDatabase.getInstance()
        val rootRef = firebaseDatabase.reference
        val firebaseRef = rootRef.child("chat")
        val messageThreadKey = "messages/" + threadId
        // push().key generates a unique, time-ordered key on the client without a network call.
        // The same key serves as the path segment and as the MESSAGE_ID field.
        val messageKey = firebaseRef.child(messageThreadKey).push().key


        val sendMessageMap = HashMap<String, Any>()
        sendMessageMap.put(ChatConstant.ChatKeyWord.DETAILS.key, message)
        sendMessageMap.put(ChatConstant.ChatKeyWord.TYPE.key, ChatConstant.MESSGAE_TYPE_TEXT)
        sendMessageMap.put(ChatConstant.ChatKeyWord.OWNER.key, userId!!)
        // ServerValue.TIMESTAMP is a placeholder the database replaces with its own time on write.
        sendMessageMap.put(
            ChatConstant.ChatKeyWord.SENT_ON.key,
            ServerValue.TIMESTAMP
        )
        sendMessageMap.put(ChatConstant.ChatKeyWord.MESSAGE_ID.key, messageKey!!)

        // Map for updating messages and list of chats at one place
        val postMessageMap = HashMap<String, Any>()
        // Keys are paths under chat, so threadId t1 and key k1 write chat/messages/t1/k1 and
        // chat/<members node>/t1/lastMessage together. A multi-path updateChildren applies both or
        // neither.
        postMessageMap.put("$messageThreadKey/$messageKey", sendMessageMap)
        postMessageMap.put("$chatMembersNode/$threadId/lastMessage", sendMessageMap)

        firebaseRef.updateChildren(postMessageMap)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    sendNotification(
                        threadId,
                        sender_id,
                        userId,
                        messageKey,
                        messageText
                    )
                    // Runs only after a successful write, with the unique_id taken from the intent
                    // extras.
                    MyFcmListenerService.clearNotification(mContext!!, notificationID!!)
                } else {
                    Log.v("sendMessageMap", "not send ")
                }
                // Finished on both outcomes so the held broadcast is released.
                pendingResult?.finish()
            }
    }


    /**
     *
     * @param intent intent carrying the remote input results
     * @return the typed reply, or null if there is none
     */
    fun getReplyMessage(intent: Intent): CharSequence? {
        // Returns null when the intent carries no remote input results or nothing under
        // text_reply, the result key the reply input must be built with.
        val remoteInput = RemoteInput.getResultsFromIntent(intent)
        return remoteInput?.getCharSequence("text_reply")
    }


    /**
     * Builds a PostNotification addressed to the topic /topics/<otherUserId>, where otherUserId is
     * the owner_id extra of the answered notification, and hands it to SendNotification.
     */
    fun sendNotification(
        conversation_id: String?,
        otherUserId: String?,
        userId: String,
        message_key: String,
        message: String
    ) {
        try {
            val topic_name = "/topics/$otherUserId"
            val postNotification = PostNotification()
            val notification = PostNotification.Data()
            val payLoadData = PostNotification.Notification()
            val notificationHashMap = PostNotification.Data.PayLoadData()

            // The title and the name-prefixed message set here are replaced by the later setTitle
            // and setMessage calls. Data therefore ends up with the sender's full name and the
            // bare text.
            notification!!.setTitle("You got message")
            val user_name = NorrelioApplication.loginUser.fullName

            if (!TextUtils.isEmpty(user_name)) {
                notification.setMessage("$user_name : $message")
            } else {
                notification.setMessage(message)
            }

            postNotification!!.setTo(topic_name)
            // The same fields, with notification_id fixed to 0 and is_request to 0, are copied
            // onto the Notification, PayLoadData and Data objects.
            payLoadData.setTitle(user_name)
            payLoadData.setBody(message)
            payLoadData.setMessage(message)
            payLoadData.setMessage_id(message_key)
            payLoadData.setNotification_id("0")
            payLoadData.setOwner_id(userId)
            payLoadData.setConversation_id(conversation_id)
            payLoadData.setIs_request(0)

            notificationHashMap!!.setTitle(user_name)
            notificationHashMap!!.setMessage(message)
            notificationHashMap.setMessage_id(message_key)
            notificationHashMap.setNotification_id("0")
            notificationHashMap.setOwner_id(userId)
            notificationHashMap.setConversation_id(conversation_id)
            notificationHashMap.setIs_request(0)

            notification.setTitle(user_name)
            notification.setMessage(message)
            notification.setMessage_id(message_key)
            notification.setNotification_id("0")
            notification.setOwner_id(userId)
            notification.setConversation_id(conversation_id)
            notification.setIs_request(0)
            // The PayLoadData map is nested inside Data. The Notification object and Data become
            // the message's notification and data parts.
            notification.setPayload(notificationHashMap.payloadHashMap)
            postNotification!!.setNotification(payLoadData)
            postNotification!!.setData(notification)

            SendNotification.getInstance().sendNotification(postNotification)
        } catch (e: JSONException) {
            Log.e("", "onCreate: " + e.message)
        }

    }


    companion object {
        /**
         * Readable from outside, but the private setter means only this class can change it.
         */
        var ACTION_REPLAY = "android.intent.action.REPLY"
            private set
    }
}
