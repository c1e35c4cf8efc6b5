/*
 * Binds a follower list to ListView rows showing avatar, full name, @username, tag chips and a
 * follow button, with a chat mode that swaps the follow button and tags for a chat icon. getView
 * reuses a ViewHolder stored in the row's tag and picks the follow button's look from three
 * sources in order: overrides from setFollowData, then per-account request state, then the
 * follower's relationshipStatus. A follow tap marks the account in progress, issues a request id
 * and starts a FollowPresenter. The FollowView callbacks map that id back to the account, update
 * its state and redraw the list. Chat mode applies when the context is a ChatFollowingActivity or
 * fromChat is true, and row taps then go to onClickListener instead of opening a profile.
 */
package com.norrelio.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonElement
import com.norrelio.R
import com.norrelio.activity.ChatFollowingActivity
import com.norrelio.activity.DetailTagItemActivity
import com.norrelio.activity.NewOtherProfileStreamActivity
import com.norrelio.app.NorrelioApplication
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.model.follow.FollowUnFollowState
import com.norrelio.model.getfollowers.NewFollowersDetails
import com.norrelio.model.getfollowers.TagsDetail
import com.norrelio.model.peopletofollow.FollowUpdate
import com.norrelio.presenter.FollowPresenter
import com.norrelio.tagView.DataTransform
import com.norrelio.tagView.TagView
import com.norrelio.view.FollowView

import timber.log.Timber

class CustomShowFollowersListAdapter : BaseAdapter, TagView.TagClickListener<TagsDetail>, FollowView {

    private val CHAT_CODE: Int = 4893
    /**
     * Request code passed to startActivityForResult when a row opens another user's profile.
     */
    private val BLOCKED_CODE: Int = 1234
    /**
     * Set only by the context-only constructor; the list constructor leaves both typefaces null.
     */
    private var mRegularTypeface: Typeface? = null
    private var semiBold: Typeface? = null
    var context: Context? = null

    private var followersList: MutableList<NewFollowersDetails>? = null
    /**
     * Per-account follow overrides from setFollowData, checked before any request state: true
     * shows the follow animation, false shows the button. Nothing in this class removes an entry,
     * so an override lasts for the adapter's life.
     */
    private val map = HashMap<String, Boolean>()
    /**
     * Follow request state keyed by acId, written by the tap handler and by both API callbacks.
     */
    val followUnFollowStateHashMap = HashMap<String, FollowUnFollowState?>()
    /**
     * Keyed by the id passed to FollowPresenter. Maps each pending follow request to its acId.
     */
    private val followRequestAccounts = HashMap<Int, String>()
    /**
     * Incremented on every follow tap, so each pending request gets its own id within this
     * adapter.
     */
    private var nextFollowRequestId = 0
    /**
     * When true, rows render in chat mode even if the context is not a ChatFollowingActivity.
     */
    var fromChat: Boolean = false
    var onClickListener: OnClickListener? = null

    fun setChatOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    constructor(context: Context) : super() {
        followersList = ArrayList()
        mRegularTypeface = Typeface.createFromAsset(context.assets, "fonts/OpenSans_Regular.ttf")
        semiBold = Typeface.createFromAsset(context.assets, "fonts/OpenSans_SemiBold.ttf")
        this.context = context
    }

    /**
     * Keeps a reference to the caller's list, so later removals through this adapter also change
     * that list.
     */
    constructor(followersList: MutableList<NewFollowersDetails>, context: Context) : super() {
        this.followersList = followersList
        this.context = context
    }

    fun getFollowerList(): MutableList<NewFollowersDetails>? {
        return followersList
    }

    /**
     * Drops every entry whose acId matches case-insensitively, then redraws.
     */
    fun removeBlockedUser(blockedUserAccountId: NewFollowersDetails) {
        removeBlockedUser(followersList!!, blockedUserAccountId)
        notifyDataSetChanged()
    }

    /**
     * Removes only the first case-insensitive match. The break right after removeAt matters: the
     * range was fixed at the starting size, so continuing would read past the shortened list.
     * Throws if encryptedId is null.
     */
    fun removeItem(followUpdate: FollowUpdate) {

        for (i in 0 until followersList!!.size) {
            if (followersList!![i].acId.equals(followUpdate.encryptedId!!, ignoreCase = true)) {
                followersList!!.removeAt(i)
                notifyDataSetChanged()
                break
            }
        }
    }

    /**
     * A null list, as left by refreshAdapter(null), counts as empty.
     */
    override fun getCount(): Int {
        return if (followersList == null) 0 else followersList!!.size
    }

    /**
     * Does not call notifyDataSetChanged; the caller must do so for the new rows to appear.
     */
    fun addItems(items: List<NewFollowersDetails>) {
        followersList!!.addAll(items)
    }

    /**
     * Replaces the list with a copy of items, or with null, which getCount treats as empty. It
     * does not redraw.
     */
    fun refreshAdapter(items: List<NewFollowersDetails>?) {
        followersList = null
        followersList = items?.toMutableList()
    }

    /**
     * Behaves the same as refreshAdapter: the search results become the whole list.
     */
    fun performSearch(items: List<NewFollowersDetails>?) {
        followersList = null
        followersList = items?.toMutableList()
    }

    /**
     * Throws if the list is null, although getCount reports 0 then, so ListView should not call
     * it.
     */
    override fun getItem(position: Int): Any {
        return followersList!![position]
    }

    /**
     * Every row reports id 0, so item ids cannot tell rows apart.
     */
    override fun getItemId(position: Int): Long {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        var holder: ViewHolder? = null
        val followerDetails = followersList!![position]
        // A fresh row is inflated and its views looked up once. Recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            val inflater = context!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            convertView = inflater.inflate(R.layout.show_friends_list_item, null)
            holder = ViewHolder()

            holder.img_user_profile_photo = convertView.findViewById<SimpleDraweeView>(R.id.img_user_profile_photo)
            holder.tv_user_profile_name = convertView.findViewById<TextView>(R.id.tv_user_profile_name)
            holder.tv_username = convertView.findViewById<TextView>(R.id.tv_username)

            holder.mainLayout = convertView.findViewById<RelativeLayout>(R.id.show_other_profile)

            holder.tagView = convertView.findViewById<TagView<TagsDetail>>(R.id.tagView) as TagView<TagsDetail>
            // The adapter itself handles tag clicks through onTagClick.
            holder.tagView?.setClickListener(this)

            holder.followLayout = convertView.findViewById<RelativeLayout>(R.id.btn_ptf_follow_layout)
            holder.followText = convertView.findViewById<TextView>(R.id.btn_ptf_follow)
            holder.mStoryProgressView = convertView.findViewById<LottieAnimationView>(R.id.story_view_progressBar)
            holder.mStoryFollowAnimationView = convertView.findViewById<LottieAnimationView>(R.id.story_follow_animation)
            holder.topView = convertView.findViewById<RelativeLayout>(R.id.topView)

            holder.tv_user_profile_name!!.setTypeface(mRegularTypeface)
            holder.tv_username!!.setTypeface(mRegularTypeface)

            holder.chatIcon = convertView.findViewById<TextView>(R.id.chatIcon)
            holder.holder = convertView.findViewById<RelativeLayout>(R.id.holder)

            convertView.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
        }

        holder.followText?.setTypeface(semiBold)
        var relation = ""
        if (!followerDetails.username.isNullOrEmpty()) {
            holder.tv_username!!.visibility = View.VISIBLE
            holder.tv_username!!.setText("@" + followerDetails.username)
        } else {
            holder.tv_username!!.visibility = View.GONE
            val layoutParms = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParms.setMargins(0, 3, 0, 0)
            holder.tv_user_profile_name!!.setLayoutParams(layoutParms)
        }

        val firstName = followerDetails.firstname
        var lastName = followerDetails.lastname
        holder.tv_user_profile_name!!.setText(firstName + " " + lastName)
        val imageURL = followerDetails.profileUrl
        holder.img_user_profile_photo!!.setImageURI(imageURL)

        // Chat mode skips loading tags; the tag view is hidden further down instead.
        if (context is ChatFollowingActivity || fromChat) {

        } else {
            setUpTagsView(holder.tagView, followerDetails, position)
        }

        holder.topView?.setOnClickListener {
            showProfile(followerDetails)
        }

        // This state is consulted only when map has no entry for the account.
        val followUnFollowState = followUnFollowStateHashMap[followerDetails.acId]

        // A state set through setFollowData takes precedence over the follow API state
        if (map[followerDetails.acId] != null && map[followerDetails.acId]!!) {
            holder.mStoryProgressView?.visibility = View.GONE
            holder.mStoryFollowAnimationView?.visibility = View.VISIBLE
            holder.followLayout?.visibility = View.INVISIBLE
        } else if (map[followerDetails.acId] != null && !map[followerDetails.acId]!!) {
            holder.mStoryProgressView?.visibility = View.GONE
            holder.mStoryFollowAnimationView?.visibility = View.GONE
            holder.followLayout?.visibility = View.VISIBLE
        } else if (followUnFollowState != null && followUnFollowState.isFollowOnProgress) {
            holder.mStoryFollowAnimationView?.visibility = View.GONE
            holder.mStoryProgressView?.visibility = View.VISIBLE
        } else if (followUnFollowState != null && followUnFollowState.isFollowSuccess) {
            holder.mStoryProgressView?.visibility = View.GONE
            holder.mStoryFollowAnimationView?.visibility = View.VISIBLE
            holder.followLayout?.visibility = View.INVISIBLE
        } else {
            holder.mStoryProgressView?.visibility = View.GONE
            holder.mStoryFollowAnimationView?.visibility = View.GONE
            // A non-empty status without "being_followed" hides the button, for example
            // "following". An empty status or "being_followed" shows it, unless the row is the
            // signed-in account.
            relation = followerDetails.relationshipStatus ?: ""
            if (!relation.isNullOrEmpty() && !relation.contains("being_followed")) {
                holder.followLayout?.visibility = View.INVISIBLE
            }else{
                if(followerDetails.acId.equals(NorrelioApplication.encryptedAccountId, ignoreCase = true)){
                    holder.followLayout?.visibility = View.INVISIBLE
                }else{
                    holder.followLayout?.visibility = View.VISIBLE
                }

            }
        }

        // Runs after the follow branches, so chat mode always hides the follow button whatever
        // state was chosen above.
        if (context is ChatFollowingActivity || fromChat) {
            holder.followLayout?.visibility = View.GONE
            holder.tagView?.visibility = View.GONE
            holder.chatIcon?.visibility = View.VISIBLE
        } else {
            holder.chatIcon?.visibility = View.GONE
        }

        // The touch listener is set again on every bind, so it captures this position's item
        // rather than the one the recycled row last showed.
        setOnClickOnFollow(holder, position, followerDetails)

        return convertView!!
    }

    /**
     * ACTION_DOWN returns true so the view keeps receiving the gesture and gets ACTION_UP. Other
     * actions return false. On release the button springs, and 200 ms later the row switches to
     * the spinner and the request starts.
     */
    private fun setOnClickOnFollow(holder: ViewHolder?, position: Int, item: NewFollowersDetails) {
        if (holder != null) {
            holder.followLayout?.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View?, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {

                        }
                        MotionEvent.ACTION_UP -> {
                            FacebookReboundListener.setViewListenerOnView(holder.followLayout!!)
                            // The spring is pushed to 0.2 on release and reset to 0.0 when the
                            // delayed step runs.
                            FacebookReboundListener.scaleSpring.endValue = 0.2
                            holder.followLayout!!.postDelayed(object : Runnable {
                                override fun run() {
                                    FacebookReboundListener.scaleSpring.endValue = 0.0
                                    holder.followLayout?.visibility = View.INVISIBLE
                                    holder.mStoryFollowAnimationView?.visibility = View.GONE
                                    holder.mStoryProgressView?.visibility = View.VISIBLE
                                    var followUnFollowState = FollowUnFollowState()
                                    followUnFollowState.isFollowOnProgress = true
                                    followUnFollowState.isFollowSuccess = false
                                    // Recording in-progress state before the request keeps the
                                    // spinner on screen if the row is rebound while waiting.
                                    followUnFollowStateHashMap.put(item.acId ?: "", followUnFollowState)
                                    // Callbacks resolve the account through this request id, so
                                    // the list may change while the request is pending.
                                    val requestId = nextFollowRequestId++
                                    followRequestAccounts.put(requestId, item.acId!!)
                                    // The presenter gets requestId, and the callbacks receive it
                                    // back as their position argument to find the account.
                                    FollowPresenter(context!!, this@CustomShowFollowersListAdapter, item.acId!!, requestId).start()
                                }
                            }, 200)
                        }
                        else -> return false
                    }
                    return true
                }
            })
        }
    }

    /**
     * Removing through the list iterator allows deletion during traversal and catches every
     * duplicate of the blocked account.
     */
    private fun removeBlockedUser(myFollowers: MutableList<NewFollowersDetails>, blockedUser: NewFollowersDetails) {
        val iterator = myFollowers.listIterator()
        while (iterator.hasNext()) {

            val followingDetails = iterator.next()
            if (blockedUser.acId.equals(followingDetails.acId, ignoreCase = true)) {
                iterator.remove()
                Log.d(TAG, "found==")
            }
        }
    }

    /**
     * Casting context to Activity throws if the adapter was built with any other Context.
     */
    private fun showProfile(followerDetails: NewFollowersDetails) {
        if (context is ChatFollowingActivity || fromChat) {
            onClickListener?.openChatActivity(followerDetails)
        } else {
            val intent = Intent(context, NewOtherProfileStreamActivity::class.java)
            intent.putExtra("encryptedAccountId", followerDetails.acId)
            intent.putExtra("profile_name", followerDetails.username)
            (context as Activity).startActivityForResult(intent, BLOCKED_CODE)
            (context as Activity).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
        }
    }

    /**
     * Clearing first keeps a recycled row from showing the previous follower's tags. Each tag uses
     * a fixed placeholder drawable, its name as the label and tagIcon as the network image, which
     * throws if null.
     */
    private fun setUpTagsView(tagsView: TagView<TagsDetail>?, item: NewFollowersDetails, position: Int) {
        tagsView?.clear()
        tagsView?.setTags(item.tags, object : DataTransform<TagsDetail> {
            override fun image(item: TagsDetail): Int {
                return R.drawable.cat_art
            }

            override fun transfer(item: TagsDetail): String {
                return item.name.toString()
            }

            override fun networkImage(item: TagsDetail): String {
                return item.tagIcon!!
            }
        })
    }

    /**
     * The override is stored by account id, so it follows the account and not the row. The
     * position argument is not used.
     */
    fun setFollowData(accountId: String, isFollowing: Boolean, position: Int) {
        map.put(accountId, isFollowing)
        notifyDataSetChanged()
    }

    /**
     * Opens the tag detail screen with the tag's name and id. Like showProfile, it needs an
     * Activity context.
     */
    override fun onTagClick(item: TagsDetail) {
        Timber.d("tag_item==" + item.name)
        val intent = Intent(context, DetailTagItemActivity::class.java)
        intent.putExtra("tag_name", item.name)
        intent.putExtra("tag_id", item.id)
        (context as Activity).startActivity(intent)
        (context as Activity).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    private class ViewHolder internal constructor() {
        var mainLayout: RelativeLayout? = null
        var img_user_profile_photo: SimpleDraweeView? = null
        var tv_user_profile_name: TextView? = null
        var tv_username: TextView? = null
        var tagView: TagView<TagsDetail>? = null
        var followLayout: RelativeLayout? = null
        var followText: TextView? = null
        var topView: RelativeLayout? = null
        var mStoryProgressView: LottieAnimationView? = null
        var mStoryFollowAnimationView: LottieAnimationView? = null
        var chatIcon: TextView? = null
        var holder: RelativeLayout?=null
    }

    /**
     * Ids not in followRequestAccounts are ignored. Removing the id means each request is resolved
     * at most once. A missing state is created so the success still shows.
     */
    override fun onFollowAPISuccess(followUnfollow: JsonElement?, position: Int) {
        val acId = followRequestAccounts.remove(position) ?: return
        var followUnFollowState = followUnFollowStateHashMap[acId]
        if (followUnFollowState == null) {
            followUnFollowState = FollowUnFollowState()
        }
        followUnFollowState.isFollowSuccess = true
        followUnFollowState.isFollowOnProgress = false

        followUnFollowStateHashMap.put(acId, followUnFollowState)
        notifyDataSetChanged()
    }

    /**
     * When no state exists for the account, null is stored. getView reads that like a missing
     * entry and falls back to relationshipStatus, which normally shows the button again. The
     * redraw is skipped when context is null.
     */
    override fun onFollowAPIFailure(error: String?, position: Int) {
        val acId = followRequestAccounts.remove(position) ?: return
        var followUnFollowState = followUnFollowStateHashMap[acId]
        if (followUnFollowState != null)
            followUnFollowState.isFollowSuccess = false
        if (followUnFollowState != null)
            followUnFollowState.isFollowOnProgress = false

        followUnFollowStateHashMap.put(acId, followUnFollowState)
        if (context != null) {
            notifyDataSetChanged()
        }
    }

    /**
     * Receives row taps in chat mode; see showProfile.
     */
    interface OnClickListener {
        fun openChatActivity(followerDetails: NewFollowersDetails)
    }


    companion object {

        /**
         * Log tag used when removeBlockedUser finds a match.
         */
        private val TAG = CustomShowFollowersListAdapter::class.java.simpleName

    }
}
