/*
 * Runs a one-to-one chat screen on Firebase Realtime Database, with Firebase Storage for media and
 * Giphy for GIFs and stickers. Each intent passes through readIntent, which fills chatInfo and
 * then either opens a known thread or looks one up in my conversation list. openThread attaches
 * child listeners to the thread's messages and members: the first keeps messageList and the
 * adapter in step and marks incoming messages read, the second drives the header status and the
 * request bar. Every kind of outgoing message ends in sendMessage, which writes the message, the
 * last message and both conversation entries in one multi-path update, and creates the thread on
 * the first send. Listeners must be detached through removeListeners before another thread is
 * opened or the activity is destroyed.
 */
package com.norrelio.activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Patterns
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.google.firebase.database.ServerValue
import com.google.firebase.database.ValueEventListener
import com.google.firebase.storage.FirebaseStorage
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.adapter.ReactGridAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.ChatConstant
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.matisse.Matisse
import com.norrelio.matisse.MimeType
import com.norrelio.matisse.ui.MatisseActivity
import com.norrelio.model.chat.ChatInfoModel
import com.norrelio.model.chat.ChatMessagesModel
import com.norrelio.model.chat.PostNotification
import com.norrelio.model.giphy_model.GifImageData
import com.norrelio.model.giphy_search_model.SearchData
import com.norrelio.model.giphy_search_model.SearchGiphyModel
import com.norrelio.presenter.ChatPresenter
import com.norrelio.presenter.SaveChatFilePresenter
import com.norrelio.util.ChatLoginUtil
import com.norrelio.util.CommonUtils
import com.norrelio.util.SendNotification
import com.norrelio.util.StaggeredGridView
import com.norrelio.view.ChatView
import com.orhanobut.dialogplus.DialogPlus
import com.orhanobut.dialogplus.ViewHolder
import org.json.JSONObject
import org.ocpsoft.prettytime.PrettyTime
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.io.File
import java.net.URLEncoder
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

/**
 * One-to-one conversation. The thread lives under chat/messages/{thread} (one child per message),
 * its members and last message under chat/members/{thread}, and each user's list of threads under
 * chat/users/{uid}/conversations ({thread: other uid}). A chat opened without a thread id gets one
 * with its first message.
 */
class ChatActivity : AppCompatActivity(), ChatView {
    /**
     * Passed to CommonUtils.logCustomEventForAPI when a trending Giphy request fails.
     */
    val TAG: String = ChatActivity::class.java.simpleName

    /**
     * The model is replaced whole when an intent carries chat_info. It is reset when a different
     * conversation_id arrives without chat_info. parseMember fills in the other uid, name and
     * photo when they are missing.
     */
    private var chatInfo: ChatInfoModel = ChatInfoModel()
    /**
     * readIntent closes the screen when this is null or empty, so every database path built after
     * that point can rely on it.
     */
    private var myUserId: String? = null
    /**
     * Empty until openThread runs. While it is empty, the next sendMessage creates a new thread,
     * and setTypingStatus and resetMyMessageCount write nothing.
     */
    private var threadId: String = ""
    /**
     * Root of every database path used here. Paths below are relative to it, such as
     * messages/{thread} and members/{thread}/users.
     */
    private var chatRef: DatabaseReference? = null
    /**
     * Each query is kept with its listener so removeListeners can detach both. A non-null
     * messagesListener is how openThread tells that a thread is already live.
     */
    private var messagesQuery: Query? = null
    private var messagesListener: ChildEventListener? = null
    private var membersQuery: Query? = null
    private var membersListener: ChildEventListener? = null
    private var chatPresenter: ChatPresenter? = null
    /**
     * The last typing_status written for me, so that a write happens only when the state flips.
     */
    private var isTyping = false
    private var isMyRequest = false
    /**
     * Set from the other user's member node, or by otherMemberNode on a new thread. It is sent as
     * is_request in every push.
     */
    private var isOtherRequest = false
    /**
     * The other user's unread count as last seen by the members listener. sendMessage writes this
     * value plus one.
     */
    private var otherMessageCount = 0L
    /**
     * Typing and active count as on only when their value is 1. otherLastSeen is 0 when the node
     * has no last_seen_on.
     */
    private var otherTyping = 0L
    private var otherActive = 0L
    private var otherLastSeen = 0L
    /** null until the other user's last-seen setting (chat/users/{uid}/settings/last_seen) is read; 0 hides it. */
    private var otherLastSeenSetting: Long? = null

    /** Messages in sent order; the adapter shows them top to bottom. */
    private val messageList = ArrayList<ChatMessagesModel>()

    /** The one selected message: its key and its position. Read by the ChatViewHolder listeners. */
    val selectedMessage: HashMap<String, Int> = HashMap()
    /**
     * The message the option toolbar acts on. While it is null, onChatOptionSelected ignores menu
     * taps.
     */
    var selectedMessagesModel: ChatMessagesModel? = null
    /**
     * Bound to the list in initViews, so it is still null while onCreate runs up to that call.
     */
    var adapter: ChatAdapter? = null

    /** Sum of the list's scroll steps; ChatScrollRunnable keeps the last message in view when the keyboard opens. */
    val verticalScrollOffset = AtomicInteger(0)

    // GIF and sticker picker (GifDialogClickListener, GiphySearchCallback, SearchStickersCallback)
    var gridView: StaggeredGridView? = null
    /**
     * Shown by showGrid in place of the grid when the list being shown is empty.
     */
    var noDataLayout: RelativeLayout? = null
    var mReactGrid: ReactGridAdapter? = null
    var searchGiphyData: SearchData? = null
    var searchGiphyModel: SearchGiphyModel? = null
    /**
     * Search results for each tab. searchGiphy clears the active tab's list before each search,
     * and both dataset methods show these lists instead of trending whenever the search box has
     * text.
     */
    val gifsSearchList = ArrayList<SearchGiphyModel>()
    val stickerSearchList = ArrayList<SearchGiphyModel>()
    var isMoreData = true
    var isLoading = false
    /**
     * Trending results, fetched only while the list is empty. They therefore persist across
     * reopenings of the picker for the life of the activity.
     */
    private val gifList = ArrayList<SearchGiphyModel>()
    private val stickerList = ArrayList<SearchGiphyModel>()
    /**
     * The active picker tab. It picks the search endpoint and whether a picked item is sent as a
     * GIF or a sticker. It also decides whether a late trending response is shown.
     */
    private var isGifTab = true
    private var gifDialogPlus: DialogPlus? = null
    private var gifSearchEditText: EditText? = null
    /**
     * Created on first use, so screens that never open the picker build no Retrofit service.
     */
    private val apiService: ApiService by lazy { Retrofit2Manager.getRetrofit().create(ApiService::class.java) }

    // Media upload (Upload*Listener): a video goes up first, then its thumbnail, then the message.
    var mediaFileFromCamera: String? = ""
    /**
     * Set by sendVideo to the thumbnail path, or to the video path itself when no thumbnail came
     * with it.
     */
    var mediaThumFile: String = ""
    /**
     * Cleared at the start of each video send. performVideoMap copies every entry into the message
     * details, so keys gathered during the uploads become JSON fields.
     */
    val videoUploadMap: HashMap<String, String> = HashMap()
    /**
     * Size of the media being sent. It is copied into the details of image and video messages and
     * stays 0 when the intent or preview result has no width or height.
     */
    private var mediaWidth = 0
    private var mediaHeight = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat)
        myUserId = ChatLoginUtil.getInstance(this).firebaseUid
        chatRef = FirebaseDatabase.getInstance().reference.child("chat")
        chatPresenter = ChatPresenter(this, this)
        mReactGrid = ReactGridAdapter(this)
        // Views must exist before readIntent, which writes the header, the input text and the
        // list.
        initViews()
        if (savedInstanceState != null) {
            // Media in the intent was already sent before the activity was recreated.
            intent.removeExtra("media_file")
            intent.removeExtra("received_uri")
        }
        readIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Stored so a later recreation reads the newest extras. readIntent may then move the
        // screen to a different thread.
        setIntent(intent)
        readIntent(intent)
    }

    /**
     * Merges intent extras into chatInfo, then opens or finds the thread and starts any media
     * upload the intent carries. Example: with thread A open, an intent holding only
     * conversation_id B blanks chatInfo, sets its threadId to B and calls openThread(B), which
     * drops A's listeners and list. parseMember then refills the other user's details from B's
     * members.
     */
    private fun readIntent(intent: Intent) {
        val info: ChatInfoModel? = intent.getParcelableExtra("chat_info")
        val conversationId = intent.getStringExtra("conversation_id")
        if (info != null) {
            chatInfo = info
        } else if (!conversationId.isNullOrEmpty() && conversationId != chatInfo.threadId) {
            chatInfo = ChatInfoModel()
            otherLastSeenSetting = null
        }
        if (!conversationId.isNullOrEmpty()) {
            chatInfo.threadId = conversationId
        }
        showUserDetails()
        // Runs after the header is filled but before any database path is built from myUserId.
        if (myUserId.isNullOrEmpty()) {
            Toast.makeText(this, R.string.chat_id_not_available, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val deepLinkUrl = intent.getStringExtra("deeplink_url")
        // A shared link is only prefilled in the input; the user still has to send it.
        if (!deepLinkUrl.isNullOrEmpty()) {
            findViewById<EditText>(R.id.chatMessageEditText).setText(deepLinkUrl)
        }
        if (chatInfo.threadId.isNotEmpty()) {
            openThread(chatInfo.threadId)
        } else {
            findThread()
        }
        // Media from the chat camera: a video comes with its thumbnail.
        val mediaFile = intent.getStringExtra("media_file")
        if (!mediaFile.isNullOrEmpty()) {
            // Missing sizes default to 0 and are stored with the message that way.
            mediaWidth = intent.getIntExtra("width", 0)
            mediaHeight = intent.getIntExtra("height", 0)
            val thumb = intent.getStringExtra("media_thumb")
            if (!thumb.isNullOrEmpty()) {
                sendVideo(mediaFile, thumb)
            } else {
                uploadImage(Uri.fromFile(File(mediaFile)), ChatConstant.MESSGAE_TYPE_IMAGE, "")
            }
        }
        val receivedUri: Uri? = intent.getParcelableExtra("received_uri")
        val receivedType = intent.getStringExtra("received_type")
        // Only content with an image MIME type is uploaded; any other shared type is ignored.
        if (receivedUri != null && receivedType != null && receivedType.startsWith("image")) {
            uploadImage(receivedUri, ChatConstant.MESSGAE_TYPE_IMAGE, "")
        }
    }

    private fun initViews() {
        val recyclerView = findViewById<RecyclerView>(R.id.chatRecyclerView)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // stackFromEnd keeps a short conversation against the bottom, next to the input, instead
        // of at the top.
        layoutManager.stackFromEnd = true
        recyclerView.layoutManager = layoutManager
        adapter = ChatAdapter()
        recyclerView.adapter = adapter
        recyclerView.addOnLayoutChangeListener(ChatLayoutChangeListener(this))
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // dy is positive when scrolling toward later messages, so the sum tracks the net
                // distance scrolled since creation.
                verticalScrollOffset.getAndAdd(dy)
            }
        })

        val toolbar = findViewById<Toolbar>(R.id.toolbarChatOption)
        toolbar.inflateMenu(R.menu.chat_option_menu)
        toolbar.setNavigationIcon(R.drawable.close_view)
        // The navigation icon on the option toolbar cancels the selection rather than leaving the
        // screen.
        toolbar.setNavigationOnClickListener { resetSelection() }
        toolbar.setOnMenuItemClickListener { item -> onChatOptionSelected(item) }

        findViewById<View>(R.id.chatBackImageView).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.chatSendTextView).setOnClickListener { sendTextMessage() }
        findViewById<View>(R.id.chatGalleryImageView).setOnClickListener { openGallery() }
        findViewById<View>(R.id.chatGifImageView).setOnClickListener { showGifDialog() }
        findViewById<View>(R.id.chatAcceptButton).setOnClickListener { acceptRequest() }
        findViewById<View>(R.id.chatRejectButton).setOnClickListener { rejectRequest() }
        findViewById<EditText>(R.id.chatMessageEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // Called on every edit. setTypingStatus writes only when the input changes between
                // empty and non-empty.
                setTypingStatus(s.isNotEmpty())
            }
        })
    }

    private fun showUserDetails() {
        findViewById<TextView>(R.id.chatUserNameTextView).text = chatInfo.name ?: ""
        val profileImageView = findViewById<ImageView>(R.id.chatProfileImageView)
        Glide.with(this)
                .load(if (chatInfo.profilePhotoUrl.isNullOrEmpty()) R.drawable.ic_chat_user else chatInfo.profilePhotoUrl)
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ic_chat_user).error(R.drawable.ic_chat_user))
                .into(profileImageView)
    }

    /**
     * A thread with this user may exist even when the caller did not know it.
     */
    private fun findThread() {
        // Reads my conversations once. Each entry maps a thread id to the other member's uid.
        chatRef!!.child("users/$myUserId/conversations").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // When the list is absent or not a map, nothing happens and threadId stays empty.
                val conversations = dataSnapshot.value as? HashMap<*, *> ?: return
                for ((key, value) in conversations) {
                    // The first entry whose uid equals chat_uid, ignoring case, is opened. An
                    // unknown chat_uid matches nothing.
                    if (chatInfo.chat_uid.isNotEmpty() && chatInfo.chat_uid.equals(value.toString(), ignoreCase = true)) {
                        openThread(key.toString())
                        return
                    }
                }
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    /**
     * Starts listening to the thread's messages and members, and clears my unread count.
     */
    private fun openThread(thread: String) {
        // Reopening the thread that is already live is skipped, which keeps its listeners from
        // being attached twice.
        if (thread == threadId && messagesListener != null) return
        removeListeners()
        threadId = thread
        chatInfo.threadId = thread
        currentlyOpenConversationId = thread
        // A new child listener replays every existing message through onChildAdded, so the old
        // list must be emptied first.
        messageList.clear()
        adapter?.notifyDataSetChanged()

        messagesQuery = chatRef!!.child("messages/$thread")
        messagesListener = messagesQuery!!.addChildEventListener(object : ChildEventListener {
            // Existing messages arrive in key order, then new ones as they are written. Push keys
            // sort by creation time, so messageList stays in sent order.
            override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                val model = parseMessage(dataSnapshot) ?: return
                messageList.add(model)
                adapter?.notifyItemInserted(messageList.size - 1)
                findViewById<RecyclerView>(R.id.chatRecyclerView).scrollToPosition(messageList.size - 1)
                // Every added message passes through markRead, which itself skips my own messages
                // and messages already read.
                markRead(model)
            }

            // Status, delete flag and link metadata changes arrive here. The row is replaced in
            // place, and a key not yet in the list is ignored.
            override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {
                val model = parseMessage(dataSnapshot) ?: return
                val index = messageList.indexOfFirst { it.messageKey == model.messageKey }
                if (index >= 0) {
                    messageList[index] = model
                    adapter?.notifyItemChanged(index)
                }
            }

            override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                val index = messageList.indexOfFirst { it.messageKey == dataSnapshot.key }
                if (index >= 0) {
                    messageList.removeAt(index)
                    adapter?.notifyItemRemoved(index)
                }
            }

            override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {}
            override fun onCancelled(databaseError: DatabaseError) {}
        })

        // Both member nodes, mine and the other user's, come through parseMember as they are added
        // and again on every change.
        membersQuery = chatRef!!.child("members/$thread/users")
        membersListener = membersQuery!!.addChildEventListener(object : ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                parseMember(dataSnapshot)
            }

            override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {
                parseMember(dataSnapshot)
            }

            override fun onChildRemoved(dataSnapshot: DataSnapshot) {}
            override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {}
            override fun onCancelled(databaseError: DatabaseError) {}
        })
        // Opening a thread clears my unread count even before any message is shown.
        resetMyMessageCount()
    }

    private fun parseMessage(dataSnapshot: DataSnapshot): ChatMessagesModel? {
        // Children that are not maps, or have no key, are skipped by the callers. Database numbers
        // come back as Long, so the casts to Long match them.
        val map = dataSnapshot.value as? HashMap<*, *> ?: return null
        val model = ChatMessagesModel()
        model.messageKey = dataSnapshot.key ?: return null
        model.type = map["type"] as? Long
        model.details = map["details"] as? String
        model.is_deleted = map["is_deleted"] as? Long
        model.owner = map["owner"] as? String
        model.sentOn = map["sentOn"] as? Long ?: 0L
        // My messages show what the other user did with them; theirs tell whether I read them.
        val statusOf = if (model.owner == myUserId) chatInfo.chat_uid else myUserId
        val status = (map["status"] as? HashMap<*, *>)?.get(statusOf) as? HashMap<*, *>
        model.deliveredOn = status?.get("deliveredOn") as? Long ?: 0L
        model.readOn = status?.get("readOn") as? Long ?: 0L
        return model
    }

    /**
     * My node gives the request state; the other user's node gives name, photo, presence, typing
     * and unread count.
     */
    private fun parseMember(dataSnapshot: DataSnapshot) {
        // Called from both onChildAdded and onChildChanged, so every field is rewritten on each
        // update.
        val user = dataSnapshot.value as? HashMap<*, *> ?: return
        if (dataSnapshot.key == myUserId) {
            isMyRequest = user["is_request"] as? Long == 1L
            findViewById<View>(R.id.chatRequestLayout).visibility = if (isMyRequest) View.VISIBLE else View.GONE
            findViewById<View>(R.id.chatInputLayout).visibility = if (isMyRequest) View.INVISIBLE else View.VISIBLE
        } else {
            // When the chat was opened by thread id alone, the first member key that is not mine
            // becomes the other uid.
            if (chatInfo.chat_uid.isEmpty()) {
                chatInfo.chat_uid = dataSnapshot.key ?: ""
            }
            // Name, photo and account id are copied only while chatInfo has no name, so details
            // from the intent take precedence.
            if (chatInfo.name.isNullOrEmpty() && user["name"] is String) {
                chatInfo.name = user["name"] as String
                chatInfo.profilePhotoUrl = user["profile_url"] as? String
                chatInfo.ac_id = user["account_id"] as? String
                showUserDetails()
            }
            isOtherRequest = user["is_request"] as? Long == 1L
            otherMessageCount = user["message_count"] as? Long ?: 0L
            otherTyping = user["typing_status"] as? Long ?: 0L
            otherActive = user["active_status"] as? Long ?: 0L
            otherLastSeen = user["last_seen_on"] as? Long ?: 0L
            // The setting is read at most once per contact, because readLastSeenSetting sets it to
            // a non-null value before its read returns.
            if (otherLastSeenSetting == null) readLastSeenSetting(dataSnapshot.key ?: "")
            showUserStatus()
        }
    }

    private fun readLastSeenSetting(uid: String) {
        // Set to 1 at once so repeated member events do not start more reads. A missing or
        // non-numeric value also ends as 1, which shows last seen.
        otherLastSeenSetting = 1L
        chatRef!!.child("users/$uid/settings/last_seen").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                otherLastSeenSetting = dataSnapshot.value as? Long ?: 1L
                showUserStatus()
            }

            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    private fun showUserStatus() {
        val statusTextView = findViewById<TextView>(R.id.chatUserStatusTextView)
        // Typing wins over active, which wins over last seen. Example: typing 0, active 0,
        // last_seen_on set and setting still 1 → relative time text. If the setting is 0, an empty
        // status hides the view.
        val status = when {
            otherTyping == 1L -> ChatConstant.INDICATE_TYPING
            otherActive == 1L -> ChatConstant.ACTIVE_NOW
            otherLastSeen > 0L && otherLastSeenSetting != 0L -> CommonUtils.getInstance().getChatTimeStringForLocale(this, PrettyTime(), Date(otherLastSeen))
            else -> ""
        }
        statusTextView.text = status
        statusTextView.visibility = if (status.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Marks another user's message as delivered and read once it is shown here.
     */
    private fun markRead(model: ChatMessagesModel) {
        // Skips unowned messages, my own messages and messages already read. It also skips while
        // the screen is paused; onResume goes over the list again.
        if (model.owner == null || model.owner == myUserId || model.readOn > 0L || !isResumedChat) return
        val update = HashMap<String, Any>()
        update["isDelivered"] = true
        // An existing deliveredOn is left in place; only a missing one gets the server time.
        if (model.deliveredOn == 0L) {
            update["deliveredOn"] = ServerValue.TIMESTAMP
        }
        update["readOn"] = ServerValue.TIMESTAMP
        // Writes to status/{myUid}, which is exactly what parseMessage reads for another user's
        // message. The resulting onChildChanged therefore gives the row a readOn above 0, and
        // later passes skip it.
        chatRef!!.child("messages/$threadId/${model.messageKey}/status/$myUserId").updateChildren(update)
                .addOnCompleteListener(UpdateMessageStatusListener)
        // Runs after each marked message, setting my unread count back to 0.
        resetMyMessageCount()
    }

    private fun resetMyMessageCount() {
        // Before a thread exists there is no member node to update.
        if (threadId.isEmpty()) return
        val update = HashMap<String, Any>()
        update["message_count"] = 0
        chatRef!!.child("members/$threadId/users/$myUserId").updateChildren(update)
                .addOnCompleteListener(MarkReadStatusListener)
    }

    private fun setTypingStatus(typing: Boolean) {
        // No write happens before a thread exists, and none when the state is unchanged. isTyping
        // is left as it was in both cases.
        if (threadId.isEmpty() || typing == isTyping) return
        isTyping = typing
        val update = HashMap<String, Any>()
        update["typing_status"] = if (typing) 1 else 0
        chatRef!!.child("members/$threadId/users/$myUserId").updateChildren(update)
                .addOnCompleteListener(SetTypingStatusListener())
    }

    private fun sendTextMessage() {
        val editText = findViewById<EditText>(R.id.chatMessageEditText)
        // Text is trimmed, so input holding only whitespace sends nothing.
        val text = editText.text.toString().trim()
        if (text.isEmpty()) return
        // The network check runs before the input is cleared, so an offline user keeps what they
        // typed.
        if (!CommonUtils.isNetworkIsConnected(this)) {
            Toast.makeText(this, R.string.internet_not_available, Toast.LENGTH_SHORT).show()
            return
        }
        editText.setText("")
        val details = HashMap<String, Any>()
        details["text"] = text
        // A message holding a link becomes a link message; its preview is added after it is sent.
        val matcher = Patterns.WEB_URL.matcher(text)
        if (matcher.find()) {
            details["url"] = matcher.group()
            sendMessage(Gson().toJson(details), ChatConstant.MESSGAE_TYPE_LINK_URL, text)
        } else {
            sendMessage(Gson().toJson(details), ChatConstant.MESSGAE_TYPE_TEXT, text)
        }
    }

    /**
     * Writes the message and the thread's last message together. The first message of a new
     * thread also writes both members and both users' conversation lists. The other user gets an
     * unread count and a push.
     */
    private fun sendMessage(details: String, type: Long, pushText: String) {
        // Builds the message and one update that covers every path it touches. Example: an
        // existing thread with otherMessageCount 2 writes the message, lastMessage, both
        // conversation entries, the other user's message_count 3 and remove_chat 0 for both
        // members.
        val me = myUserId ?: return
        val other = chatInfo.chat_uid
        // The other uid is needed for the status entry, the conversation paths and the push topic,
        // so without it nothing is sent.
        if (other.isEmpty()) {
            Toast.makeText(this, R.string.chat_id_not_available, Toast.LENGTH_SHORT).show()
            return
        }
        val isNewThread = threadId.isEmpty()
        // A new thread id is a push key generated locally under members; nothing is written until
        // the update below.
        val thread = if (isNewThread) chatRef!!.child("members").push().key!! else threadId
        val messageKey = chatRef!!.child("messages/$thread").push().key!!

        // Only the recipient gets a status entry, starting as not delivered, not read.
        val otherStatus = HashMap<String, Any>()
        otherStatus["isDelivered"] = false
        otherStatus["deliveredOn"] = 0
        otherStatus["readOn"] = 0
        val status = HashMap<String, Any>()
        status[other] = otherStatus
        val message = HashMap<String, Any>()
        message[ChatConstant.ChatKeyWord.DETAILS.key] = details
        message[ChatConstant.ChatKeyWord.TYPE.key] = type
        message[ChatConstant.ChatKeyWord.OWNER.key] = me
        message[ChatConstant.ChatKeyWord.SENT_ON.key] = ServerValue.TIMESTAMP
        message[ChatConstant.ChatKeyWord.MESSAGE_ID.key] = messageKey
        message["is_deleted"] = 0
        message[ChatConstant.ChatKeyWord.STATUS.key] = status

        val update = HashMap<String, Any?>()
        update["messages/$thread/$messageKey"] = message
        // The thread's last message is the same map, stored beside the members.
        update["members/$thread/lastMessage"] = message
        // Both conversation entries are written on every send. A thread removed from either list
        // therefore comes back with the next message.
        update["users/$me/conversations/$thread"] = other
        update["users/$other/conversations/$thread"] = me
        if (isNewThread) {
            // On a new thread both member nodes are written whole, and they carry the initial
            // unread count and request state.
            update["members/$thread/users/$me"] = myMemberNode()
            update["members/$thread/users/$other"] = otherMemberNode()
        } else {
            update["members/$thread/users/$other/message_count"] = otherMessageCount + 1
            update["members/$thread/users/$other/remove_chat"] = 0
            update["members/$thread/users/$me/remove_chat"] = 0
        }
        // Firebase applies a multi-path updateChildren atomically, so the message and its
        // lastMessage, members and conversation entries land together or not at all.
        chatRef!!.updateChildren(update).addOnCompleteListener(OnCompleteListener<Void> { task ->
            if (task.isSuccessful) {
                Timber.d("message sent %s", messageKey)
                playSendSound()
                sendPushNotification(thread, messageKey, pushText)
                if (type == ChatConstant.MESSGAE_TYPE_LINK_URL) {
                    // Only a link message gets a metadata task, which receives its key, details
                    // and thread.
                    MetaDataUploadTask(this, messageKey, details, thread).call()
                }
            } else {
                Timber.d("message not sent %s", task.exception?.message)
            }
        })
        if (isNewThread) {
            // Listeners are attached to the new thread right after the write starts, so the new
            // message reaches the list through the same listener as later ones.
            openThread(thread)
        }
    }

    /**
     * My node on a new thread: owner status, not a request, no unread messages, active, and last
     * seen at server time.
     */
    private fun myMemberNode(): HashMap<String, Any> {
        val node = HashMap<String, Any>()
        node["is_request"] = 0
        node["message_count"] = 0
        node["status"] = ChatConstant.UserStatus.OWNER.key
        node["active_status"] = 1
        node["last_seen_on"] = ServerValue.TIMESTAMP
        val loginUser = NorrelioApplication.loginUser
        // Without a logged-in user, the encrypted account id from the application is stored
        // instead.
        node["account_id"] = loginUser?.accountId ?: NorrelioApplication.encryptedAccountId
        node["name"] = loginUser?.fullName ?: ""
        node["profile_url"] = loginUser?.profilePhotoUrl ?: ""
        return node
    }

    /**
     * A chat from someone the other user does not follow back reaches them as a request.
     */
    private fun otherMemberNode(): HashMap<String, Any> {
        val node = HashMap<String, Any>()
        // The recipient gets a request when chatInfo.request is 1 or the relationship is not
        // mutual. A null relationshipStatus counts as not mutual.
        val isRequest = chatInfo.request == 1L || !ChatConstant.RELATIONS_MUTUAL.equals(chatInfo.relationshipStatus, ignoreCase = true)
        // Updated here so that the push sent after this first message carries the same request
        // flag.
        isOtherRequest = isRequest
        node["is_request"] = if (isRequest) 1 else 0
        // The recipient starts with one unread message, the one being sent.
        node["message_count"] = 1
        node["status"] = if (isRequest) ChatConstant.UserStatus.REQUEST.key else ChatConstant.UserStatus.MEMBER.key
        node["account_id"] = chatInfo.ac_id ?: ""
        node["name"] = chatInfo.name ?: ""
        node["profile_url"] = chatInfo.profilePhotoUrl ?: ""
        return node
    }

    private fun playSendSound() {
        try {
            // MediaPlayer.create returns null when the sound cannot be prepared. In that case, or
            // on any exception, the send goes on silently.
            val mediaPlayer = MediaPlayer.create(this, R.raw.stairs) ?: return
            mediaPlayer.setOnCompletionListener(ChatSoundEffectCompletionListener(mediaPlayer))
            mediaPlayer.start()
        } catch (e: Exception) {
            Timber.d(e)
        }
    }

    /**
     * Pushes the message to the other user's topic (their chat uid).
     */
    private fun sendPushNotification(thread: String, messageKey: String, text: String) {
        // Fills the same title, ids, thread and request flag into the notification, the data block
        // and its payload. The data message is prefixed with the sender's name when one is known,
        // as "Name : text".
        val userName = NorrelioApplication.loginUser?.fullName ?: ""
        val notification = PostNotification.Notification()
        notification.setTitle(userName)
        notification.setBody(text)
        notification.setMessage(text)
        notification.setMessage_id(messageKey)
        notification.setNotification_id(ChatConstant.NOTIFICATION_ID)
        notification.setOwner_id(myUserId)
        notification.setConversation_id(thread)
        notification.setIs_request(if (isOtherRequest) 1 else 0)
        val payload = PostNotification.Data.PayLoadData()
        payload.setTitle(userName)
        payload.setMessage(text)
        payload.setMessage_id(messageKey)
        payload.setNotification_id(ChatConstant.NOTIFICATION_ID)
        payload.setOwner_id(myUserId)
        payload.setConversation_id(thread)
        payload.setIs_request(if (isOtherRequest) 1 else 0)
        val data = PostNotification.Data()
        data.setTitle(userName)
        data.setMessage(if (userName.isNotEmpty()) "$userName : $text" else text)
        data.setMessage_id(messageKey)
        data.setNotification_id(ChatConstant.NOTIFICATION_ID)
        data.setOwner_id(myUserId)
        data.setConversation_id(thread)
        data.setIs_request(if (isOtherRequest) 1 else 0)
        data.setPayload(payload.payloadHashMap)
        val postNotification = PostNotification()
        // The topic is the recipient's chat uid.
        postNotification.setTo("/topics/" + chatInfo.chat_uid)
        postNotification.setNotification(notification)
        postNotification.setData(data)
        SendNotification.getInstance().sendNotification(postNotification)
    }

    // ------------------------------------------------------------------ media

    private fun openGallery() {
        // A picked image goes to a preview screen first. Only the preview's result, under
        // REQUEST_PREVIEW, leads to an upload.
        val intent = Intent(this, MatisseActivity::class.java)
        Matisse.from(this).choose(MimeType.ofImage(), false)
        startActivityForResult(intent, REQUEST_GALLERY)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled pickers and results without data are ignored.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == REQUEST_GALLERY) {
            val path = data.getStringExtra(MatisseActivity.EXTRA_RESULT) ?: return
            val intent = Intent(this, ChatGalleryPreviewActivity::class.java)
            intent.putExtra(ChatConstant.MEDIA_FILE, path)
            intent.putExtra(ChatConstant.FOLLOWER_NAME, chatInfo.name)
            startActivityForResult(intent, REQUEST_PREVIEW)
        } else if (requestCode == REQUEST_PREVIEW) {
            val path = data.getStringExtra(ChatConstant.MEDIA_FILE) ?: return
            mediaWidth = data.getIntExtra(ChatConstant.WIDTH, 0)
            mediaHeight = data.getIntExtra(ChatConstant.HEIGHT, 0)
            // The preview screen decides whether the file is a video. A missing thumbnail is
            // passed as "", so sendVideo falls back to the video path.
            if (data.getLongExtra(ChatConstant.MESSAGE_TYPE, 0L) == ChatConstant.MESSGAE_TYPE_VIDEO) {
                sendVideo(path, data.getStringExtra(ChatConstant.MEDIA_THUMB) ?: "")
            } else {
                uploadImage(Uri.fromFile(File(path)), ChatConstant.MESSGAE_TYPE_IMAGE, "")
            }
        }
    }

    /**
     * Example: thread T1, a file ending img.jpg, current time 1234 → chat/T1/1234_img.jpg. Before
     * a thread exists, the folder is my uid instead.
     */
    private fun storagePath(file: Uri): String {
        val folder = if (threadId.isEmpty()) myUserId else threadId
        return "chat/$folder/" + System.currentTimeMillis() + "_" + (file.lastPathSegment ?: "file")
    }

    /**
     * Uploads a photo; UploadSuccessListener then hands its URL to performUploadImageVideo.
     */
    private fun uploadImage(file: Uri, messageType: Long, message: String) {
        // The dialog cannot be cancelled, so it stays until the success or failure listener acts
        // on it. messageType and message are handed through to the success listener.
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Uploaded 0%")
        progressDialog.setCancelable(false)
        progressDialog.show()
        val ref = FirebaseStorage.getInstance().reference.child(storagePath(file))
        ref.putFile(file)
                .addOnProgressListener(UploadProgressListener(progressDialog))
                .addOnSuccessListener(UploadSuccessListener(this, ref, messageType, message, progressDialog))
                .addOnFailureListener(UploadFailureListener(progressDialog))
    }

    private fun sendVideo(videoPath: String, thumbPath: String) {
        // Clearing the map keeps URLs from a previous video out of this message.
        videoUploadMap.clear()
        mediaFileFromCamera = videoPath
        // Without a thumbnail the video file stands in for it (Glide shows its first frame).
        mediaThumFile = thumbPath.ifEmpty { videoPath }
        uploadVideo(Uri.fromFile(File(videoPath)))
    }

    /**
     * Uploads the video, and on the second call its thumbnail (UploadVideoSuccessListener).
     */
    fun uploadVideo(file: Uri) {
        // Called once for the video and once for its thumbnail, each with its own dialog and a
        // fresh storage path.
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Uploaded 0%")
        progressDialog.setCancelable(false)
        progressDialog.show()
        val ref = FirebaseStorage.getInstance().reference.child(storagePath(file))
        ref.putFile(file)
                .addOnProgressListener(UploadProgressListener(progressDialog))
                .addOnSuccessListener(UploadVideoListener(this, ref, progressDialog))
                .addOnFailureListener(UploadFailureDismissListener(progressDialog))
    }

    /**
     * The details carry url, text, width and height. bind reads url and text, and the push shows a
     * fixed image label rather than the caption.
     */
    fun performUploadImageVideo(url: String, messageType: Long, message: String) {
        val details = HashMap<String, Any>()
        details["url"] = url
        details["text"] = message
        details[ChatConstant.WIDTH] = mediaWidth
        details[ChatConstant.HEIGHT] = mediaHeight
        sendMessage(Gson().toJson(details), messageType, ChatConstant.MESSAGE_IMAGE)
    }

    /**
     * bind loads a video row's picture from the details' thumb_url, so that key has to come from
     * videoUploadMap.
     */
    fun performVideoMap() {
        val details = HashMap<String, Any>()
        details.putAll(videoUploadMap)
        details[ChatConstant.WIDTH] = mediaWidth
        details[ChatConstant.HEIGHT] = mediaHeight
        sendMessage(Gson().toJson(details), ChatConstant.MESSGAE_TYPE_VIDEO, ChatConstant.MESSAGE_VIDEO)
    }

    fun showChatZoomImage(url: String, imageView: ImageView, isGif: Boolean, isPhoto: Boolean) {
        val intent = Intent(this, ChatItemFullScreenViewer::class.java)
        intent.putExtra("url", url)
        // An ImageView without a transition name passes "" instead.
        intent.putExtra("transition", imageView.transitionName ?: "")
        intent.putExtra("isGif", isGif)
        intent.putExtra("isPhoto", isPhoto)
        startActivity(intent)
    }

    fun startVideo(url: String, width: Int, height: Int) {
        val intent = Intent(this, VideoFullScreenViewer::class.java)
        intent.putExtra("videoUrl", url)
        intent.putExtra("width", width)
        intent.putExtra("height", height)
        startActivity(intent)
    }

    fun richLinkClicked(url: String) {
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("coming_from", chatInfo.name ?: "")
        startActivity(intent)
    }

    // ------------------------------------------------------------------ selection

    fun showChatOption(show: Boolean) {
        findViewById<View>(R.id.toolbarChatOption).visibility = if (show) View.VISIBLE else View.GONE
    }

    fun resetSelection() {
        // The positions are copied before the map is cleared, so those rows can be rebound in
        // their unselected state.
        val positions = ArrayList(selectedMessage.values)
        selectedMessage.clear()
        selectedMessagesModel = null
        for (position in positions) {
            adapter?.notifyItemChanged(position)
        }
        showChatOption(false)
    }

    private fun onChatOptionSelected(item: MenuItem): Boolean {
        // With no selected model the menu tap is not handled.
        val model = selectedMessagesModel ?: return false
        when (item.itemId) {
            R.id.action_copy -> {
                // Copies the details' text. Details that are not valid JSON copy an empty string.
                val text = try { JSONObject(model.details).optString("text") } catch (e: Exception) { "" }
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                clipboard.setPrimaryClip(ClipData.newPlainText("message", text))
                Toast.makeText(this, "Copied", Toast.LENGTH_SHORT).show()
                resetSelection()
            }
            R.id.action_save -> {
                // Save runs only when the details hold a url. The selection is cleared either way.
                val url = try { JSONObject(model.details).optString("url") } catch (e: Exception) { "" }
                if (url.isNotEmpty()) {
                    SaveChatFilePresenter(this, url, model.type == ChatConstant.MESSGAE_TYPE_VIDEO, true, false,
                            model.type ?: 0L, model.messageKey).start()
                }
                resetSelection()
            }
            // Delete keeps the selection; onDeleteMessage or onCancel clears it.
            R.id.action_delete -> chatPresenter?.askDeleteMessageConfirmation(model)
        }
        return true
    }

    override fun onCancel(chatMessagesModel: ChatMessagesModel) {
        resetSelection()
    }

    /**
     * A deleted message stays in the thread, flagged; the thread's last message follows it when
     * it is the last one.
     */
    override fun onDeleteMessage(chatMessagesModel: ChatMessagesModel) {
        val update = HashMap<String, Any>()
        update["messages/$threadId/${chatMessagesModel.messageKey}/is_deleted"] = 1
        // The last message is compared with the last one loaded here. When they match, the flag is
        // set on lastMessage too, in the same update.
        if (messageList.isNotEmpty() && messageList.last().messageKey == chatMessagesModel.messageKey) {
            update["members/$threadId/lastMessage/is_deleted"] = 1
        }
        chatRef!!.updateChildren(update)
        resetSelection()
    }

    // ------------------------------------------------------------------ requests

    private fun acceptRequest() {
        val update = HashMap<String, Any>()
        // is_request 0 makes parseMember hide the request bar, and the thread is written back into
        // my conversation list.
        update["members/$threadId/users/$myUserId/is_request"] = 0
        update["users/$myUserId/conversations/$threadId"] = chatInfo.chat_uid
        chatRef!!.updateChildren(update)
    }

    private fun rejectRequest() {
        val update = HashMap<String, Any?>()
        // is_request 2 and is_decline 1 mark the refusal. The null removes the thread from my
        // conversation list before the screen closes.
        update["members/$threadId/users/$myUserId/is_request"] = 2
        update["members/$threadId/users/$myUserId/is_decline"] = 1
        update["users/$myUserId/conversations/$threadId"] = null
        chatRef!!.updateChildren(update)
        finish()
    }

    // ------------------------------------------------------------------ GIFs and stickers

    private fun showGifDialog() {
        // Each opening builds a new dialog whose height is the screen height less 100dp. The
        // trending and search lists carry over between openings.
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        gifDialogPlus = DialogPlus.newDialog(this)
                .setContentHolder(ViewHolder(R.layout.gif_layout))
                .setCancelable(true)
                .setHeader(R.layout.dialog_plus_gifs_header)
                .setContentBackgroundResource(R.drawable.rounded_corners)
                .setContentWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setContentHeight(metrics.heightPixels - CommonUtils.convertDpToPx(this, 100))
                .setGravity(Gravity.BOTTOM)
                .setExpanded(false)
                .create()
        val headerView = gifDialogPlus!!.headerView
        val holderView = gifDialogPlus!!.holderView
        gridView = holderView.findViewById(R.id.grid_view)
        noDataLayout = holderView.findViewById(R.id.no_sticker_layout)
        gridView!!.adapter = mReactGrid
        gifSearchEditText = headerView.findViewById(R.id.gif_search_edittext)
        val stickersTab = headerView.findViewById<RelativeLayout>(R.id.stickers_tab_layout)
        val gifTab = headerView.findViewById<RelativeLayout>(R.id.gif_tab_layout)
        val gifTextView = headerView.findViewById<TextView>(R.id.gif_textview)
        val stickerTextView = headerView.findViewById<TextView>(R.id.sticker_textview)
        val gifClick = GifDialogClickListener(this, gifTextView, stickerTextView, gifTab, stickersTab)
        gifTextView.setOnClickListener(gifClick)
        gifTab.setOnClickListener(gifClick)
        val stickerClick = View.OnClickListener { stickerDataset(gifTextView, stickerTextView, gifTab, stickersTab, gridView) }
        stickerTextView.setOnClickListener(stickerClick)
        stickersTab.setOnClickListener(stickerClick)
        // Any editor action searches the box's text, and the action is consumed.
        gifSearchEditText!!.setOnEditorActionListener { textView, _, _ ->
            searchGiphy(textView.text.toString())
            true
        }
        gridView!!.setOnItemClickListener(object : StaggeredGridView.OnItemClickListener {
            override fun onItemClick(staggeredGridView: StaggeredGridView?, view: View?, position: Int, l: Long) {
                // Picking an item sends it as a GIF or a sticker according to the active tab, then
                // closes the picker.
                val model = gridView!!.adapter.getItem(position) as SearchGiphyModel
                sendGif(model)
                gifDialogPlus?.dismiss()
            }
        })
        gifDialogPlus!!.show()
        // The picker always opens on the GIF tab.
        gifDataset(gifTextView, stickerTextView, gifTab, stickersTab, gridView)
        if (gifList.isEmpty()) loadTrending("gifs", gifList)
        if (stickerList.isEmpty()) loadTrending("stickers", stickerList)
    }

    fun gifDataset(gifTextView: TextView,
                   stickerTextView: TextView,
                   gifRelativeLayout: RelativeLayout,
                   giphyStickersRelativeLayout: RelativeLayout,
                   gridView: StaggeredGridView?) {
        isGifTab = true
        gifTextView.setTextColor(Color.WHITE)
        stickerTextView.setTextColor(Color.GRAY)
        gifRelativeLayout.setBackgroundResource(R.drawable.reactions_red_gradient)
        giphyStickersRelativeLayout.setBackgroundResource(R.drawable.transparent)
        // GIFs use two columns, stickers four. While the search box has text, the tab shows its
        // search results instead of trending.
        gridView?.setColumnCount(2)
        mReactGrid?.isGifClicked(true)
        showGrid(if (gifSearchEditText?.text.isNullOrEmpty()) gifList else gifsSearchList)
    }

    private fun stickerDataset(gifTextView: TextView,
                               stickerTextView: TextView,
                               gifRelativeLayout: RelativeLayout,
                               giphyStickersRelativeLayout: RelativeLayout,
                               gridView: StaggeredGridView?) {
        isGifTab = false
        stickerTextView.setTextColor(Color.WHITE)
        gifTextView.setTextColor(Color.GRAY)
        giphyStickersRelativeLayout.setBackgroundResource(R.drawable.reactions_red_gradient)
        gifRelativeLayout.setBackgroundResource(R.drawable.transparent)
        gridView?.setColumnCount(4)
        mReactGrid?.isGifClicked(false)
        showGrid(if (gifSearchEditText?.text.isNullOrEmpty()) stickerList else stickerSearchList)
    }

    private fun showGrid(list: List<SearchGiphyModel>) {
        // An empty list hides the grid and shows the no-data layout.
        gridView?.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
        noDataLayout?.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
        mReactGrid?.refreshAdapter(list)
        mReactGrid?.notifyDataSetChanged()
    }

    private fun loadTrending(kind: String, target: ArrayList<SearchGiphyModel>) {
        // Each request asks for 24 trending items.
        val url = "http://api.giphy.com/v1/$kind/trending?api_key=YOUR_GIPHY_API_KEY&limit=24"
        apiService.getGify(url).enqueue(object : Callback<JsonElement> {
            override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
                try {
                    val gifImageData = Gson().fromJson(response.body()?.toString(), GifImageData::class.java) ?: return
                    for (item in gifImageData.data) {
                        val model = SearchGiphyModel()
                        model.giphyUrl = item.images.fixedWidth.url
                        model.giphyVideoUrl = item.images.original.mp4
                        model.giphyImage = item.images.originalStill.url
                        model.giphyWidth = item.images.fixedWidth.width
                        model.giphyHeight = item.images.fixedWidth.height
                        model.giphySize = item.images.original.size
                        target.add(model)
                    }
                    // A response is shown only if its list belongs to the active tab and no search
                    // is active. Example: a sticker response that arrives while the GIF tab is
                    // open is stored but not shown.
                    if ((target === gifList) == isGifTab && gifSearchEditText?.text.isNullOrEmpty()) {
                        showGrid(target)
                    }
                } catch (e: Exception) {
                    Timber.d(e)
                }
            }

            override fun onFailure(call: Call<JsonElement>, t: Throwable) {
                CommonUtils.logCustomEventForAPI(TAG, t.message)
            }
        })
    }

    private fun searchGiphy(text: String) {
        if (text.isEmpty()) return
        // The query is URL-encoded, and the tab active at this moment picks both the endpoint and
        // the result list to clear.
        val query = URLEncoder.encode(text, "UTF-8")
        isLoading = true
        if (isGifTab) {
            gifsSearchList.clear()
            apiService.getGify("http://api.giphy.com/v1/gifs/search?q=$query&api_key=YOUR_GIPHY_API_KEY&limit=24&offset=0")
                    .enqueue(GiphySearchCallback(this))
        } else {
            stickerSearchList.clear()
            apiService.getGify("http://api.giphy.com/v1/stickers/search?q=$query&api_key=YOUR_GIPHY_API_KEY&limit=24&offset=0")
                    .enqueue(SearchStickersCallback(this))
        }
    }

    private fun sendGif(model: SearchGiphyModel) {
        // Items without a URL send nothing. A missing width, height or size is stored as "".
        val url = model.giphyUrl ?: return
        val details = HashMap<String, Any>()
        details["url"] = url
        details[ChatConstant.WIDTH] = model.giphyWidth ?: ""
        details[ChatConstant.HEIGHT] = model.giphyHeight ?: ""
        if (isGifTab) {
            details["size"] = model.giphySize ?: ""
            sendMessage(Gson().toJson(details), ChatConstant.MESSGAE_TYPE_GIF, ChatConstant.MESSAGE_GIF)
        } else {
            sendMessage(Gson().toJson(details), ChatConstant.MESSGAE_TYPE_STICKER, ChatConstant.MESSAGE_STICKER)
        }
    }

    // ------------------------------------------------------------------ lifecycle

    private var isResumedChat = false

    override fun onResume() {
        super.onResume()
        isResumedChat = true
        if (threadId.isNotEmpty()) {
            // Marking the thread as open lets pushes for it be dropped. Every incoming unread
            // message in the list is then marked read.
            currentlyOpenConversationId = threadId
            resetMyMessageCount()
            for (model in messageList) {
                markRead(model)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        isResumedChat = false
        // Leaving the screen lets pushes for this thread show again and sets my typing status back
        // to 0.
        currentlyOpenConversationId = null
        setTypingStatus(false)
    }

    override fun onBackPressed() {
        // The first back press only clears a selection.
        if (selectedMessage.isNotEmpty()) {
            resetSelection()
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Both listeners are detached before the activity goes.
        removeListeners()
        super.onDestroy()
    }

    private fun removeListeners() {
        if (messagesQuery != null && messagesListener != null) {
            messagesQuery!!.removeEventListener(messagesListener!!)
        }
        if (membersQuery != null && membersListener != null) {
            membersQuery!!.removeEventListener(membersListener!!)
        }
        // Both listeners are cleared, so openThread's guard treats no thread as live.
        messagesListener = null
        membersListener = null
    }

    // ------------------------------------------------------------------ list

    inner class ChatAdapter : RecyclerView.Adapter<ChatViewHolder>() {
        override fun getItemViewType(position: Int): Int {
            // My messages and other users' messages use separate row layouts.
            return if (messageList[position].owner == myUserId) VIEW_TYPE_MINE else VIEW_TYPE_OTHER
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatViewHolder {
            val layout = if (viewType == VIEW_TYPE_MINE) R.layout.item_chat_message_mine else R.layout.item_chat_message_other
            return ChatViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false), this@ChatActivity)
        }

        override fun getItemCount(): Int = messageList.size

        override fun onBindViewHolder(holder: ChatViewHolder, position: Int) {
            holder.bind(messageList[position], position)
        }
    }

    /**
     * One message row. userType 1 is my message (it can be deleted), 2 another user's.
     */
    class ChatViewHolder(view: View, val activity: ChatActivity) : RecyclerView.ViewHolder(view) {
        var messageImageView: ImageView? = view.findViewById(R.id.chatMessageImageView)
        private val bubbleLayout: View = view.findViewById(R.id.chatMessageBubbleLayout)
        private val mediaLayout: View = view.findViewById(R.id.chatMediaLayout)
        private val videoPlayImageView: View = view.findViewById(R.id.chatVideoPlayImageView)
        private val linkTitleTextView: TextView = view.findViewById(R.id.chatLinkTitleTextView)
        private val messageTextView: TextView = view.findViewById(R.id.chatMessageTextView)
        private val timeTextView: TextView = view.findViewById(R.id.chatMessageTimeTextView)

        fun bind(model: ChatMessagesModel, position: Int) {
            val isMine = model.owner == activity.myUserId
            val userType = if (isMine) 1L else 2L
            // Null or malformed details become an empty object, so every optString below returns
            // "".
            val details = try { JSONObject(model.details ?: "{}") } catch (e: Exception) { JSONObject() }
            // A row shows as selected only when its key maps to this very position.
            val isSelected = activity.selectedMessage[model.messageKey] == position
            itemView.setBackgroundColor(if (isSelected) Color.parseColor("#33D0021B") else Color.TRANSPARENT)
            // Rows are recycled, so every optional view is reset before the type-specific branch.
            mediaLayout.visibility = View.GONE
            videoPlayImageView.visibility = View.GONE
            linkTitleTextView.visibility = View.GONE
            messageTextView.visibility = View.VISIBLE

            if (model.is_deleted != null && model.is_deleted != 0L) {
                messageTextView.text = "This message was deleted"
                // A deleted message loses its click listeners and can no longer be selected or
                // opened.
                bubbleLayout.setOnClickListener(null)
                bubbleLayout.setOnLongClickListener(null)
            } else {
                when (model.type) {
                    ChatConstant.MESSGAE_TYPE_IMAGE, ChatConstant.MESSGAE_TYPE_VIDEO,
                    ChatConstant.MESSGAE_TYPE_GIF, ChatConstant.MESSGAE_TYPE_STICKER -> {
                        val isVideo = model.type == ChatConstant.MESSGAE_TYPE_VIDEO
                        mediaLayout.visibility = View.VISIBLE
                        videoPlayImageView.visibility = if (isVideo) View.VISIBLE else View.GONE
                        Glide.with(activity)
                                .load(details.optString(if (isVideo) "thumb_url" else "url"))
                                .apply(RequestOptions().placeholder(R.drawable.placeholder_media))
                                .into(messageImageView!!)
                        val caption = details.optString("text")
                        messageTextView.text = caption
                        messageTextView.visibility = if (caption.isEmpty()) View.GONE else View.VISIBLE
                        bubbleLayout.setOnClickListener(ChatViewHolderMediaClickListener(this, model, position, userType, this))
                        bubbleLayout.setOnLongClickListener(ChatViewHolderLongClickListener(this, model, position, userType))
                    }
                    ChatConstant.MESSGAE_TYPE_LINK_URL -> {
                        val title = details.optString("meta_data_title")
                        // A title stored as the text "null" is treated as missing.
                        if (title.isNotEmpty() && title != "null") {
                            linkTitleTextView.text = title
                            linkTitleTextView.visibility = View.VISIBLE
                        }
                        messageTextView.text = details.optString("text")
                        bubbleLayout.setOnClickListener(ChatViewHolderLinkClickListener(this, model, position, userType))
                        bubbleLayout.setOnLongClickListener(ChatViewHolderLinkLongClickListener(this, model, position, userType))
                    }
                    else -> {
                        messageTextView.text = details.optString("text")
                        bubbleLayout.setOnClickListener(ChatViewHolderTextClickListener(this, model, position, userType))
                        bubbleLayout.setOnLongClickListener(ChatViewHolderTextLongClickListener(this, model, position, userType))
                    }
                }
            }

            // Example: my message read by the other user shows the relative time followed by " ·
            // Seen". Their messages show the time only.
            var time = if (model.sentOn > 0L) PrettyTime().format(Date(model.sentOn)) else ""
            if (isMine) {
                time += when {
                    model.readOn > 0L -> " · Seen"
                    model.deliveredOn > 0L -> " · Delivered"
                    else -> " · Sent"
                }
                timeTextView.setOnClickListener(ChatMessageMyKeyClickListener(position, model))
            } else {
                timeTextView.setOnClickListener(ChatMessageOtherKeyClickListener(position, model))
            }
            timeTextView.text = time
        }
    }

    companion object {
        /** The thread on screen, so pushes for it are not shown (MyFcmListenerService). */
        var currentlyOpenConversationId: String? = null
        /**
         * Request codes separating the picker result from the preview result in onActivityResult.
         */
        private const val REQUEST_GALLERY = 301
        private const val REQUEST_PREVIEW = 302
        private const val VIEW_TYPE_MINE = 1
        private const val VIEW_TYPE_OTHER = 2
    }
}
