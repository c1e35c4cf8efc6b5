/*
 * Turns incoming Firebase Cloud Messaging data payloads into system notifications and keeps the
 * device token current. onMessageReceived reads string fields from the payload, drops everything
 * for a logged-out user, and branches on whether a message text is present. With text, the
 * notification_id code picks a target activity Intent, and a notification is built around it: chat
 * style with a reply action when a conversation_id exists, otherwise plain text or big picture. It
 * is posted on a channel chosen by conversation and sound. Without text, only the language-update
 * code acts. The other methods build the PendingIntents and icon and write the chat delivery
 * receipt.
 */
package com.norrelio.receiver

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.text.TextUtils
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.RemoteInput
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ServerValue
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.norrelio.R
import com.norrelio.activity.ChatActivity
import com.norrelio.activity.ClubBaseActivity
import com.norrelio.activity.ClubStreamActivity
import com.norrelio.activity.NewOtherProfileStreamActivity
import com.norrelio.activity.ShowStoriesActivity
import com.norrelio.activity.SinglePostViewActivity
import com.norrelio.activity.NorrelioCameraActivity
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.fragments.ChatUserListFragment
import com.norrelio.locale.LocaleManager
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.model.chat.ChatModel
import com.norrelio.presenter.DeviceTokenPresenter
import com.norrelio.util.ChatLoginUtil
import com.norrelio.util.CommonUtils
import timber.log.Timber

class MyFcmListenerService : FirebaseMessagingService() {
    /**
     * Channel ids registered on Android O and later; the system keeps each channel's user settings
     * under its id, so renaming an id creates a new channel.
     */
    private val DEFAULT_CHANNEL = "channel_0"
    private val SILENT_CHANNEL = "channel_1"
    private val CHAT_CHANNEL = "channel_2"
    private var userNode = "users"
    /**
     * Second path segment of the delivery-receipt location written by setMessageDelivered.
     */
    private var messagesNode = "messages"

    companion object {
        var chatList: MutableList<ChatModel> = ArrayList()
        private val TAG = MyFcmListenerService::class.java.simpleName

        /**
         * Fixed title for every non-chat notification; the payload's own title field is not shown
         * for those.
         */
        private const val NOTIFICATION_TITTLE = "Norrelio"

        /**
         * Cancels one posted notification by the id it was posted with (the uniqueCode used in
         * onMessageReceived) and then broadcasts ACTION_CLOSE_SYSTEM_DIALOGS to collapse the
         * notification shade.
         */
        fun clearNotification(mContext: Context, notificationID: Int) {
            Log.e("notification_action %s", "clearNotification notificationID $notificationID")
            val notificationManager = mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(notificationID)

            // manually close the notification drawer
            val it = Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
            mContext.sendBroadcast(it)
        }
    }

    /**
     * Called when a new FCM token is generated.
     *
     * @param token the new token
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
        token?.let {
            SharedPreferenceManager.getInstance().saveFCMToken(it)
            Timber.d("Token saved")
            Timber.d("saved token=" + SharedPreferenceManager.getInstance().fcmToken)
        }
        Timber.d("Refreshed token: $token")

        // The token is always stored locally, but DeviceTokenPresenter and the chat notification
        // subscription run only when the saved login status is true.
        if (SharedPreferenceManager.getInstance().loginStatus) {
            DeviceTokenPresenter(NorrelioApplication.getInstance().applicationContext).start()
            ChatLoginUtil.getInstance(this).subscribeNotification()
        }
    }

    /**
     * Called when message is received.
     *
     * @param message FcmMessage object.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        Log.v("onMessageReceived", "onMessageReceived isUserListVisible::::${ChatUserListFragment.isUserListVisible}")
        Log.v("onMessageReceived","$message")
        val from = message?.from?:""
        val notificationData = message?.data?:HashMap<String,String>()
        Timber.d("********* Push Notification Received **********")
        Timber.d("From :$from")
        Timber.d("Data :$notificationData ")

        if (notificationData.containsKey("payload")) {
            Log.v("onMessageReceived", "${notificationData.get("payload")}")
        }
        // Returns before any field is parsed, so a logged-out user gets neither a notification nor
        // the language update handled further down.
        if (!SharedPreferenceManager.getInstance().loginStatus){
            Timber.d("********* User is not logged in **********")
            // User is not logged in....No need to show notification
            return
        }
        // intent stays null unless a notification_id branch sets it; a null intent makes the
        // handler return before anything is posted.
        var intent: Intent? = null
        var bitmap: Bitmap? = null
        var futureBitmap: FutureTarget<Bitmap>?= null
        val messageKey:String
        // Each payload field is read the same way: a missing key becomes the empty string, a
        // present key its text value.
        if (notificationData.containsKey("message_key")) {
            messageKey = notificationData.get("message_key").toString()
        } else {
            messageKey = ""
        }

        val senderId= if (notificationData.containsKey("sender_id")) {
            notificationData.get("sender_id").toString()
        } else {
            ""
        }

        var message = if (notificationData.containsKey("message")) {
            notificationData.get("message").toString()
        } else {
            ""
        }

        val encryptedAccountId = if (notificationData.containsKey("encrypted_account_id")) {
            notificationData.get("encrypted_account_id").toString()
        } else {
            ""
        }

        var notificationId= if (notificationData.containsKey("notification_id")) {
            notificationData.get("notification_id").toString()
        } else {
            ""
        }

        var title=if (notificationData.containsKey("title")) {
            notificationData.get("title").toString()
        } else {
            ""
        }

        val isButtonsAvailibility= if (notificationData.containsKey("is_request")) {
            // A present is_request value must parse as an integer or toInt throws and the message
            // is dropped; only the value 1 hides the reply action later.
            notificationData.get("is_request")!!.toInt()!!
        } else {
            0
        }

        var conversationId=if (notificationData.containsKey("conversation_id")) {
            notificationData.get("conversation_id").toString()
        } else {
            ""
        }

        val soundName = if (notificationData.containsKey("sound")) {
            notificationData.get("sound").toString()
        } else {
            ""
        }
        // A non-empty message means a visible notification; an empty one is treated as a silent
        // data message handled in the else branch below.
        if (message.isNotEmpty()) {
            // Keeps the low 32 bits of the millisecond clock, so the value can be negative. It is
            // used as the notification id and as the PendingIntent request code, which keeps the
            // PendingIntents of notifications posted in different milliseconds separate.
            val uniqueCode=System.currentTimeMillis().toInt()
            // notification_id is a string code from the server that selects the screen opened on
            // tap; any code not listed falls to the story viewer in the else branch.
            when (notificationId) {
                "0" -> {
                    Timber.d("currentlyOpenConversationId %s",ChatActivity.currentlyOpenConversationId)
                    // Suppresses the notification when the same conversation is open in
                    // ChatActivity, compared ignoring case, so "AbC" and "abc" match.
                    if(!ChatActivity.currentlyOpenConversationId.isNullOrEmpty() && !conversationId.isNullOrEmpty() &&conversationId.equals(ChatActivity.currentlyOpenConversationId,true)){
                        return
                    }
                    if (ChatUserListFragment.isUserListVisible) {
                        Log.v("onMessageReceived", "visibility::::${ChatUserListFragment.isUserListVisible}")
                        return
                    }
                    // The delivery receipt is written only after both suppression checks pass, so
                    // suppressed chat messages are not marked here; the message key is passed as
                    // the third argument.
                    setMessageDelivered(conversationId, senderId, messageKey)

                    val chatModel = ChatModel()
                    chatModel.text = message
                    chatModel.threadId = conversationId
                    intent = Intent(this, ClubBaseActivity::class.java)
                    intent.putExtra("conversation_id", conversationId)
                    intent.putExtra("uniqueCode", uniqueCode)
                    intent.putExtra("uniqueCode", "chat")
                }
                "90",
                "109",
                "89" -> {
                    // club_id is compared undecoded while post_id is decoded; club "2" routes to
                    // the story viewer with the user's own account id instead of the single post
                    // view. A missing key reaches toString as null and yields the text "null".
                    val club_id = notificationData.get("club_id").toString()
                    if (club_id !="2"){
                        val post_id = CommonUtils.decodeBase64(notificationData.get("post_id").toString())
                        intent = Intent(this@MyFcmListenerService, SinglePostViewActivity::class.java)
                        intent.putExtra("post_id", post_id)
                        intent.putExtra("club_id", club_id)
                        intent.putExtra("isComingFromNotification", "notification")
                    }else{
                        val post_id = CommonUtils.decodeBase64(notificationData.get("post_id").toString())
                        intent = Intent(this, ShowStoriesActivity::class.java)
                        intent.putExtra("encryptedAccountId", NorrelioApplication.encryptedAccountId)
                        intent.putExtra("isNotification", true)
                        intent.putExtra("isMyRecentStory", true)
                        intent.putExtra("post_id", post_id)
                    }
                }

                "100" -> {
                     intent = Intent(this, NewOtherProfileStreamActivity::class.java)
                    intent.putExtra("encryptedAccountId", notificationData.get("encrypted_account_id").toString())
                    intent.putExtra("coming_from", "notification")
                }
                "107" -> {
                    // The account id, or "0" when absent, is kept in the shared SharedData field
                    // and also passed as the viewer's encryptedAccountId.
                    SharedData.recentPeopleStoryId= if(notificationData.containsKey("account_id"))
                        notificationData.get("account_id").toString()
                    else
                        "0"
                    val post_id = CommonUtils.decodeBase64(notificationData.get("post_id").toString())
                    intent = Intent(this, ShowStoriesActivity::class.java)
                    intent.putExtra("encryptedAccountId", SharedData.recentPeopleStoryId)
                    intent.putExtra("isNotification", true)
                    intent.putExtra("post_id", post_id)
                }

                "111" -> {
                    // Unlike codes 89, 90 and 109, post_id here is passed without decoding. When
                    // club_id is "2" no intent is set, so, for example, code 111 with club 2 posts
                    // nothing.
                    val post_id = notificationData.get("post_id").toString()
                    val club_id = notificationData.get("club_id").toString()
                    if (club_id !="2"){

                        val imageThumpUrl = notificationData.get("post_thumb")

                        intent = Intent(this@MyFcmListenerService, SinglePostViewActivity::class.java)
                        intent.putExtra("post_id", post_id)
                        intent.putExtra("club_id", club_id)
                        intent.putExtra("isComingFromNotification", "notification")

                        // submit().get() blocks the calling thread until Glide has loaded the
                        // thumbnail; Firebase delivers onMessageReceived off the main thread. On
                        // failure bitmap stays null and the text style is used.
                        futureBitmap = Glide.with(this@MyFcmListenerService).asBitmap().load(imageThumpUrl).submit()
                        try {
                            bitmap = futureBitmap.get()
                        } catch (e: Exception) {
                            Timber.e(e)
                            CommonUtils.logCustomEventForAPI(TAG, e.localizedMessage)
                        }
                    }

                }

                "102",
                "71",
                "72",
                "88",
                "94",
                "99"-> {
                    // All six codes open the club stream for the decoded club id; only "99" also
                    // flags it as another user's profile.
                    val club_id = CommonUtils.decodeBase64(notificationData.get("club_id").toString())
                    intent = Intent(this, ClubStreamActivity::class.java)
                    intent.putExtra("subclubid", club_id)
                    intent.putExtra("coming_from", "notification")
                    if ("99" == notificationId) {
                        intent.putExtra("isOtherProfile", true)
                    }
                }
                "70",
                "87" -> {
                    intent = Intent(this, NewOtherProfileStreamActivity::class.java)
                    intent.putExtra("encryptedAccountId", encryptedAccountId)
                    intent.putExtra("coming_from", "notification")
                }

                "96"-> {
                    val club_id = CommonUtils.decodeBase64(notificationData.get("club_id").toString())
                    // The decoded id must be numeric or toInt throws and no notification is
                    // posted; it is also stored globally in SharedData before the activity starts.
                    SharedData.featuredClubClubId=club_id.toInt()
                    intent = Intent(this, ClubStreamActivity::class.java)
                    intent.putExtra("subclubid", club_id)
                    intent.putExtra("coming_from", "notification")
                    intent.putExtra("notification_for_featured_story", false)
                    intent.putExtra("notification_for_featured_event", true)
                    intent.putExtra("notification_for_ptf", false)
                }
                "97" -> {
                    val club_id = CommonUtils.decodeBase64(notificationData.get("club_id").toString())
                    SharedData.featuredStoryClubId=club_id.toInt()
                        intent = Intent(this, ClubStreamActivity::class.java)
                        intent.putExtra("subclubid", club_id)
                        intent.putExtra("coming_from", "notification")
                        intent.putExtra("notification_for_featured_story", true)
                        intent.putExtra("notification_for_featured_event", false)
                        intent.putExtra("notification_for_ptf", false)
                }

                "95" -> {
                        intent = Intent(this, ClubBaseActivity::class.java)
                        intent.putExtra("coming_from", "notification")
                        intent.putExtra("notification_for_featured_story", true)
                        intent.putExtra("notification_for_featured_event", false)
                        intent.putExtra("notification_for_ptf", false)
                }

                "98" -> {
                    intent = Intent(this, NorrelioCameraActivity::class.java)
                    intent.putExtra("coming_from", "notification")
                }

                else -> {
                    val post_id = CommonUtils.decodeBase64(notificationData.get("post_id").toString())
                    intent = Intent(this, ShowStoriesActivity::class.java)
                    intent.putExtra("encryptedAccountId", NorrelioApplication.encryptedAccountId)
                    intent.putExtra("isNotification", true)
                    intent.putExtra("isMyRecentStory", true)
                    intent.putExtra("post_id", post_id)
                }
            }
            if (intent == null) {
                return
            }
            // NEW_TASK is required to start an activity from a service context, and CLEAR_TASK
            // replaces any existing task so the target screen opens on its own.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            val pushPendingIntent = PendingIntent.getActivity(this, uniqueCode,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT)
            var notificationBuilder: NotificationCompat.Builder? = null

            // A non-empty conversation_id selects the chat layout regardless of the notification
            // code, and the title is replaced with "New Message".
            if (!TextUtils.isEmpty(conversationId)) {

                val replyLabel = "Reply..."
                // The text typed into the inline reply field is carried under the key "text_reply"
                // in the broadcast built by replyButton.
                val remoteInput = RemoteInput.Builder("text_reply").setLabel(replyLabel).build()

                // Create the reply action and add the remote input.
                val REPLY ="Reply"
                val action = NotificationCompat.Action.Builder(R.drawable.ic_action_reply,
                        REPLY, replyButton(this, uniqueCode, conversationId, senderId))
                        .addRemoteInput(remoteInput).setAllowGeneratedReplies(true)
                        .build()

                title = "New Message"
                notificationBuilder = NotificationCompat.Builder(
                        this).setContentTitle(title).setCategory("promo").setContentText(message)
                        .setLights(-0xff0100, 300, 300)
                        .setContentIntent(pushPendingIntent)
                        .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setPriority(NotificationCompat.PRIORITY_MAX)
                        .setDeleteIntent(getDeleteIntent(uniqueCode,this,"chat","delete","$uniqueCode"))
                        .setAutoCancel(true)
                // is_request equal to 1 marks a request, so such chat notifications get no reply
                // button.
                if (isButtonsAvailibility != 1) {
                    notificationBuilder.addAction(action)
                }
            } else {
                title = NOTIFICATION_TITTLE
                // A loaded thumbnail shows as a big picture. bigLargeIcon(null) hides the large
                // icon in the expanded view while setLargeIcon keeps it in the collapsed view.
                if (bitmap != null) {
                    notificationBuilder = NotificationCompat.Builder(
                            this).setContentTitle(title).setCategory("promo").setContentText(message)
                            .setLights(-0xff0100, 300, 300).setContentIntent(pushPendingIntent).setStyle(
                                    NotificationCompat.BigPictureStyle().bigLargeIcon(null).bigPicture(
                                            bitmap)).setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setAutoCancel(true)
                    notificationBuilder.setLargeIcon(bitmap)
                } else {
                    notificationBuilder = NotificationCompat.Builder(
                            this).setContentTitle(title).setCategory("promo").setContentText(message)
                            .setLights(-0xff0100, 300, 300).setContentIntent(pushPendingIntent)
                            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
                            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                            .setPriority(NotificationCompat.PRIORITY_MAX)
                            .setAutoCancel(true)
                }

            }




            // Only the presence of a sound value matters: any non-empty name gives DEFAULT_ALL,
            // and none gives lights only; the name itself is not used as a sound resource.
            if (soundName != null && !soundName.isEmpty()) {
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL)
            } else {
                notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS)
            }
            getNotificationIcon(notificationBuilder)

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            // From Android O the channel decides how the notification alerts. Chat goes to
            // CHAT_CHANNEL, sound to DEFAULT_CHANNEL, the rest to the low-importance
            // SILENT_CHANNEL. Creating an existing channel again does not change its importance,
            // so editing the importance here does not affect devices that already created it.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                if (!TextUtils.isEmpty(conversationId)) {
                    notificationBuilder.setChannelId(CHAT_CHANNEL)
                    val name = getString(R.string.app_name)
                    val notificationChannel = NotificationChannel(CHAT_CHANNEL, name, NotificationManager.IMPORTANCE_HIGH)
                    notificationManager.createNotificationChannel(notificationChannel)
                }else if (soundName != null && !soundName.isEmpty()) {
                    notificationBuilder.setChannelId(DEFAULT_CHANNEL)
                    val name = getString(R.string.app_name)
                    val notificationChannel = NotificationChannel(DEFAULT_CHANNEL, name, NotificationManager.IMPORTANCE_HIGH)
                    notificationManager.createNotificationChannel(notificationChannel)
                }else{
                    notificationBuilder.setChannelId(SILENT_CHANNEL)
                    val name = getString(R.string.silent_notification)
                    val notificationChannel = NotificationChannel(SILENT_CHANNEL, name, NotificationManager.IMPORTANCE_LOW)
                    notificationManager.createNotificationChannel(notificationChannel)
                }

            }
            if (!TextUtils.isEmpty(conversationId) && "0" != notificationId) {
                notificationManager.notify(uniqueCode, notificationBuilder.build())
            } else {
                notificationManager.notify(uniqueCode, notificationBuilder.build())
            }
        } else {

            // Data-only messages: only code 103, the language update, has any effect.
            when (notificationId) {

                "74" -> {
                }

                "103" -> {
                    // Check if message language update
                    if (notificationData.containsKey("language_id")) {
                        var newLanguageId = notificationData.get("language_id").toString()

                        val language = LocaleManager.getLanguage()
                        // The server sends a language id; CommonUtils.getLanguageFromId turns it
                        // into a code compared case-insensitively with the current one, and it is
                        // persisted only when it differs.
                        val newLanguageCode = CommonUtils.getLanguageFromId(newLanguageId)
                        // different from old language.. persist this new language
                        if(!language.equals(newLanguageCode,true)){
                            if(SharedData.DEBUG) {
                                Timber.d("Language update received: $newLanguageCode")
                            }
                            // Persist new language
                            SharedPreferenceManager.getInstance().persistNewLanguage(newLanguageCode)
                        }
                    }
                }

                "81", "82", "83", "84" ->{
                }
            }
        }


        // The Glide target is released only after the notification has been posted with the
        // bitmap, and only when code 111 started a load.
        if (futureBitmap != null)
            Glide.with(this).clear(futureBitmap)

    }

    /**
     * Used to get icon which is shown in notification bar
     *
     * @param mBuilder builder object
     */
    @Suppress("NewApi")
    private fun getNotificationIcon(mBuilder: NotificationCompat.Builder) {
        // From API 22 the logo drawable is used with an explicit accent color; older versions use
        // the mipmap notification icon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) { /* Lollipop MR1 or newer */
            mBuilder.setSmallIcon(R.drawable.logo)
            mBuilder.color = -0x10000
        } else {
            mBuilder.setSmallIcon(R.mipmap.notification_icon)
        }
    }

    private fun expiredNotification(uniqueCode: Int) {
        val alarm = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(this, ClearNotificationAfterExpired::class.java)
        intent.action = "com.norrelio.action.CANCEL_NOTIFICATION"
        intent.putExtra("notification_id", uniqueCode)
        val pendingIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 86400000L, pendingIntent)
    }

    /**
     * Builds the dismissal broadcast to NotificationDismissBroadcastReceiver. The request code i
     * keeps one notification's PendingIntent apart from the others, because extras do not count
     * when the system matches PendingIntents and FLAG_UPDATE_CURRENT would otherwise overwrite
     * them; the caller passes uniqueCode both as i and as text.
     */
    protected fun getDeleteIntent(i: Int, context: Context, messageType: String, eventName: String, uniqueCode: String): PendingIntent {
        var intent:Intent
        intent = Intent(context, NotificationDismissBroadcastReceiver::class.java)
        intent.putExtra("messageType", messageType)
        intent.putExtra("uniqueCode", uniqueCode)
        intent.action="notification_cancelled"
        return PendingIntent.getBroadcast(context, i, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun replyButton(context: Context, uniqueCode: Int, conversationId: String?, senderId: String?): PendingIntent {
        Log.e("replyButton", "replyButton notiId -- $uniqueCode")
        val replyIntent = Intent("android.intent.action.REPLY")
        // The action given to the constructor is replaced here, so the receiver sees
        // ACTION_REPLAY, and setClass makes the intent explicit.
        replyIntent.action = NotificationActionReceiver.ACTION_REPLAY

        replyIntent.setClass(this, NotificationActionReceiver::class.java)
        replyIntent.putExtra("unique_id", uniqueCode)
        replyIntent.putExtra("conversation_id", conversationId)
        replyIntent.putExtra("owner_id", senderId)
        // Using uniqueCode as the request code gives each chat notification its own reply
        // PendingIntent with its own conversation and sender extras.
        return PendingIntent.getBroadcast(context, uniqueCode, replyIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Marks the pushed message delivered to me, in its status entry for my chat uid, as the chat
     * screen reads it for the sender.
     */
    private fun setMessageDelivered(conversationId: String?, senderId: String?, notificationId: String?) {
        // Returns silently when no Firebase user is signed in or when the conversation or message
        // key is empty. Example: conversation "c1", key "m9" and uid "u3" write to
        // chat/messages/c1/m9/status/u3.
        val myUserId = FirebaseAuth.getInstance().currentUser?.uid
        if (conversationId.isNullOrEmpty() || notificationId.isNullOrEmpty() || myUserId == null) return
        val update = HashMap<String, Any>()
        // updateChildren merges only these two fields into the status entry, leaving any others;
        // ServerValue.TIMESTAMP is filled in by the database server at write time.
        update["isDelivered"] = true
        update["deliveredOn"] = ServerValue.TIMESTAMP
        FirebaseDatabase.getInstance().reference
                .child("chat/$messagesNode/$conversationId/$notificationId/status/$myUserId").updateChildren(update)
    }

}
