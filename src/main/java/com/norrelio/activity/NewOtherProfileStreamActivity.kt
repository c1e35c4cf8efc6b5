/*
 * Shows another member's profile and lets the viewer follow or unfollow, block, chat with them, or
 * open their follower, following and tag lists. onCreate reads the account id and other extras
 * from the launching intent, then builds the clubs pager, the horizontal tag list and a
 * swipe-from-left-edge dismissal. When onProfileUserInfoInterfaceAPISuccess receives profile data,
 * it stores the data in mProfileUserData, fills the header and binds the click handlers. Follow
 * and unfollow hide the button, show a loading animation and start a presenter. On success the
 * activity posts UpdateUnFollowModel on EventBus, and its own onEvent (registered in onStart,
 * unregistered in onDestroy) redraws the button; on failure the button is restored directly. Chat
 * first reads the viewer's conversations node in Firebase to reuse an existing thread whose value
 * matches the other member's chat uid.
 */
package com.norrelio.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.PopupMenu
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.adapter.ProfileClubsSectionViewPager
import com.norrelio.adapter.TagRecyclerViewAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.model.animationModel.SwipeDownValue
import com.norrelio.model.chat.ChatInfoModel
import com.norrelio.model.follow.UpdateUnFollowModel
import com.norrelio.model.getfollowers.TagsDetail
import com.norrelio.model.profilestream.ProfileDetailsData
import com.norrelio.presenter.BlockUserPresenter
import com.norrelio.presenter.FollowPresenter
import com.norrelio.presenter.UnFollowPresenter
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.ChatLoginUtil
import com.norrelio.util.CommonUtils
import com.norrelio.view.BlockUserInterface
import com.norrelio.view.FollowView
import com.norrelio.view.UnFollowView

import kotlinx.android.synthetic.main.new_other_profile_activity.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * Acts as the callback target for the block, follow and unfollow presenters and for tag clicks
 * from TagRecyclerViewAdapter, so the results of those actions all arrive back on this activity.
 */
class NewOtherProfileStreamActivity : AppCompatActivity(),BlockUserInterface,  UnFollowView, FollowView, TagRecyclerViewAdapter.OnClickSelectedTag {

    private lateinit var apiService: ApiService

    /**
     * Filled from the "coming_from" extra and defaults to empty; only the value "notification"
     * changes where onBackPressed navigates.
     */
    private var isComingFrom: String = ""
    /**
     * Holds the handle returned by Slidr.attach in animateCameraPreview.
     */
    private var slidrInterface: SlidrInterface? = null
    /**
     * Set once from the "encryptedAccountId" extra in onCreate. It is passed to every presenter
     * and list screen, and onEvent filters events by it, so it must be set before any of those
     * run.
     */
    private lateinit var otherProfileEncryptedAccountId: String
    private var userName: String = ""
    private var mBlockUserPresenter: BlockUserPresenter? = null
    /**
     * Copy of the relation string from the latest profile data.
     */
    private var isFollowingValue: String? = null

    private var tagAdapter: TagRecyclerViewAdapter? = null
    /**
     * Pixel equivalents of 10dp and 5dp, computed once in onCreate; margin10 is the side padding
     * of the follow button while it shows the plus icon.
     */
    private var margin10: Int = 0
    private var margin5: Int = 0

    private val TAG = NewOtherProfileStreamActivity::class.java.simpleName
    /**
     * Comes from the "likePosition" extra, -1 when absent; it is forwarded unchanged in every
     * posted UpdateUnFollowModel, in place of the position the presenter callbacks pass in.
     */
    private var position = -1
    /**
     * Stays null until onProfileUserInfoInterfaceAPISuccess gets a non-null item; the chat flow
     * reads it after that.
     */
    private var mProfileUserData: ProfileDetailsData?= null
    private var userNode: String = "users"
    private var chatingWithNode: String = "chating_with"
    /**
     * Firebase uid of the signed-in user; it forms the conversations path in checkChatHistory, and
     * openChatActivity does nothing while it is null or empty.
     */
    private var myUserId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be inflated first, because every synthetic view reference below, and the
        // Slidr attachment, depend on it.
        setContentView(R.layout.new_other_profile_activity)

        var pref = ChatLoginUtil.getInstance(this)
        myUserId = pref.getFirebaseUid()

        // Attaches swipe-to-dismiss right after the content view, so the whole screen takes part
        // in the slide.
        animateCameraPreview()

        margin10 = CommonUtils.convertDpToPx(this, 10)
        margin5 = CommonUtils.convertDpToPx(this, 5)

        val openSansSemibold = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        val openSansRegularType = Typeface.createFromAsset(assets, "fonts/OpenSans_Regular.ttf")
        val openSansSemiboldType = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")

        tv_other_followers_count.typeface = openSansSemiboldType
        tv_other_followers.typeface = openSansSemibold
        tv_other_following_count.typeface = openSansSemiboldType
        tv_other_followings.typeface = openSansSemibold
        tv_user_other_profile_name.typeface = openSansSemibold
        tv_user_other_profile_about_us.typeface = openSansRegularType
        tv_other_user_name.typeface = openSansSemibold

        btn_follow_following.typeface = openSansSemibold
        interests?.typeface = openSansSemiboldType

        apiService = Retrofit2Manager.retrofit.create(ApiService::class.java)

        // Kotlin checks the platform String on assignment to this non-null property, so the
        // launching intent must carry this extra or onCreate throws here.
        otherProfileEncryptedAccountId = intent.getStringExtra("encryptedAccountId")
        // Defaults to -1 when the caller did not pass a list position.
        position = intent.getIntExtra("likePosition",-1)
        isComingFrom = intent.getStringExtra("coming_from")?:""
        userName = intent.getStringExtra("profile_name")?:""

        Timber.d("encryptedAccountId=$otherProfileEncryptedAccountId")

        // The block presenter is bound to this account id now, so a later start() in the block
        // dialog needs no further arguments.
        mBlockUserPresenter = BlockUserPresenter(this, this, otherProfileEncryptedAccountId)

        // The pager gets the "otherProfile" mode string and the viewed account id, so its pages
        // describe this member rather than the signed-in one.
        val profileClubsSectionViewPager = ProfileClubsSectionViewPager(
            this,
            supportFragmentManager, "otherProfile", otherProfileEncryptedAccountId
        )

        profileClubsSectionViewPager.setTitleFont(openSansSemibold)
        other_parentViewpager?.setAdapter(profileClubsSectionViewPager)
        other_parentViewpager?.setCurrentItem(0)
        // A limit of 4 keeps up to four neighbouring pages alive on each side, so switching tabs
        // does not rebuild them.
        other_parentViewpager?.setOffscreenPageLimit(4)

        other_tabLayout?.setupWithViewPager(other_parentViewpager)

        // The loading animation stays visible until profile data arrives and hides it.
        btn_follow_stream_loadingButton?.visibility = View.VISIBLE

        //tags adapter initialization
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        // Passing this as the listener routes tag clicks to selectedTag.
        tag_recyclerView.layoutManager = linearLayoutManager
        tagAdapter = TagRecyclerViewAdapter(this, this)
        tag_recyclerView.adapter = tagAdapter


        profile_back_layout?.setOnClickListener {
            onBackPressed()
        }

        // checkChatHistory returns at once when no chat uid is known;
        // onProfileUserInfoInterfaceAPISuccess hides this layout in that case anyway.
        layout_chat.setOnClickListener {
            checkChatHistory()
        }
    }

    /**
     * Works out whether a conversation with the viewed member already exists, so ChatActivity can
     * open the existing thread or start a new one.
     */
    private fun checkChatHistory() {
        var toChatId = ""
        // toChatId stays empty unless the profile carries a chat uid, and an empty target ends the
        // method before any Firebase read.
        if (!mProfileUserData?.chat_uid.isNullOrEmpty())
            toChatId = mProfileUserData?.chat_uid!!

        if (toChatId.isEmpty())
            return
        val database = FirebaseDatabase.getInstance()
        // The loop below treats each child of this node as key = thread id, value = the other
        // participant's chat uid.
        val userNodeRef: DatabaseReference = database.reference.child("chat/users/$myUserId/conversations")

        // A single-value read fetches the node once and keeps no listener attached afterwards.
        userNodeRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Log.v("other_user_rofile","dataSnapshot:"+dataSnapshot.toString())

                if (dataSnapshot.value != null) {
                    val map = dataSnapshot.value as HashMap<Any, Any>?
                    var isChatWindowAvilable = false
                    for ((key, value) in map!!) {
                        Log.v("getConversationList","$key = $value")
                        // Comparison is case-insensitive on the value's string form; for children
                        // {t1: "abc", t2: "xyz"} and toChatId "XYZ", t2 matches and becomes
                        // threadId.
                        if(toChatId.equals("$value",true))
                        {
                            val threadDetails = ChatInfoModel()

                            threadDetails?.ac_id  = mProfileUserData!!.accountId
                            threadDetails?.name  = mProfileUserData?.name

                            threadDetails?.threadId = key.toString()
                            threadDetails?.chat_uid = mProfileUserData?.chat_uid!!
                            threadDetails?.relationshipStatus = mProfileUserData?.relation ?: ""
                            threadDetails?.profilePhotoUrl = mProfileUserData?.imageUrl

                            isChatWindowAvilable = true
                            openChatActivity(threadDetails)
                            // Only the first matching thread is opened.
                            break
                        }
                    }
                    // With no match, ChatInfoModel is sent without a threadId, leaving
                    // ChatActivity to handle a thread that does not exist yet.
                    if(!isChatWindowAvilable){
                        var threadDetails = ChatInfoModel()
                        threadDetails?.chat_uid = mProfileUserData?.chat_uid!!
                        threadDetails?.ac_id  = mProfileUserData!!.accountId
                        threadDetails?.name  = mProfileUserData?.name
                        threadDetails?.profilePhotoUrl   = mProfileUserData?.imageUrl
                        threadDetails?.relationshipStatus   = mProfileUserData?.relation ?: ""
                        openChatActivity(threadDetails)
                    }

                }
                else {
                    // When the conversations node does not exist at all, the code takes the same
                    // path as no match: a model without a threadId.
                    var threadDetails = ChatInfoModel()
                    threadDetails?.chat_uid = mProfileUserData?.chat_uid!!
                    threadDetails?.ac_id  = mProfileUserData!!.accountId
                    threadDetails?.name  = mProfileUserData?.name
                    threadDetails?.profilePhotoUrl   = mProfileUserData?.imageUrl
                    threadDetails?.relationshipStatus = mProfileUserData?.relation ?: ""
                    openChatActivity(threadDetails)
                }
            }
            // A cancelled read opens nothing and shows no message.
            override fun onCancelled(databaseError: DatabaseError) {
            }
        })
    }

    /**
     * Starts ChatActivity with the prepared model, but only when the signed-in user's Firebase uid
     * is known.
     */
    private fun openChatActivity(threadDetails: ChatInfoModel?) {


        if (myUserId.isNullOrEmpty())
            return

        if( !CommonUtils.isNetworkIsConnected(this))
            Toast.makeText(this, R.string.internet_not_available,Toast.LENGTH_SHORT).show()

        val intent = Intent(this, ChatActivity::class.java)
        // The model travels as a Parcelable under "chat_info", so ChatInfoModel must implement
        // Parcelable for this cast to succeed.
        intent.putExtra("chat_info", threadDetails as Parcelable)
        startActivity(intent)
    }

    /**
     * This method is used to show/hide the tag field on profile screen based on condition
     *
     * @param list is the list of tags
     */
    private fun setUpTagsView(list: List<TagsDetail>) {
        // Tags show unless the list is empty or holds a single nameless entry: [] hides them,
        // [null name] hides them, two entries show them even if one has no name.
        if (list.isNotEmpty() && !(list.size == 1 && list[0].name.isNullOrEmpty())) {
                // The border and the tag holder take turns, so exactly one of them is visible.
                border?.visibility = View.GONE
                tagHolder?.visibility = View.VISIBLE
                tagAdapter?.refreshAdapter(list)
        } else {
            tagHolder.visibility = View.GONE
            border?.visibility = View.VISIBLE
        }
    }

    /**
     * EventBus throws when an object registers twice. Since unregistering happens only in
     * onDestroy, a second onStart after onStop ends up in this catch and the first registration
     * stays active.
     */
    override fun onStart() {
        super.onStart()
        try {
            EventBus.getDefault().register(this)
        } catch (ex: Exception) {

        }
    }

    /**
     * Hides every control that acts on the member (chat, follow, loader, block), points the back
     * icon at finish() and confirms with a toast.
     */
    fun onProfileBlockedResponse() {
        layout_chat.visibility = View.GONE
        btn_follow_stream_loadingButton?.visibility = View.GONE
        btn_follow_following.visibility = View.GONE
        block_layout.visibility = View.GONE
        onClickBackOption(back_option)
        Toast.makeText(this,R.string.user_blocked,Toast.LENGTH_SHORT).show()
    }


    /**
     * A null item changes nothing, so the loading animation from onCreate stays visible.
     */
    fun onProfileUserInfoInterfaceAPISuccess(item: ProfileDetailsData?) {
        if( item!=null) {
            // The chat entry shows only when a chat uid exists, which is the same condition
            // checkChatHistory needs to proceed.
            if(!item?.chat_uid.isNullOrEmpty()){
                layout_chat.visibility = View.VISIBLE
            } else {
                layout_chat.visibility = View.GONE
            }

            // Stored before the handlers are bound, so the chat flow always reads the latest
            // profile.
            mProfileUserData = item
            btn_follow_stream_loadingButton?.visibility = View.GONE

            if (item.imageUrl.isNullOrEmpty()) {
                other_profile_photo.setActualImageResource(R.drawable.user_placeholder)
            } else {
                other_profile_photo.setImageURI(item.imageUrl)
            }

            isFollowingValue = item.relation

                // The follow button is hidden when the profile is the signed-in account's own,
                // compared against NorrelioApplication.encryptedAccountId.
                if( item.accountId!=NorrelioApplication.encryptedAccountId)
                    btn_follow_following.visibility = View.VISIBLE
                else
                    btn_follow_following.visibility = View.GONE
            block_layout.visibility = View.VISIBLE

                // "following" or "mutual" in any case gives the Following look with no icon and no
                // padding; any other relation, null included, gives Follow with the plus icon.
                // showUnfollowAlert later reads this button text to decide the action, so the
                // label doubles as the follow state.
                if (item.relation.equals("following", true)
                    || item.relation.equals("mutual", true)
                ) {

                    btn_follow_following.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        null, null, null, null
                    )
                    btn_follow_following.setPadding(0, 0, 0, 0)
                    btn_follow_following.setText(R.string.following_label)
                    btn_follow_following.background =
                        resources.getDrawable(R.drawable.following_background)
                } else {

                    val pImgDrawable: Drawable? = ContextCompat.getDrawable(this, R.drawable.ic_plus)
                    btn_follow_following.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        pImgDrawable, null, null, null
                    )
                    btn_follow_following.setText(R.string.follow)
                    btn_follow_following.setPadding(
                        margin10,
                        0,
                        margin10,
                        0
                    )
                    btn_follow_following.background =
                        resources.getDrawable(R.drawable.club_suggestions_background)
                }

            // Shown as capitalized first name, a space, then capitalized last name.
            tv_user_other_profile_name.text =
                "${CommonUtils.capitalize(item.firstName)} ${CommonUtils.capitalize(item.lastName)}"

            // hide alias
            if (item.alias.isNullOrEmpty()) {
                tv_other_user_name.visibility = View.GONE
            } else {
                tv_other_user_name.visibility = View.VISIBLE
                tv_other_user_name.text = "@${item.alias}"
            }


            // An empty about text hides the view; otherwise only the text is set and visibility is
            // left as it is.
            if (item.aboutMe.isNullOrEmpty()) {
                tv_user_other_profile_about_us.visibility = View.GONE
            } else {
                tv_user_other_profile_about_us.text = item.aboutMe
            }

            // The singular label is used only for a count of exactly 1: 0 gives the plural, 1 the
            // singular, 5 the plural. The same rule applies to following below.
            if (item.followerCount <= 1 && item.followerCount != 0) {
                tv_other_followers.setText(R.string.follower_label)
            } else {
                tv_other_followers.setText(R.string.followers_label)
            }

            if (item.followingCount <= 1 && item.followingCount != 0) {
                tv_other_followings.setText(R.string.following_label)
            } else {
                tv_other_followings.setText(R.string.followings_label)
            }

            CommonUtils.getIntegerTextFromSelectedLocale(
                this,
                item?.followerCount.toString()
            )
            CommonUtils.getIntegerTextFromSelectedLocale(
                this,
                item?.followingCount.toString()
            )

            // Counts up to 999 are shown as plain digits, so 999 stays "999", while 1000 and above
            // go through CommonUtils.coolFormat with 0 as its second argument.
            var followersCount = item?.followerCount.toString()
            if (item?.followerCount!! > 999)
                followersCount = CommonUtils.coolFormat(item?.followerCount!!, 0)
            tv_other_followers_count.text = followersCount

            var followingCount = item?.followingCount.toString()
            if (item?.followingCount!! > 999)
                followingCount = CommonUtils.coolFormat(item?.followingCount!!, 0)
            tv_other_following_count.text = followingCount

            // Handlers are rebound each time data arrives, so they capture the newest item. The
            // list screens receive the raw counts, not the short form shown above.
            setOnClickOnDescription(tv_user_other_profile_about_us, item)
            setOnClickOnBlockLayout(block_layout, item)
            setOnClickOnLoadingButton(btn_follow_following, btn_follow_stream_loadingButton)
            onClickFollowers(
                layout_followers_count,
                item?.followerCount.toString()
            )
            onClickFollowing(
                layout_following_count,
                item?.followingCount.toString()
            )
            onClickBackOption(back_option)
            setUpTagsView(item.tags.toMutableList())


        }
    }

    /**
     * The back icon finishes directly and skips onBackPressed, so the notification routing and
     * extra transition there do not apply.
     */
    private fun onClickBackOption(back_option: ImageView?) {
        back_option?.setOnClickListener {
            finish()
        }
    }

    /**
     * Offline, tapping shows a toast. Online, it opens a one-item popup ("block" plus the first
     * name), and choosing it asks for confirmation. Confirming starts the block presenter and
     * swaps the block icon for the progress animation until onBlockUserAPISuccess or
     * onBlockUserAPIFailure.
     */
    private fun setOnClickOnBlockLayout(block_layout: RelativeLayout, item: ProfileDetailsData) {
        block_layout.setOnClickListener {
            if (!CommonUtils.isNetworkIsConnected(this)) {
                Toast.makeText(this, this?.getString(R.string.no_internet), Toast.LENGTH_LONG)
                    .show()
            } else {
                    val popupMenu = PopupMenu(block_layout.context, it)
                    popupMenu.menu.add("${getString(R.string.block)} ${item.firstName}")
                    popupMenu.show()
                    popupMenu.setOnMenuItemClickListener { menuItem: MenuItem ->
                            AlertDialog.Builder(block_layout.context).apply {
                                setMessage(R.string.confirm_block)
                                setCancelable(false)
                                setPositiveButton(
                                    R.string.block
                                ) { dialog, id ->
                                    mBlockUserPresenter?.start()
                                    block_icon.visibility = View.GONE
                                    block_progressBar.playAnimation()
                                    block_progressBar.visibility = View.VISIBLE
                                }
                                setNegativeButton(
                                    R.string.cancel_text
                                ) { dialog, id ->
                                    dialog.dismiss()
                                }
                            }.create().apply {
                                show()
                                // Colours are set after show(), because the dialog buttons exist
                                // only once the dialog is shown.
                                getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED)
                                getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED)
                            }
                        // Returning true marks the menu click as handled.
                        return@setOnMenuItemClickListener true
                    }
            }
        }
    }

    /**
     * Makes the about text act as a link when it is one, opening it in whatever app handles
     * ACTION_VIEW.
     */
    private fun setOnClickOnDescription(
        mAboutUsTextView: TextView,
        item: ProfileDetailsData?
    ) {
        mAboutUsTextView.setOnClickListener {
            item?.let {
                if (it?.aboutMe!!.startsWith("http://") || it?.aboutMe!!.startsWith("https://")) {
                    if (it?.aboutMe!!.contains(".")) {
                        val uri = Uri.parse(it?.aboutMe!!)
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        mAboutUsTextView.context.startActivity(intent)
                    }
                }
            }
        }
    }

    /**
     * A single button serves both directions; showUnfollowAlert picks follow or unfollow from its
     * current text.
     */
    private fun setOnClickOnLoadingButton(
        btn_follow_following: TextView,
        button: LottieAnimationView
    ) {
        btn_follow_following.setOnClickListener {
            if (!CommonUtils.isNetworkIsConnected(this)) {
                Toast.makeText(this, this?.getString(R.string.no_internet), Toast.LENGTH_LONG)
                    .show()
            } else {
                showUnfollowAlert(btn_follow_following, button)
            }
        }
    }

    /**
     * Opens the following list for this account, passing the raw following count as a string.
     */
    private fun onClickFollowing(
        layout_following_count_question_mark: View,
        followingCount: String
    ) {
        layout_following_count_question_mark.setOnClickListener {
            if (!CommonUtils.isNetworkIsConnected(this)) {
                Toast.makeText(this, this?.getString(R.string.no_internet), Toast.LENGTH_LONG)
                    .show()
            } else {
                val intent = Intent(this, OtherFollowingActivity::class.java)
                intent.putExtra("ProfileEncryptedAccountId", otherProfileEncryptedAccountId)
                intent.putExtra("tv_following_count", followingCount)
                startActivity(intent)
            }
        }
    }

    /**
     * Opens the follower list for this account with the raw follower count, using a
     * slide-from-right transition.
     */
    private fun onClickFollowers(
        layout_followers_count_question_mark: View,
        followerCount: String
    ) {
        layout_followers_count_question_mark.setOnClickListener {
            if (!CommonUtils.isNetworkIsConnected(this)) {
                Toast.makeText(this, this?.getString(R.string.no_internet), Toast.LENGTH_LONG)
                    .show()
            } else {
                val intent = Intent(this, OtherFollowersActivity::class.java)
                intent.putExtra("ProfileEncryptedAccountId", otherProfileEncryptedAccountId)
                intent.putExtra("tv_followers_count", followerCount)
                startActivity(intent)
                overridePendingTransition(
                    R.anim.slide_in_from_right,
                    R.anim.slide_to_left
                )
            }
        }
    }

    /**
     * Text equal to following_label (ignoring case) means the viewer already follows, so a
     * confirmation dialog comes before unfollowing. Any other text follows at once with
     * FollowPresenter and no dialog.
     */
    private fun showUnfollowAlert(
        btn_follow_following: TextView,
        button: LottieAnimationView
    ) {

        if (btn_follow_following.text.toString().equals(getString(R.string.following_label), true)) {

            AlertDialog.Builder(button.context).apply {
                setMessage(button.context.resources.getString(R.string.unfollow_msg))
                setCancelable(false)
                setPositiveButton(
                    R.string.unfollow
                ) { dialog: DialogInterface, _ ->
                    btn_follow_following.visibility = View.GONE
                    button.visibility = View.VISIBLE
                    // A new presenter is created for every confirmation, bound to this account id.
                    UnFollowPresenter(
                        this@NewOtherProfileStreamActivity,
                        this@NewOtherProfileStreamActivity,
                        otherProfileEncryptedAccountId
                    ).start()
                    dialog.dismiss()
                }
                // Cancelling leaves the button and the follow state untouched.
                setNegativeButton(
                    R.string.cancel_text
                ) { dialog, _ ->
                    dialog.dismiss()
                }
            }.create().apply {
                show()
                this.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED)
                this.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.RED)
            }
        } else {
                btn_follow_following.visibility = View.GONE
                button.visibility = View.VISIBLE
                // The trailing 0 is the position argument given to the presenter; the callbacks
                // ignore it and use this.position instead.
                FollowPresenter(
                    this,
                    this,
                    otherProfileEncryptedAccountId, 0
                ).start()
        }
    }

    /**
     * A successful block closes the profile screen.
     */
    override fun onBlockUserAPISuccess() {
        finish()
    }

    /**
     * On failure the block icon comes back and the progress animation is hidden, so the user can
     * try again.
     */
    override fun onBlockUserAPIFailure(data: String?) {
        block_icon.visibility = View.VISIBLE
        block_progressBar.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Clears the shared profile-click flag every time this screen comes to the front.
        SharedData.IS_PROFILE_STREAM_CLICKED = false
    }

    /**
     * Configures left-edge swipe dismissal for the screen.
     */
    fun animateCameraPreview() {
        val config: SlidrConfig =
            SlidrConfig.Builder().position(SlidrPosition.LEFT).sensitivity(1f)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(2400f)
                .distanceThreshold(.25f)
                .edge(true).edgeSize(0.4f) // The % of the screen that counts as the edge
                .listener(object : SlidrListener {
                    override fun onSlideStateChanged(state: Int) {
                        // Posts SwipeDownValue(1f, 1f) on every slide state change, whatever the
                        // state value is.
                        EventBus.getDefault().post(SwipeDownValue(1f, 1f))
                    }

                    override fun onSlideChange(percent: Float) {

                    }

                    override fun onSlideOpened() {

                    }

                    override fun onSlideClosed() {
                        // A completed swipe goes through onBackPressed, so it follows the same
                        // notification routing as the back key.
                        onBackPressed()
                    }
                })
                .build()

        slidrInterface = Slidr.attach(this, config)
    }

    /**
     * Runs on the main thread, since it touches views. Events for other account ids are ignored,
     * but any poster on the global bus for this same account also redraws this button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(unFollowModel: UpdateUnFollowModel) {
         if (unFollowModel.accountId == otherProfileEncryptedAccountId) {
             btn_follow_stream_loadingButton.visibility = View.GONE
             btn_follow_following.visibility = View.VISIBLE
             // Draws the same two looks as onProfileUserInfoInterfaceAPISuccess, keeping the
             // button text in step with the state that showUnfollowAlert reads.
             if (unFollowModel.isFollowing) {
                 btn_follow_following.setCompoundDrawablesRelativeWithIntrinsicBounds(
                     null, null, null, null)
                 btn_follow_following.setPadding(0, 0, 0, 0)
                 btn_follow_following.setText(R.string.following_label)
                 btn_follow_following.background =
                     resources.getDrawable(R.drawable.following_background)
             } else {
                 val pImgDrawable: Drawable? = ContextCompat.getDrawable(this, R.drawable.ic_plus)
                 btn_follow_following.setCompoundDrawablesRelativeWithIntrinsicBounds(
                     pImgDrawable, null, null, null)
                 btn_follow_following.setText(R.string.follow)
                 btn_follow_following.setPadding(
                     margin10,
                     0,
                     margin10,
                     0
                 )
                 btn_follow_following.background =
                     btn_follow_following.context.resources.getDrawable(R.drawable.club_suggestions_background)
             }
        }
    }

    /**
     * Success does not touch views here; the posted event with isFollowing true comes back through
     * onEvent, which redraws the button.
     */
    override fun onFollowAPISuccess(getFollowStatus: JsonElement?, position: Int) {
        EventBus.getDefault().post(UpdateUnFollowModel(otherProfileEncryptedAccountId, true,this.position))
    }

    /**
     * A failed follow restores the Follow look and hides the loader directly, with no event
     * posted.
     */
    override fun onFollowAPIFailure(message: String?, position: Int) {

        val pImgDrawable: Drawable? = ContextCompat.getDrawable(this, R.drawable.ic_plus)
        btn_follow_following.setCompoundDrawablesRelativeWithIntrinsicBounds(pImgDrawable, null, null, null)
        btn_follow_following.setText(R.string.follow)
        btn_follow_following.setPadding(margin10, 0, margin10, 0)
        btn_follow_following.background = resources.getDrawable(R.drawable.club_suggestions_background)
        btn_follow_stream_loadingButton.visibility = View.GONE
        btn_follow_following.visibility = View.VISIBLE
        Toast.makeText(btn_follow_stream_loadingButton.context,btn_follow_stream_loadingButton.context.resources.getString(R.string.failed_to_follow), Toast.LENGTH_SHORT).show()
    }

    override fun onUnFollowAPISuccess(getUnFollowStatus: JsonElement?, position: Int) {
        // Posts isFollowing false so onEvent redraws the button as Follow.
        EventBus.getDefault().post(UpdateUnFollowModel(otherProfileEncryptedAccountId, false, this.position))
    }

    /**
     * A failed unfollow restores the Following text and background; icon and padding stay as the
     * Following look left them.
     */
    override fun onUnFollowAPIFailure(message: String?, position: Int) {
        btn_follow_following.visibility = View.VISIBLE
        btn_follow_stream_loadingButton.visibility = View.GONE
        btn_follow_following.setText(R.string.following_label)
        btn_follow_following.background = btn_follow_following.context.resources.getDrawable(R.drawable.following_background)
        Toast.makeText(btn_follow_stream_loadingButton.context,btn_follow_stream_loadingButton.context.resources.getString(R.string.failed_to_follow), Toast.LENGTH_SHORT).show()
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Unregistering an object that is not registered only logs in EventBus; any exception
            // here is swallowed as well.
            EventBus.getDefault().unregister(this)
        } catch (ex: Exception) {
        }

    }

    /**
     * Coming from a notification, back starts ClubBaseActivity with NEW_TASK and CLEAR_TOP and
     * closes this screen; every other source uses the default back behaviour.
     */
    override fun onBackPressed() {  //handle onBackPressed
        when (isComingFrom) {
            "notification" -> {
                val gotoHome = Intent(this, ClubBaseActivity::class.java)
                gotoHome.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                startActivity(gotoHome)
                finish()
                overridePendingTransition(R.anim.stay, R.anim.slide_down)
            }
            else -> {
                super.onBackPressed()
            }
        }
        // This transition call runs after either branch.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
    }

    /**
     * Override this method when chip parent is clickable
     */
    override fun selectedTag(item: TagsDetail) {
        Timber.d("tag_item==${item.name}")
        // Tag name and id are the only data DetailTagItemActivity receives here.
        val intent = Intent(this, DetailTagItemActivity::class.java)
        intent.putExtra("tag_name",item.name)
        intent.putExtra("tag_id",item.id)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }

    private fun perfomChat(){
        if(mProfileUserData!=null){
            "mutual".equals(mProfileUserData!!.relation,true)
            Log.v("","")
        }
    }
}
