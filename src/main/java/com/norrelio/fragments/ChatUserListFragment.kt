/*
 * Shows the signed-in user's chat threads from the Firebase chat/members node and keeps them live.
 * Two child listeners run side by side. One feeds accepted threads through parseChatUser into
 * chatUserList. The other keeps the keys of pending requests in requestSet for the request row.
 * showList then copies the threads whose name matches the search box into shownList, which is all
 * that ChatUsersAdapter binds. Listeners are attached in onViewCreated only when a Firebase uid
 * exists and are removed in onDestroyView, while the static isUserListVisible follows whether this
 * page is resumed and on screen.
 */
package com.norrelio.fragments

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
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
import com.norrelio.activity.ChatActivity
import com.norrelio.activity.ChatFollowingActivity
import com.norrelio.activity.ChatRequestListActivity
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.ChatConstant
import com.norrelio.model.chat.ChatInfoModel
import com.norrelio.presenter.BlockUserPresenter
import com.norrelio.presenter.ChatListPresenter
import com.norrelio.util.ChatLoginUtil
import com.norrelio.util.CommonUtils
import com.norrelio.view.BlockUserInterface
import com.norrelio.view.ChatListView
import com.norrelio.view.HandleFabControlsInClubBaseActivity
import org.json.JSONObject
import org.ocpsoft.prettytime.PrettyTime
import timber.log.Timber
import java.util.Date

/**
 * Page 2 of ClubBaseActivity: the user's conversations, newest first. They are the threads of
 * chat/members where the user is a member and not a pending request; requests are counted on a
 * row that opens ChatRequestListActivity.
 */
class ChatUserListFragment : Fragment(), ChatListView {
    /**
     * Firebase uid from ChatLoginUtil, read in onViewCreated. Both queries and the member-node
     * writes are built from it; when it is null or empty no listener is attached and no thread can
     * be opened.
     */
    var userId: String? = null
    /**
     * Created in onViewCreated with this fragment as its ChatListView.
     */
    var chatListPresenter: ChatListPresenter? = null
    /**
     * Host callback for the pager; while it is unset, setMenuVisibility reports nothing.
     */
    private var handleFabControls: HandleFabControlsInClubBaseActivity? = null
    /**
     * Kept together with chatListener so that onDestroyView can detach exactly the listener it
     * added.
     */
    private var chatQuery: Query? = null
    private var chatListener: ChildEventListener? = null
    /**
     * Same pairing for the request query and its listener.
     */
    private var requestQuery: Query? = null
    private var requestListener: ChildEventListener? = null
    private var chatUsersAdapter: ChatUsersAdapter? = null
    /**
     * Loaded from assets in onViewCreated. View holders read them when they are created, so both
     * must be set before the adapter makes its first row.
     */
    private var semiBold: Typeface? = null
    private var regular: Typeface? = null

    /** Every conversation, newest first; the list shows those whose name matches the search text. */
    private val chatUserList = ArrayList<ChatInfoModel>()
    /**
     * The filtered copy that the adapter binds. It is rebuilt from chatUserList on every showList,
     * so changes must go to chatUserList.
     */
    private val shownList = ArrayList<ChatInfoModel>()
    /**
     * Keys of threads in which this user is still a pending request. Because it is a set, a key
     * delivered again, as when the view is recreated and the listener re-added, is counted once.
     */
    private val requestSet = HashSet<String>()

    /**
     * Called by the host; setMenuVisibility uses it to report page 2 once the page becomes
     * visible.
     */
    fun setHandleFabControls(handleFabControls: HandleFabControlsInClubBaseActivity) {
        this.handleFabControls = handleFabControls
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_chat_user_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        semiBold = Typeface.createFromAsset(requireActivity().assets, "fonts/OpenSans_SemiBold.ttf")
        regular = Typeface.createFromAsset(requireActivity().assets, "fonts/OpenSans_Regular.ttf")
        view.findViewById<TextView>(R.id.chatListTitleTextView).typeface = semiBold
        userId = ChatLoginUtil.getInstance(requireActivity()).firebaseUid
        chatListPresenter = ChatListPresenter(requireActivity(), this)
        chatUsersAdapter = ChatUsersAdapter()
        val recyclerView = view.findViewById<RecyclerView>(R.id.chatListRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireActivity(), LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = chatUsersAdapter
        view.findViewById<ImageView>(R.id.openFollowingsImageView).setOnTouchListener(ChatUserListFragmentTouchListener(this))
        view.findViewById<ImageView>(R.id.openFollowingsImageView).setOnClickListener { openSelectContact() }
        // The request row is visible only while requestSet is non-empty; see showRequestCount.
        view.findViewById<TextView>(R.id.chatRequestsTextView).setOnClickListener {
            startActivity(Intent(requireActivity(), ChatRequestListActivity::class.java))
        }
        // Each edit refilters the already loaded threads locally; no Firebase query is run again.
        view.findViewById<EditText>(R.id.chatSearchEditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                showList()
            }
        })
        // The empty state stays up until the first thread reaches showList. With no uid it never
        // goes away, as no listener is attached.
        emptyStateVisibility(true)
        if (!userId.isNullOrEmpty()) {
            getChatList()
            getRequestCount()
        }
    }

    /**
     * On resume the flag copies isMenuVisible, because setMenuVisibility sets it true only while
     * resumed. Together they cover the page becoming visible while resumed and the activity
     * resuming on this page.
     */
    override fun onResume() {
        super.onResume()
        isUserListVisible = isMenuVisible
    }

    override fun onPause() {
        super.onPause()
        isUserListVisible = false
    }

    /**
     * Detaching here stops Firebase from delivering events to a fragment with no view.
     * chatUserList and requestSet survive. On a new view the re-added listeners deliver every
     * child again, which parseChatUser and the set absorb without duplicates.
     */
    override fun onDestroyView() {
        if (chatQuery != null && chatListener != null) chatQuery!!.removeEventListener(chatListener!!)
        if (requestQuery != null && requestListener != null) requestQuery!!.removeEventListener(requestListener!!)
        chatListener = null
        requestListener = null
        isUserListVisible = false
        super.onDestroyView()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // isResumed keeps a paused or not yet resumed fragment from counting as on screen.
        isUserListVisible = menuVisible && isResumed
        if (menuVisible) {
            handleFabControls?.setCurrentVisiblePage(2)
        }
    }

    /**
     * Back from the chat page: the pager has already moved to page 1 (ClubBaseActivity), so only
     * the search is cleared here.
     */
    fun onBackPressed() {
        resetSearch()
    }

    /**
     * Clearing the text fires afterTextChanged and so showList; the check skips that refresh when
     * the box is already empty. The keyboard is hidden either way, and nothing at all happens
     * without a view.
     */
    fun resetSearch() {
        val searchEditText = view?.findViewById<EditText>(R.id.chatSearchEditText) ?: return
        if (searchEditText.text.isNotEmpty()) {
            searchEditText.setText("")
        }
        CommonUtils.hideSoftKeyboard(requireActivity())
    }

    fun openSelectContact() {
        startActivity(Intent(requireActivity(), ChatFollowingActivity::class.java))
        requireActivity().overridePendingTransition(R.anim.slide_up_info, R.anim.no_change)
    }

    /**
     * Without a uid the chat screen is not opened. The thread travels in the extra "chat_info" as
     * a Parcelable.
     */
    fun openChatActivity(threadDetails: ChatInfoModel) {
        if (userId.isNullOrEmpty()) return
        val intent = Intent(requireActivity(), ChatActivity::class.java)
        intent.putExtra("chat_info", threadDetails as Parcelable)
        startActivity(intent)
    }

    private fun getChatList() {
        // equalTo(0.0) matches threads where my is_request is the number 0. A thread with no
        // is_request child for me has no value to match and is not listed.
        chatQuery = FirebaseDatabase.getInstance().reference.child("chat/members")
                .orderByChild("users/$userId/is_request").equalTo(0.0)
        // addChildEventListener returns the listener it was given, which is stored for removal.
        // onChildAdded fires once for each existing match and then for each new one.
        chatListener = chatQuery!!.addChildEventListener(object : ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                parseChatUser(dataSnapshot)
            }

            // A change anywhere under the thread rebuilds its whole row.
            override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {
                parseChatUser(dataSnapshot)
            }

            // Fires when the thread stops matching is_request 0 or is deleted; the row is dropped
            // by thread key.
            override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                chatUserList.removeAll { it.threadId == dataSnapshot.key }
                showList()
            }

            override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {}
            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    private fun getRequestCount() {
        // Same node filtered on is_request 1, so a thread is in at most one of the two queries at
        // a time.
        requestQuery = FirebaseDatabase.getInstance().reference.child("chat/members")
                .orderByChild("users/$userId/is_request").equalTo(1.0)
        requestListener = requestQuery!!.addChildEventListener(object : ChildEventListener {
            override fun onChildAdded(dataSnapshot: DataSnapshot, previousChildName: String?) {
                requestSet.add("${dataSnapshot.key}")
                showRequestCount()
            }

            // A changed thread that still matches stays counted. When is_request leaves 1,
            // Firebase reports it through onChildRemoved instead.
            override fun onChildChanged(dataSnapshot: DataSnapshot, previousChildName: String?) {}

            override fun onChildRemoved(dataSnapshot: DataSnapshot) {
                requestSet.remove("${dataSnapshot.key}")
                showRequestCount()
            }

            override fun onChildMoved(dataSnapshot: DataSnapshot, previousChildName: String?) {}
            override fun onCancelled(databaseError: DatabaseError) {}
        })
    }

    /**
     * With keys a, b and c in the set, the row reads "Chat requests (3)"; an empty set hides the
     * row.
     */
    private fun showRequestCount() {
        val requestsTextView = view?.findViewById<TextView>(R.id.chatRequestsTextView) ?: return
        requestsTextView.text = "Chat requests (" + requestSet.size + ")"
        requestsTextView.visibility = if (requestSet.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Builds the row of one thread: the other member gives name, photo and presence, my member
     * node the unread count. A thread I removed stays out of the list until a new message comes.
     */
    private fun parseChatUser(dataSnapshot: DataSnapshot) {
        try {
            val item = ChatInfoModel()
            val lastMessage = ChatInfoModel.LastMessage()
            item.threadId = "${dataSnapshot.key}"
            // Each key under users is a member uid. My own entry, matched ignoring case, gives the
            // unread count and the remove flag. Every other entry fills the partner fields, so
            // with more than one other member the last one iterated wins. Example: {me:
            // {message_count: 3}, u2: {name: "Sam", active_status: 1}} gives count 3, chat_uid
            // "u2", name "Sam" and the online dot.
            val users = dataSnapshot.child("users").value as? HashMap<*, *>
            if (users != null) {
                for ((key, value) in users) {
                    val user = value as? HashMap<*, *> ?: continue
                    if (userId.equals(key.toString(), ignoreCase = true)) {
                        // Whole numbers arrive from Firebase as Long; a missing or non-Long value
                        // falls back to 0 through as?.
                        item.message_count = user["message_count"] as? Long ?: 0L
                        item.remove_chat = user["remove_chat"] as? Long ?: 0L
                    } else {
                        item.chat_uid = key.toString()
                        item.name = user["name"] as? String
                        item.profilePhotoUrl = user["profile_url"] as? String
                        item.ac_id = user["account_id"] as? String
                        item.active_status = user["active_status"] as? Long ?: 0L
                        item.typing_status = user["typing_status"] as? Long ?: 0L
                        item.last_seen_date = user["last_seen_on"] as? Long ?: 0L
                    }
                }
            }
            // With no lastMessage node the item keeps an empty LastMessage with sentOn 0, which
            // the row shows with no date and no preview.
            val lastMsg = dataSnapshot.child("lastMessage").value as? HashMap<*, *>
            if (lastMsg != null) {
                lastMessage.details = lastMsg["details"] as? String
                lastMessage.type = lastMsg["type"] as? Long ?: 0L
                lastMessage.messageId = lastMsg["message_id"] as? String
                lastMessage.sentOn = lastMsg["sentOn"] as? Long ?: 0L
                lastMessage.owner = lastMsg["owner"] as? String
                lastMessage.is_deleted = lastMsg["is_deleted"] as? Long ?: 0L
            }
            item.lastMessage = lastMessage
            // Removing by thread key first makes a re-delivered or changed thread replace its old
            // row instead of adding a second one, and it lets remove_chat 1 drop the row.
            chatUserList.removeAll { it.threadId == item.threadId }
            if (item.remove_chat != 1L) {
                chatUserList.add(item)
            }
            // The whole list is re-sorted with ChatInfoSentOnComparator after each change, since a
            // new message moves one thread.
            chatUserList.sortWith(ChatInfoSentOnComparator)
            showList()
            // A chat push opens ClubBaseActivity on this page with the thread to show.
            if (!NorrelioApplication.threadId.isNullOrEmpty() && NorrelioApplication.threadId == item.threadId) {
                // Cleared before opening so that later updates to the same thread do not open it
                // again.
                NorrelioApplication.threadId = null
                openChatActivity(item)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * The search is trimmed and matched case-insensitively anywhere in the name, so " sa " matches
     * "Sam" and "Isaac". An empty search shows every thread, and a thread with no name shows only
     * then.
     */
    private fun showList() {
        val search = view?.findViewById<EditText>(R.id.chatSearchEditText)?.text?.toString()?.trim() ?: ""
        shownList.clear()
        for (item in chatUserList) {
            if (search.isEmpty() || (item.name ?: "").contains(search, ignoreCase = true)) {
                shownList.add(item)
            }
        }
        // The whole set is refreshed because the filtered list can change at any position.
        chatUsersAdapter?.notifyDataSetChanged()
        emptyStateVisibility(shownList.isEmpty())
    }

    private fun emptyStateVisibility(isShown: Boolean) {
        view?.findViewById<View>(R.id.emptyStateRelativeLayout)?.visibility = if (isShown) View.VISIBLE else View.GONE
    }

    /**
     * Writes only my member node. The chat listener then sees remove_chat 1 in onChildChanged, and
     * parseChatUser drops the row. The thread and the other member's entry are left as they are.
     */
    override fun onClickRemovedChat(threadDetails: ChatInfoModel) {
        val update = HashMap<String, Any>()
        update["remove_chat"] = 1
        update["message_count"] = 0
        FirebaseDatabase.getInstance().reference.child("chat/members/${threadDetails.threadId}/users/$userId")
                .updateChildren(update)
    }

    /**
     * A partner with no account id cannot be blocked, so the call returns quietly. On success the
     * chat is also removed from my list through onClickRemovedChat.
     */
    override fun onClickBlockUser(threadDetails: ChatInfoModel) {
        val accountId = threadDetails.ac_id
        if (accountId.isNullOrEmpty()) return
        BlockUserPresenter(requireActivity(), object : BlockUserInterface {
            override fun onBlockUserAPISuccess() {
                onClickRemovedChat(threadDetails)
                Toast.makeText(activity, "Blocked " + (threadDetails.name ?: ""), Toast.LENGTH_SHORT).show()
            }

            override fun onBlockUserAPIFailure(response: String) {
                Toast.makeText(activity, response, Toast.LENGTH_SHORT).show()
            }
        }, accountId).start()
    }

    /**
     * The options dialog offers no unblock for chats.
     */
    override fun onClickUnBlockUser(threadDetails: ChatInfoModel) {
    }

    inner class ChatUsersAdapter : RecyclerView.Adapter<ChatUsersAdapter.MyViewHolder>() {
        /**
         * Exposes the owning fragment to code that holds only the adapter.
         */
        val fragment: ChatUserListFragment
            get() = this@ChatUserListFragment

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            return MyViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_list, parent, false))
        }

        /**
         * Counts shownList, so a search narrows the rows without touching chatUserList.
         */
        override fun getItemCount(): Int = shownList.size

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            val item = shownList[position]
            holder.nameTextView.text = item.name ?: ""
            // An empty URL loads the default user drawable. The same drawable serves as
            // placeholder and error image, and all are cropped to a circle.
            Glide.with(holder.profileImageView.context)
                    .load(if (item.profilePhotoUrl.isNullOrEmpty()) R.drawable.ic_chat_user else item.profilePhotoUrl)
                    .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ic_chat_user).error(R.drawable.ic_chat_user))
                    .into(holder.profileImageView)
            holder.profileImageView.setOnClickListener(ChatUsersAdapterNoOpClickListener)
            holder.onlineOfflineImageView.visibility = if (item.active_status == 1L) View.VISIBLE else View.GONE

            val lastMessage = item.lastMessage
            var text = ""
            // Holders are reused, so the media icon is hidden on every bind and shown again only
            // for a media message.
            holder.imageVideoImageView.visibility = View.GONE
            // Preview order is the typing indicator first, then a deleted notice, then a label for
            // image, video, GIF or sticker, and otherwise the "text" field of the JSON in details.
            // Example: type MESSGAE_TYPE_VIDEO gives MESSAGE_VIDEO with the video icon. A message
            // of another type whose details are not JSON shows an empty preview.
            if (item.typing_status == 1L) {
                text = ChatConstant.INDICATE_TYPING
            } else if (lastMessage?.details != null) {
                if (lastMessage.is_deleted != 0L) {
                    text = "This message was deleted"
                } else {
                    val icon = when (lastMessage.type) {
                        ChatConstant.MESSGAE_TYPE_IMAGE -> R.drawable.msg_status_cam
                        ChatConstant.MESSGAE_TYPE_VIDEO -> R.drawable.msg_status_video
                        ChatConstant.MESSGAE_TYPE_GIF -> R.drawable.msg_status_gif
                        ChatConstant.MESSGAE_TYPE_STICKER -> R.drawable.msg_status_sticker
                        else -> 0
                    }
                    text = when (lastMessage.type) {
                        ChatConstant.MESSGAE_TYPE_IMAGE -> ChatConstant.MESSAGE_IMAGE
                        ChatConstant.MESSGAE_TYPE_VIDEO -> ChatConstant.MESSAGE_VIDEO
                        ChatConstant.MESSGAE_TYPE_GIF -> ChatConstant.MESSAGE_GIF
                        ChatConstant.MESSGAE_TYPE_STICKER -> ChatConstant.MESSAGE_STICKER
                        else -> try { JSONObject(lastMessage.details).optString("text") } catch (e: Exception) { "" }
                    }
                    if (icon != 0) {
                        holder.imageVideoImageView.setImageResource(icon)
                        holder.imageVideoImageView.visibility = View.VISIBLE
                    }
                }
            }
            holder.messageTextView.text = text
            // Unread threads show their preview in semi-bold, with the count.
            holder.messageTextView.typeface = if (item.message_count > 0) semiBold else regular
            // With message_count 0 the count is blanked and hidden, so a reused holder shows no
            // stale number.
            holder.messageCountTextView.text = if (item.message_count > 0) item.message_count.toString() else ""
            holder.messageCountTextView.visibility = if (item.message_count > 0) View.VISIBLE else View.GONE
            // sentOn goes to Date as milliseconds since the epoch. A value of 0 means there is no
            // message and leaves the time blank.
            if (lastMessage != null && lastMessage.sentOn > 0L) {
                holder.dateTimeTextView.text = CommonUtils.getInstance()
                        .getChatTimeStringForLocale(requireActivity(), PrettyTime(), Date(lastMessage.sentOn))
            } else {
                holder.dateTimeTextView.text = ""
            }
            // Listeners are set on every bind because a reused holder now shows a different item;
            // the long click also receives the adapter position.
            holder.openVblrCameraImageView.setOnTouchListener(ChatUsersAdapterOnTouchListener(this, holder, item))
            holder.itemView.setOnClickListener(ChatUsersAdapterOpenChatClickListener(this, item))
            holder.itemView.setOnLongClickListener(ChatUsersAdapterOnLongClickListener(this, position, item))
        }

        /**
         * Holds the row views, looked up once per created holder.
         */
        inner class MyViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val nameTextView: TextView = view.findViewById(R.id.nameTextView)
            val messageTextView: TextView = view.findViewById(R.id.lastMessageTextView)
            val dateTimeTextView: TextView = view.findViewById(R.id.dateTimeTextView)
            val messageCountTextView: TextView = view.findViewById(R.id.messageCountTextView)
            val profileImageView: ImageView = view.findViewById(R.id.img_profile_picture)
            val openVblrCameraImageView: ImageView = view.findViewById(R.id.openCameraImageView)
            val onlineOfflineImageView: ImageView = view.findViewById(R.id.onlineOfflineImageView)
            val imageVideoImageView: ImageView = view.findViewById(R.id.imageVideoImageView)

            init {
                // Set once at creation because every row's name uses the same face and the camera
                // icon never changes.
                nameTextView.typeface = semiBold
                openVblrCameraImageView.setImageResource(R.drawable.msg_status_cam)
            }
        }
    }

    companion object {
        val TAG: String = ChatUserListFragment::class.java.simpleName

        /** True while the chat list is the page on screen; chat pushes are then not shown. */
        var isUserListVisible = false

        fun newInstance(text: String, value: Int): ChatUserListFragment {
            val fragment = ChatUserListFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }
}
