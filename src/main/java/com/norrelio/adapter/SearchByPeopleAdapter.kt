/*
 * Shows people found by a search in a RecyclerView, each row with a name, an "@" handle, an
 * avatar, tags and a follow button. A tap on the follow button plays a spring scale animation and
 * then marks the account as in progress. It also records which account was requested at that
 * position and starts a FollowPresenter that reports back through the FollowView callbacks. Those
 * callbacks resolve the position back to an account id and rebind whichever row shows that account
 * now. When SharedData.IS_SEARCH_FROM_CHAT is set, the follow and tag UI is hidden and tapping a
 * row hands the person to the chat listener.
 */
package com.norrelio.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.alexvasilkov.android.commons.ui.Views
import com.google.gson.JsonElement
import com.squareup.picasso.Picasso
import com.norrelio.R
import com.norrelio.activity.DetailTagItemActivity
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.listener.FacebookReboundListener
import com.norrelio.model.follow.FollowUnFollowState
import com.norrelio.model.getfollowers.NewFollowersDetails
import com.norrelio.model.getfollowers.TagsDetail
import com.norrelio.presenter.FollowPresenter
import com.norrelio.tagView.DataTransform
import com.norrelio.tagView.TagView
import com.norrelio.util.RoundedImageView
import com.norrelio.view.FollowView

import timber.log.Timber

/**
 * Acts as its own tag click listener for every row and as the FollowView that each FollowPresenter
 * it creates reports to.
 */
class SearchByPeopleAdapter(private val mContext: Context, private val mSearchByPeopleItemClickListener: SearchByPeopleItemClickListener) : RecyclerView.Adapter<SearchByPeopleAdapter.SearchByPeopleViewHolder>(), TagView.TagClickListener<TagsDetail>, FollowView {
    /**
     * Holds the caller's list by reference after refresh, so later changes by the caller to that
     * list show up here; null or empty gives zero rows.
     */
    private var mPeopleList: MutableList<NewFollowersDetails>? = ArrayList()
    /**
     * Loaded once per adapter and shared by every view holder, rather than read from assets for
     * each row.
     */
    private val mTypefaceRegular: Typeface = Typeface.createFromAsset(mContext.assets, "fonts/OpenSans_Regular.ttf")
    /**
     * Follow results pushed in through setFollowData, keyed by account id; during binding an entry
     * here wins over any in-progress or success state held for the same account.
     */
    private val map = HashMap<String, Boolean>()
    private var onClickListener: OnClickListener? = null
    /**
     * State of follow requests started from this adapter, keyed by account id so it survives
     * refresh and reordering; entries are overwritten but never removed.
     */
    private val followUnFollowStateHashMap = HashMap<String, FollowUnFollowState>()
    /**
     * Account id of the follow request started for each position, so a callback finds its account
     * even after the list has changed.
     */
    private val followRequestAcIds = HashMap<Int, String>()

    /**
     * Swaps in a whole new list and rebinds everything; state keyed by account id carries over to
     * the new list.
     */
    fun refresh(peopleList: MutableList<NewFollowersDetails>) {
        mPeopleList = peopleList
        notifyDataSetChanged()
    }

    /**
     * Position must be inside the current list; a full data-set change is sent, so every row
     * rebinds.
     */
    fun removeItem(position: Int) {
        mPeopleList!!.removeAt(position)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchByPeopleViewHolder {
        val view = LayoutInflater.from(this.mContext).inflate(R.layout.searchfriend, parent, false)
        return SearchByPeopleViewHolder(view)
    }

    /**
     * Follow UI is chosen in a fixed order: chat mode, then a pushed true or false result, then an
     * in-progress request, then a succeeded request, and finally the item's own relationship
     * status.
     */
    override fun onBindViewHolder(holder: SearchByPeopleViewHolder, position: Int) {
        val item = this.mPeopleList!![position]
        if (item.username.isNullOrEmpty()) {
            holder.userName.visibility = View.GONE
            // With no handle, the name gets fresh wrap-content params with a 3-pixel top margin.
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.setMargins(0, 3, 0, 0)
            holder.profileName.layoutParams = layoutParams
        } else {
            holder.userName.visibility = View.VISIBLE
            // For example, a username of "abc" is shown as "@abc".
            holder.userName.text = "@" + item.username
        }
        holder.profileName.text = item.displayName
        if (item.profileUrl.isNullOrEmpty()) {
            Picasso.get().load(R.drawable.user_placeholder).into(holder.profileImageView)
        } else {
            Picasso.get().load(item.profileUrl).placeholder(R.drawable.user_placeholder).into(holder.profileImageView)
        }
        if (!SharedData.IS_SEARCH_FROM_CHAT) {
            setUpTagsView(holder.tagsView, item, position)
        }
        holder.mRelativeLayout.setOnClickListener { mSearchByPeopleItemClickListener.onSearchItemClick(item, position) }
        val followUnFollowState: FollowUnFollowState? = followUnFollowStateHashMap[item.acId]
        if (SharedData.IS_SEARCH_FROM_CHAT) {
            holder.mStoryProgressView.visibility = View.GONE
            holder.storyFollowLayout.visibility = View.GONE
            holder.tagsView.visibility = View.GONE
        } else if (map[item.acId] == true) {
            holder.mStoryProgressView.visibility = View.GONE
            holder.mStoryFollowAnimationView.visibility = View.VISIBLE
            holder.storyFollowLayout.visibility = View.INVISIBLE
            setOnClickOnFollow(holder, position, item)
            return
        } else if (map[item.acId] == false) {
            holder.mStoryProgressView.visibility = View.GONE
            holder.mStoryFollowAnimationView.visibility = View.GONE
            holder.storyFollowLayout.visibility = View.VISIBLE
            setOnClickOnFollow(holder, position, item)
            return
        } else if (followUnFollowState != null && followUnFollowState.isFollowOnProgress) {
            holder.mStoryFollowAnimationView.visibility = View.INVISIBLE
            holder.mStoryProgressView.visibility = View.VISIBLE
        } else if (followUnFollowState != null && followUnFollowState.isFollowSuccess) {
            holder.mStoryProgressView.visibility = View.GONE
            holder.mStoryFollowAnimationView.visibility = View.VISIBLE
            holder.storyFollowLayout.visibility = View.INVISIBLE
        } else {
            holder.mStoryProgressView.visibility = View.GONE
            holder.mStoryFollowAnimationView.visibility = View.GONE
            // The button is hidden for "following" or "mutual" in any letter case, and for the
            // signed-in account's own row.
            if (item.relationshipStatus.equals("following", ignoreCase = true) || item.relationshipStatus.equals("mutual", ignoreCase = true)) {
                holder.storyFollowLayout.visibility = View.INVISIBLE
            } else if (item.acId.equals(NorrelioApplication.encryptedAccountId, ignoreCase = true)) {
                holder.storyFollowLayout.visibility = View.INVISIBLE
            } else {
                holder.storyFollowLayout.visibility = View.VISIBLE
            }
        }
        setOnClickOnFollow(holder, position, item)
    }

    /**
     * In chat mode a tap on the whole row opens chat; otherwise the follow button gets a touch
     * handler.
     */
    private fun setOnClickOnFollow(holder: SearchByPeopleViewHolder, position: Int, item: NewFollowersDetails) {
        if (SharedData.IS_SEARCH_FROM_CHAT) {
            holder.itemView.setOnClickListener {
                onClickListener?.openChatActivity(item)
            }
        } else {
            holder.storyFollowLayout.setOnTouchListener { v, e ->
                when (e.action) {
                    // Returning true on ACTION_DOWN keeps the gesture, so the matching ACTION_UP
                    // is delivered; any other action returns false and is left to the view.
                    MotionEvent.ACTION_DOWN -> {
                    }
                    MotionEvent.ACTION_UP -> {
                        // Play the scale animation, then start the follow request after it settles
                        FacebookReboundListener.setViewListenerOnView(holder.storyFollowLayout)
                        // The spring is driven to 0.20 and released back to 0.0 after 200 ms, when
                        // the button gives way to the progress animation.
                        FacebookReboundListener.scaleSpring.setEndValue(0.20)
                        holder.storyFollowLayout.postDelayed(object : Runnable {
                            override fun run() {
                                FacebookReboundListener.scaleSpring.setEndValue(0.0)
                                holder.storyFollowLayout.visibility = View.INVISIBLE
                                holder.mStoryFollowAnimationView.visibility = View.GONE
                                holder.mStoryProgressView.visibility = View.VISIBLE
                                val followUnFollowState = FollowUnFollowState()
                                followUnFollowState.isFollowOnProgress = true
                                followUnFollowState.isFollowSuccess = false
                                followUnFollowStateHashMap.put(item.acId ?: "", followUnFollowState)
                                // A second tap at the same position before the callback arrives
                                // replaces the account recorded for that position.
                                followRequestAcIds[position] = item.acId ?: ""
                                val followPresenter = FollowPresenter(mContext, this@SearchByPeopleAdapter, item.acId!!, position)
                                followPresenter.start()
                            }
                        }, 200)
                    }
                    else -> return@setOnTouchListener false
                }
                true
            }
        }
    }

    /**
     * Returns the list size, or 0 when the list is null or empty.
     */
    override fun getItemCount(): Int {
        return if (mPeopleList != null && !mPeopleList!!.isEmpty()) {
            mPeopleList!!.size
        } else {
            0
        }
    }

    private fun setUpTagsView(tagsView: TagView<TagsDetail>, searchByPeopleItem: NewFollowersDetails, mposition: Int) {
        // Clearing first stops a recycled row from keeping the previous person's tags.
        tagsView.clear()
        tagsView.setTags(searchByPeopleItem.tags, object : DataTransform<TagsDetail> {
            override fun transfer(item: TagsDetail): String {
                return item.name.toString()
            }

            override fun image(item: TagsDetail): Int {
                return item.resoureId
            }

            override fun networkImage(item: TagsDetail): String {
                return item.tagIcon!!
            }
        })
    }


    /**
     * The position only picks which row to rebind; the result itself is stored by account id, so
     * it follows the account.
     */
    fun setFollowData(accountId: String, isFollowing: Boolean, position: Int) {
        map[accountId] = isFollowing
        notifyItemChanged(position)
    }

    /**
     * Opens the tag's detail screen with its name and id, sliding in from the right; mContext must
     * be an Activity for the casts to succeed.
     */
    override fun onTagClick(item: TagsDetail) {
        Timber.d("tag_item==" + item.name)
        val intent = Intent(mContext, DetailTagItemActivity::class.java)
        intent.putExtra("tag_name", item.name)
        intent.putExtra("tag_id", item.id)
        (mContext as Activity).startActivity(intent)
        (mContext as Activity).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }

    /**
     * Looks up the account by the position given when the request started, then refreshes the
     * row currently showing that account.
     */
    override fun onFollowAPISuccess(followUnfollow: JsonElement?, position: Int) {
        // Removing the entry means each request is resolved once; a position with no recorded
        // request is ignored.
        val acId: String = followRequestAcIds.remove(position) ?: return
        var followUnFollowState: FollowUnFollowState? = followUnFollowStateHashMap[acId]
        if (followUnFollowState == null) {
            followUnFollowState = FollowUnFollowState()
        }
        followUnFollowState.isFollowSuccess = true
        followUnFollowState.isFollowOnProgress = false
        followUnFollowStateHashMap.put(acId, followUnFollowState)
        notifyAccountChanged(acId)
    }

    private fun notifyAccountChanged(acId: String) {
        // Finds the account's current index by id, so a list that was refreshed or shortened since
        // the request still updates the right row; if no row matches, nothing is rebound.
        val index = mPeopleList?.indexOfFirst { (it.acId ?: "") == acId } ?: -1
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    /**
     * Clearing both flags lets binding fall back to the relationship status, so the follow button
     * shows again unless a pushed result overrides it.
     */
    override fun onFollowAPIFailure(error: String?, position: Int) {
        val acId: String? = followRequestAcIds.remove(position)
        if (acId != null) {
            var followUnFollowState: FollowUnFollowState? = followUnFollowStateHashMap[acId]
            if (followUnFollowState == null) {
                followUnFollowState = FollowUnFollowState()
            }
            followUnFollowState.isFollowSuccess = false
            followUnFollowState.isFollowOnProgress = false
            followUnFollowStateHashMap.put(acId, followUnFollowState)
        }
        // The failure message is shown even when the position had no recorded request.
        Toast.makeText(mContext, mContext.resources.getString(R.string.failed_to_follow), Toast.LENGTH_SHORT).show()
        if (acId != null) {
            notifyAccountChanged(acId)
        }
    }

    /**
     * Until this is set, tapping a row in chat mode does nothing, because the call on the listener
     * is null-safe.
     */
    fun setChatOnClickListener(onClickListener: OnClickListener) {
        this.onClickListener = onClickListener
    }

    /**
     * Looks up each row's views once and attaches the adapter as the tag click listener; the
     * follow label's semi-bold font is loaded from assets for each holder.
     */
    inner class SearchByPeopleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val profileImageView: RoundedImageView = itemView.findViewById(R.id.image)
        internal val profileName: TextView = itemView.findViewById(R.id.name)
        internal val userName: TextView = itemView.findViewById(R.id.username)
        internal val mRelativeLayout: RelativeLayout = itemView.findViewById(R.id.search_parent_layout)
        internal val tagsView: TagView<TagsDetail> = itemView.findViewById(R.id.tagsView)
        internal var storyFollowLayout: RelativeLayout = Views.find(itemView, R.id.btn_ptf_follow_layout)
        internal val followText: TextView = Views.find(itemView, R.id.btn_ptf_follow)
        internal var mStoryProgressView: LottieAnimationView = Views.find(itemView, R.id.story_view_progressBar)
        internal var mStoryFollowAnimationView: LottieAnimationView = Views.find(itemView, R.id.story_follow_animation)

        init {
            followText.typeface = Typeface.createFromAsset(followText.context.assets, "fonts/OpenSans_SemiBold.ttf")
            tagsView.setClickListener(this@SearchByPeopleAdapter)
            profileName.typeface = mTypefaceRegular
            userName.typeface = mTypefaceRegular
        }
    }

    /**
     * Receives a tap on a row's parent layout together with the bound item and its position.
     */
    interface SearchByPeopleItemClickListener {
        fun onSearchItemClick(getPeopleBySearch: NewFollowersDetails, position: Int)
    }

    /**
     * Receives the tapped person when rows are listed for starting a chat.
     */
    interface OnClickListener {
        fun openChatActivity(item: NewFollowersDetails)
    }
}
