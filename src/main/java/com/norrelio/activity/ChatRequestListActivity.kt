/*
 * Shows a live list of chat threads in which the current user's entry is flagged as a request, and
 * opens a chat screen when one is tapped. onCreate sets up fonts, the swipe-to-close slide and the
 * RecyclerView with its inner adapter, reads the user's Firebase uid, then attaches a child
 * listener to a Realtime Database query on chat/members. Each add, change or remove event goes
 * through parseChatUsers into parseUserChat, which builds a ChatInfoModel from the snapshot, edits
 * chatUserList, re-sorts it and notifies the adapter. The adapter reads chatUserList directly, so
 * the list and the adapter notification must change together, and onDestroy detaches the listener.
 */
package com.norrelio.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.Query
import com.norrelio.R
import com.norrelio.constants.ChatConstant
import com.norrelio.constants.SharedData
import com.norrelio.fragments.ChatUserListFragment
import com.norrelio.model.chat.ChatInfoModel
import com.norrelio.presenter.ChatRequestPresenter
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.ChatLoginUtil
import com.norrelio.util.CommonUtils
import com.norrelio.util.CustomTypefaceSpan
import com.norrelio.view.ChatRequestView

import java.util.Date

import kotlinx.android.synthetic.main.activity_chat_request_list.*

import org.json.JSONObject
import org.ocpsoft.prettytime.PrettyTime

import timber.log.Timber

/**
 * Passed to ChatRequestPresenter as both the context and the ChatRequestView in onCreate.
 */
class ChatRequestListActivity : AppCompatActivity(), ChatRequestView {
    private var semiBold: Typeface? = null
    private var regular: Typeface? = null
    /**
     * Firebase uid of the signed-in user; it forms part of the query path and tells the current
     * user's member entry apart from the other participant's.
     */
    private var userId: String? = null
    private var childEventListener: ChildEventListener? = null
    private var query: Query? = null
    private lateinit var mLayoutManager: LinearLayoutManager
    private var chatUsersAdapter: ChatUsersAdapter? = null
    private lateinit var slidrInterface: SlidrInterface
    /**
     * Backing data for ChatUsersAdapter, kept sorted newest first by lastMessage.sentOn; the
     * database callbacks address entries by their position in this list.
     */
    internal var chatUserList: ArrayList<ChatInfoModel> = ArrayList()
    private lateinit var chatRequestPresenter: ChatRequestPresenter
    /**
     * The query and its listener are kept as fields so onDestroy can detach exactly the listener
     * that getChatRequestList attached.
     */
    private var chatRequestQuery: Query? = null
    private var chatReqChildEventListener: ChildEventListener? = null
    /**
     * Thread keys whose current-user entry has is_request equal to 1. It is filled while parsing
     * and emptied when a matched thread is removed; being a set, repeated events for one thread
     * leave a single key.
     */
    var requestList: HashSet<String> = HashSet()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat_request_list)
        animateCameraPreview()
        semiBold = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        regular = Typeface.createFromAsset(assets, "fonts/OpenSans_Regular.ttf")
        titleTextView?.typeface = semiBold
        // Resets the shared request flag each time this screen is created.
        SharedData.IS_CHAT_REQUEST = false
        backIcon?.setOnClickListener {
            onBackPressed()
        }
        // Starts from an empty list so the child listener's initial onChildAdded events rebuild it
        // from scratch.
        chatUserList.clear()
        chatRequestPresenter = ChatRequestPresenter(this, this)
        initViews()
        // getData must run before getChatRequestList because userId is interpolated into the query
        // path; if it were still null the path would read users/null/is_request.
        getData()
        getChatRequestList()
    }

    private fun initViews() {
        // Vertical and not reversed, so position 0, the newest thread after sorting, is drawn at
        // the top.
        mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        chatUsersAdapter = ChatUsersAdapter()
        chatListRecyclerView?.layoutManager = mLayoutManager
        chatListRecyclerView?.adapter = chatUsersAdapter

    }

    private fun getData() {
        val chatLoginUtil = ChatLoginUtil.getInstance(this)
        userId = chatLoginUtil.firebaseUid
    }

    override fun onBackPressed() {
        super.onBackPressed()
    // Plays the slide-out-to-right transition after the activity finishes, matching the swipe
    // direction set up in animateCameraPreview.
    overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
    }

    /**
     * This method is used to open the chat activity screen from the chat request list screen
     *
     * @param chatInfo model to pass chat info
     */
    internal fun openChatActivity(chatInfo: ChatInfoModel) {
        // Without a uid no chat is opened and the tap does nothing.
        if (userId.isNullOrEmpty()) return
        val intent = Intent(this, ChatActivity::class.java)
        // The whole model travels under the "chat_info" key, so ChatInfoModel has to be one of the
        // types Intent.putExtra accepts.
        intent.putExtra("chat_info", chatInfo)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Each query is detached only when both it and its listener exist, so a listener is never
        // removed from a null query.
        if (query != null && childEventListener != null) {
            query?.removeEventListener(childEventListener!!)
        }
        if (chatRequestQuery != null && chatReqChildEventListener != null) {
            chatRequestQuery?.removeEventListener(chatReqChildEventListener!!)
        }
    }

    /**
     * Realtime listener for the chat threads that are requests for the current user;
     * keeps the list up to date as they are added, changed or removed
     */

    private fun getChatRequestList() {
        Timber.d("getChatRequestList:call")
        // The empty state is shown until the first snapshot arrives; if no thread matches,
        // onChildAdded never fires and it stays visible.
        emptyStateVisibility(true)

        // Orders every child of chat/members by users/<uid>/is_request and keeps only those whose
        // value equals the number 1, so only threads where this user is marked as a request reach
        // the callbacks.
        chatRequestQuery = FirebaseDatabase.getInstance().reference.child("chat/members")
            .orderByChild("users/$userId/is_request").equalTo(1.0)

        chatReqChildEventListener = chatRequestQuery?.addChildEventListener(object :
            ChildEventListener {
            override fun onChildAdded(
                dataSnapshot: DataSnapshot,
                previousChildName: String?
            ) {
                Timber.d("dataSnapshot: %s", dataSnapshot.toString())
                // An empty index together with false sends the snapshot down the build-and-append
                // path of parseUserChat.
                parseChatUsers(dataSnapshot, "", false)
            }

            override fun onChildChanged(
                dataSnapshot: DataSnapshot,
                previousChildName: String?
            ) {
                // Linear search by thread key, ignoring case; the first match wins and its
                // position is passed on as a string.
                var keyMatched = false
                for (i in 0 until chatUserList.size) {
                    if (chatUserList[i]?.threadId.equals(dataSnapshot.key!!, ignoreCase = true)) {
                        Timber.d("onChildChanged: key matched: %s", dataSnapshot.key)
                        // A position with a null flag makes parseUserChat build a fresh item, drop
                        // the old entry at that position and append the new one.
                        parseChatUsers(dataSnapshot, i.toString(), null)
                        keyMatched = true
                        break
                    }
                }
                if (!keyMatched) {
                    // A changed thread not yet in the list is appended as a new entry.
                    parseChatUsers(dataSnapshot, null, null)
                }
            }

            override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                Timber.d("chatListeneron:onChildRemoved")
                var keyMatched = false

                for (i in 0 until chatUserList.size) {
                    if (chatUserList[i]?.threadId.equals(dataSnapshot.key!!, ignoreCase = true)) {
                        Timber.d("onChildChanged: key matched %s", dataSnapshot.key!!)
                        // A position with true selects the remove branch of parseUserChat, which
                        // deletes that entry and returns without parsing.
                        parseChatUsers(dataSnapshot, i.toString(), true)
                        keyMatched = true
                        break
                    }
                }
                if (!keyMatched) {
                    parseChatUsers(dataSnapshot, null, true)
                }
            }

            // Moves are ignored; the list orders itself by sentOn after every add or change.
            override fun onChildMoved(
                dataSnapshot: DataSnapshot,
                previousChildName: String?
            ) {
            }

            // Cancellation is ignored, so the list keeps whatever it last showed.
            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    private fun parseChatUsers(
        dataSnapshot: DataSnapshot?,
        index: String?,
        isUserBlock: Boolean?
    ) {
        // The shown callbacks always pass a non-null snapshot, so every event hides the empty
        // state before parsing.
        if (dataSnapshot != null) {
            emptyStateVisibility(false)
            Timber.d(
                "chatrequest_parse dataSnapshot: %s, index %s",
                dataSnapshot.key,
                index
            )
            parseUserChat(dataSnapshot, index, isUserBlock)
        } else {
            emptyStateVisibility(true)
        }
    }


    /**
     * Animation to hide current screen to right side
     */
    fun animateCameraPreview() {
        // Builds a slide configuration that starts from the left edge, with a black scrim fading
        // from 0.8 to 0 alpha, and the velocity and distance thresholds given here.
        val config = SlidrConfig.Builder()
            .position(SlidrPosition.LEFT)
            .sensitivity(1f)
            .scrimColor(Color.BLACK)
            .scrimStartAlpha(0.8f)
            .scrimEndAlpha(0f)
            .velocityThreshold(2400f)
            .distanceThreshold(.25f)
            .edge(true)
            .edgeSize(0.4f) // The % of the screen that counts as the edge
            .listener(object : SlidrListener {
                override fun onSlideStateChanged(state: Int) {}
                override fun onSlideChange(percent: Float) {}
                override fun onSlideOpened() {}
                override fun onSlideClosed() {}
            })
            .build()
        // Attaches the slide behaviour to this activity and keeps the returned interface in
        // slidrInterface.
        slidrInterface = Slidr.attach(this, config)
    }

    private fun parseUserChat(
        dataSnapshot: DataSnapshot,
        index: String?,
        isUserBlock: Boolean?
    ) {
        try {
            Timber.d("parseUserChat:: %s isUserBlock: %s", index, isUserBlock)
            // Remove branch: it needs both a non-empty index and a true flag. For index "3",
            // indexOf(chatUserList[3]) gives 3 unless an earlier element compares equal to it, and
            // that position is removed.
            if (!TextUtils.isEmpty(index) && isUserBlock != null && isUserBlock) {
                chatUserList.removeAt(chatUserList.indexOf(chatUserList[index!!.toInt()]))
                chatUsersAdapter!!.notifyDataSetChanged()
                if (requestList.contains("${dataSnapshot.key}")) {
                    requestList.remove("${dataSnapshot.key}")
                }
                // After the last thread is removed, the empty state comes back.
                if (chatUserList.size == 0) {
                    emptyStateVisibility(true)
                }
                return
            }
            // Build path: a new item is filled from the snapshot, and the list is changed only
            // after parsing succeeds.
            val item = ChatInfoModel()
            val lastMessage = ChatInfoModel.LastMessage()
            item.threadId = "${dataSnapshot.key}"
            if (dataSnapshot.hasChild("users")) {
                val usersSnapshot = dataSnapshot.child("users")
                // The Realtime Database returns JSON objects as maps and whole numbers as Long,
                // hence these casts; a different shape throws, the catch below swallows it, and
                // the list stays as it was for that event.
                val users = usersSnapshot.value as HashMap<String, Any>
                // Participant fields are filled only for threads with exactly two member entries;
                // any other count leaves the item with just its thread id.
                if (users.size == 2) {
                    for (key in users.keys) {
                        val usersDataHash = users[key] as HashMap<String, Any>
                        // The entry keyed by the current uid supplies the request flag and unread
                        // count; the other entry describes the peer shown in the row.
                        if (userId.equals(key, ignoreCase = true)) {
                            if (usersDataHash.containsKey("is_request")) {
                                val is_request = usersDataHash["is_request"] as Long
                                if (is_request == 1L) {
                                    requestList.add("${dataSnapshot.key}")
                                }
                            }
                            if (usersDataHash.containsKey("message_count")) {
                                item.message_count = usersDataHash["message_count"] as Long
                            }
                        } else {
                            item.chat_uid = key
                            if (usersDataHash.containsKey("name")) {
                                item.name = (usersDataHash["name"] as String)
                            }
                            if (usersDataHash.containsKey("profile_url")) {
                                item.profilePhotoUrl = (usersDataHash["profile_url"] as String)
                            }
                            if (usersDataHash.containsKey("account_id")) {
                                item.ac_id = (usersDataHash["account_id"] as String)
                            }
                        }
                    }
                }
            }
            // Each lastMessage field is copied only if present, so missing keys keep the
            // LastMessage defaults.
            if (dataSnapshot.hasChild("lastMessage")) {
                val lastMsgSnapshot = dataSnapshot.child("lastMessage")
                val lastMsghash =

                    lastMsgSnapshot.value as HashMap<String, Any>?

                if (lastMsghash != null && lastMsghash.isNotEmpty()) {
                    if (lastMsghash.containsKey("details")) {
                        lastMessage.details =
                            (lastMsghash["details"] as String)
                    }
                    if (lastMsghash.containsKey("type")) {
                        lastMessage.type =
                            lastMsghash["type"] as Long
                    }
                    if (lastMsghash.containsKey("message_id")) {
                        lastMessage.messageId =
                            (lastMsghash["message_id"] as String)
                    }
                    if (lastMsghash.containsKey("sentOn")) {
                        lastMessage.sentOn =
                            lastMsghash["sentOn"] as Long
                    }
                    if (lastMsghash.containsKey("owner")) {
                        lastMessage.owner =
                            (lastMsghash["owner"] as String)
                    }
                }
            }

            // Replace path: the old entry is removed before the new one is appended, so the count
            // is unchanged. For example, a list of 5 with a change at index 2 drops to 4 and
            // returns to 5 before sorting.
            if (!TextUtils.isEmpty(index)) {
                item.lastMessage = lastMessage
                val presentIndex = chatUserList.indexOf(
                    chatUserList[index!!.toInt()]
                )
                chatUserList.removeAt(presentIndex)
            }
            item.lastMessage = lastMessage
            chatUserList.add(item)

            // Sorts descending by sentOn: with A at 100 and B at 200, comparing A then B gives
            // 200.compareTo(100) = 1, so A goes after B and B is listed first.
            if (chatUserList.size > 0) {
                // newest last message first
                chatUserList.sortWith(
                    Comparator { model, model1 ->

                        (model1.lastMessage?.sentOn?.compareTo((model?.lastMessage?.sentOn!!)))!!
                    })

                // Rebinds the whole list, because sorting can move any row.
                chatUsersAdapter!!.notifyDataSetChanged()
            }


        } catch (e: Exception) {
        }
    }

    /**
     * Toggles the empty-state layout between VISIBLE and GONE, so it takes no space while rows are
     * shown.
     */
    private fun emptyStateVisibility(isShown: Boolean) {
        if (isShown)
            emptyStateRelativeLayout.visibility = View.VISIBLE
        else emptyStateRelativeLayout.visibility = View.GONE
    }

    /**
     * here chatUserAdapter is used to populate the data
     */
    inner class ChatUsersAdapter : RecyclerView.Adapter<ChatUsersAdapter.MyViewHolder>() {
        /**
         * Inflates item_chat_list for each row without attaching it; the RecyclerView attaches it.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val itemView =
                LayoutInflater.from(parent.context)
                    .inflate(
                        R.layout.item_chat_list,
                        parent,
                        false
                    )
            return MyViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // Reads the activity's list live, so every change to chatUserList must be followed by
            // a notify call.
            return chatUserList.size
        }

        override fun onBindViewHolder(
            holder: ChatUsersAdapter.MyViewHolder,
            position: Int
        ) {

            try {
                val item = chatUserList[position]

                // Long presses are consumed and do nothing.
                holder.itemView.setOnLongClickListener {
                    return@setOnLongClickListener true
                }

                // The camera icon is hidden on every row of this screen.
                holder.openVblrCameraImageView.visibility = View.GONE
                // With a profile URL, Glide loads it circle-cropped, showing ic_chat_user while
                // loading and on error; otherwise the default icon itself is loaded
                // circle-cropped.
                if (!TextUtils.isEmpty(item.profilePhotoUrl)) {
                    holder.profileImageView.setOnClickListener {

                    }
                    Glide.with(holder.profileImageView.context)
                        .setDefaultRequestOptions(
                            RequestOptions().placeholder(R.drawable.ic_chat_user).error(
                                R.drawable.ic_chat_user
                            )
                        )
                        .load(item.profilePhotoUrl)
                        .thumbnail(0.2f)
                        .apply(RequestOptions.circleCropTransform())
                        .into(holder.profileImageView)
                } else {
                    holder.profileImageView.setOnClickListener {

                    }
                    Glide.with(this@ChatRequestListActivity)
                        .load(R.drawable.ic_chat_user)
                        .thumbnail(0.2f)
                        .apply(
                            RequestOptions().circleCrop()
                                .error(R.drawable.ic_chat_user)
                                .placeholder(R.drawable.ic_chat_user)
                        )
                        .into(holder.profileImageView)
                }
                // Recycled holders keep old text, so the name is set to empty rather than left
                // untouched.
                if (!TextUtils.isEmpty(item.name)) {
                    holder.nameTextView.text = item.name
                } else {
                    holder.nameTextView.text = ""
                }
                if (item.lastMessage != null) {
                    val regularFace: Typeface
                    // Threads with a positive message_count from the current user's entry get the
                    // semi-bold face, and the rest get regular.
                    if (item.message_count > 0) {
                        regularFace = semiBold!!
                    } else {
                        regularFace = regular!!
                    }
                    if (item.lastMessage?.details != null) {
                        try {
                            // details holds a JSON string whose "text" field is the message body;
                            // a missing field gives an empty string.
                            val txt = JSONObject(item.lastMessage!!.details)
                            val text =
                                if (txt.has("text")) txt.optString("text") else ""
                            holder.messageTextView.visibility = View.VISIBLE
                            val message = if (item.lastMessage != null) {
                                // Image, video, GIF and sticker messages show a fixed label with a
                                // matching icon; any other type shows the text and hides the icon.
                                if (item.lastMessage?.type == ChatConstant.MESSGAE_TYPE_IMAGE) {
                                    holder.imageVideoImageView.setImageResource(R.drawable.msg_status_cam)
                                    holder.imageVideoImageView.visibility = View.VISIBLE
                                    "Image"
                                } else if (item.lastMessage!!.type == ChatConstant.MESSGAE_TYPE_VIDEO) {
                                    holder.imageVideoImageView.setImageResource(R.drawable.msg_status_video)
                                    holder.imageVideoImageView.visibility = View.VISIBLE
                                    "Video"
                                } else if (item.lastMessage!!.type == ChatConstant.MESSGAE_TYPE_GIF) {
                                    holder.imageVideoImageView.setImageResource(R.drawable.msg_status_gif)
                                    holder.imageVideoImageView.visibility = View.VISIBLE
                                    "GIF"
                                } else if (item.lastMessage!!.type == ChatConstant.MESSGAE_TYPE_STICKER) {
                                    holder.imageVideoImageView.setImageResource(R.drawable.msg_status_sticker)
                                    holder.imageVideoImageView.visibility = View.VISIBLE
                                    "Sticker"
                                } else {
                                    holder.imageVideoImageView.visibility = View.GONE
                                    text
                                }

                            } else {
                                holder.imageVideoImageView.visibility = View.GONE
                                text
                            }
                            // Applies the chosen typeface through CustomTypefaceSpan over the
                            // first text.length characters of the shown message.
                            val spannableString = SpannableStringBuilder(message)
                            val span1 =
                                CustomTypefaceSpan(
                                    "",
                                    regularFace
                                )
                            spannableString.setSpan(
                                span1,
                                0,
                                text.length,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                            holder.messageTextView.text = spannableString
                        } catch (e: Exception) {
                        }
                        if (item.lastMessage != null) {
                            val prettyTime = PrettyTime()
                            // sentOn is treated as milliseconds since the epoch by Date, then
                            // formatted by CommonUtils using PrettyTime for the current locale.
                            val date = Date(item.lastMessage!!.sentOn)
                            val time = prettyTime.format(date)
                            Timber.d("chat_time_stamp %s", time)
                            val time_stamp = CommonUtils.getInstance()
                                .getChatTimeStringForLocale(this@ChatRequestListActivity,prettyTime, date)
                            Timber.d("chat_time_stamp %s from:", time_stamp)
                            if (time_stamp.isNullOrEmpty()) {
                                holder.dateTimeTextView.text = ""
                                holder.dateTimeTextView.visibility = View.GONE
                            } else {
                                holder.dateTimeTextView.text = time_stamp
                                holder.dateTimeTextView.visibility = View.GONE
                            }
                        }
                    } else {
                        holder.messageTextView.text = ""
                        holder.imageVideoImageView.visibility = View.GONE
                    }
                } else {
                    holder.messageTextView.text = ""
                }
                // Tapping a row opens the chat for that thread through openChatActivity.
                holder.itemView.setOnClickListener {
                    openChatActivity(item)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Looks up each row view once, so binding does not search the layout again.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            var nameTextView: TextView
            var messageTextView: TextView
            var dateTimeTextView: TextView
            var profileImageView: ImageView
            var messageCountTextView: TextView
            var openVblrCameraImageView: ImageView
            var onlineOfflineImageView: ImageView
            var imageVideoImageView: ImageView


            init {
                nameTextView = view.findViewById(R.id.nameTextView)
                messageTextView = view.findViewById(R.id.lastMessageTextView)
                dateTimeTextView = view.findViewById(R.id.dateTimeTextView)
                messageCountTextView = view.findViewById(R.id.messageCountTextView)
                profileImageView = view.findViewById(R.id.img_profile_picture)
                openVblrCameraImageView = view.findViewById(R.id.openCameraImageView)
                onlineOfflineImageView = view.findViewById(R.id.onlineOfflineImageView)
                imageVideoImageView = view.findViewById(R.id.imageVideoImageView)
                // The name is always semi-bold, set once per holder rather than on every bind.
                nameTextView.typeface = semiBold
            }


        }
    }

    /**
     * TAG holds the simple class name of ChatUserListFragment.
     */
    companion object {
        /**
         * TAG for debug
         */
        val TAG: String = ChatUserListFragment::class.java.simpleName
    }
}
