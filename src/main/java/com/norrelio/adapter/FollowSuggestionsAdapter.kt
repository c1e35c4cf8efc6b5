/*
 * Keeps each row's follow state in two sets of account ids, not on the items. A row shows
 * "following" when its id is in followedIds. It shows the progress animation when its id is in
 * inProgressIds or a follow-all is running, and the follow button otherwise. A tap puts the id
 * into inProgressIds, redraws, and starts a FollowPresenter that carries the row position. The
 * presenter answers through onFollowAPISuccess or onFollowAPIFailure, which take the id out of
 * progress and redraw. Binding the last row calls loadMore, and refreshAdpater appends whatever
 * the screen sends back.
 */
package com.norrelio.adapter

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.JsonElement
import com.norrelio.R
import com.norrelio.model.getfollowers.NewFollowersDetails
import com.norrelio.presenter.FollowPresenter
import com.norrelio.util.CommonUtils
import com.norrelio.view.FollowView

/**
 * List of people suggested on the onboarding screen, each with a follow button. A single follow
 * goes through FollowPresenter and its outcome is passed on to the FollowCallback; a follow-all
 * is run by the screen, which reports its progress and result here.
 */
class FollowSuggestionsAdapter(private val context: Context,
                               private val loadViewMoreData: LoadViewMoreData) : BaseAdapter(), FollowView {

    /**
     * Only ever appended to, so a position already handed to FollowPresenter still points at the
     * same person when the answer comes back.
     */
    private val mList: MutableList<NewFollowersDetails> = ArrayList()
    /**
     * Ids confirmed as followed. Nothing removes them, so a followed row stays disabled for the
     * life of the adapter.
     */
    private val followedIds = HashSet<String>()
    /**
     * Ids with a single follow request still running. An id leaves this set on success or failure
     * alike.
     */
    private val inProgressIds = HashSet<String>()
    /**
     * While true, every row not in followedIds shows the progress animation, whatever its own
     * request state.
     */
    private var isProgressFollowingAll = false
    private var followCallback: FollowCallback? = null
    private val regular: Typeface = Typeface.createFromAsset(context.assets, "fonts/OpenSans_Regular.ttf")
    private val semiBold: Typeface = Typeface.createFromAsset(context.assets, "fonts/OpenSans_SemiBold.ttf")

    /**
     * Called from getView each time the last row is bound, with that row's position, so it can be
     * called again on every rebind of that row.
     */
    interface LoadViewMoreData {
        fun loadMore(position: Int)
    }

    interface FollowCallback {
        fun onFollowSuccess()

        fun onFollowClick()

        fun onFollowFailed()
    }

    fun setFollowCallback(followCallback: FollowCallback) {
        this.followCallback = followCallback
    }

    /**
     * Appends the people; the caller notifies.
     */
    fun refreshAdpater(contentList: List<NewFollowersDetails>) {
        mList.addAll(contentList)
    }

    /**
     * Shows the progress on every row not yet followed while a follow-all runs.
     */
    fun setProgressFollowingAll(isProgress: Boolean) {
        isProgressFollowingAll = isProgress
        notifyDataSetChanged()
    }

    /**
     * Result of a follow-all: true marks everyone as followed.
     */
    fun setIsFollowingAll(isFollowingAll: Boolean) {
        // The follow-all is over either way, so the shared progress is cleared even when it
        // failed.
        isProgressFollowingAll = false
        if (isFollowingAll) {
            for (item in mList) {
                // Rows without an acId are not marked and keep their follow button.
                item.acId?.let { followedIds.add(it) }
            }
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int = mList.size

    override fun getItem(position: Int): Any = mList[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.follow_suggestions_list_item, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        val item = mList[position]
        holder.name.typeface = semiBold
        holder.userName.typeface = regular
        holder.follow.typeface = semiBold
        holder.name.text = item.name
        // Rows are recycled, so the username view is shown or hidden on every bind, never left as
        // before.
        if (!item.username.isNullOrEmpty()) {
            holder.userName.visibility = View.VISIBLE
            holder.userName.text = "@" + item.username
        } else {
            holder.userName.visibility = View.GONE
        }
        // The profile url is preferred and the thumbnail used when it is null. A failed load shows
        // the user placeholder.
        Glide.with(context)
                .load(item.profileUrl ?: item.thumbUrl)
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.user_placeholder).error(R.drawable.user_placeholder))
                .into(holder.photo)

        val id = item.acId ?: ""
        // followedIds is tested first, so a followed row reads "following" even while a follow-all
        // shows progress on the others.
        when {
            followedIds.contains(id) -> {
                holder.progress.visibility = View.GONE
                holder.follow.visibility = View.VISIBLE
                holder.follow.text = CommonUtils.getStringFromResource(context, R.string.following)
                holder.follow.isEnabled = false
            }
            inProgressIds.contains(id) || isProgressFollowingAll -> {
                // INVISIBLE keeps the button's space, so the row does not shift while the
                // animation plays.
                holder.follow.visibility = View.INVISIBLE
                holder.progress.visibility = View.VISIBLE
                holder.progress.playAnimation()
            }
            else -> {
                holder.progress.visibility = View.GONE
                holder.follow.visibility = View.VISIBLE
                holder.follow.text = CommonUtils.getStringFromResource(context, R.string.follow)
                holder.follow.isEnabled = true
            }
        }
        // Set again on every bind, capturing this row's id and position and replacing the listener
        // left from the view's previous row.
        holder.follow.setOnClickListener {
            if (!CommonUtils.isNetworkIsConnected(context)) {
                Toast.makeText(context, R.string.no_internet, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            followCallback?.onFollowClick()
            // Added before the request starts, so the redraw shows progress at once and a second
            // tap on the row cannot reach the button.
            inProgressIds.add(id)
            notifyDataSetChanged()
            // The position travels with the request and comes back in the callbacks, which use it
            // to find the row again.
            FollowPresenter(context, this, item.acId, position).start()
        }

        // Reaching the last row asks the screen for more.
        if (position == mList.size - 1) {
            loadViewMoreData.loadMore(position)
        }
        return view
    }

    override fun onFollowAPISuccess(followUnfollow: JsonElement?, position: Int) {
        // The row is looked up only when the position is still within the list. The redraw and the
        // callback happen in any case.
        if (position < mList.size) {
            val id = mList[position].acId ?: ""
            inProgressIds.remove(id)
            followedIds.add(id)
        }
        notifyDataSetChanged()
        followCallback?.onFollowSuccess()
    }

    override fun onFollowAPIFailure(error: String?, position: Int) {
        if (position < mList.size) {
            // Only the in-progress mark is removed, so the row returns to its follow button and
            // can be tapped again.
            inProgressIds.remove(mList[position].acId ?: "")
        }
        notifyDataSetChanged()
        Toast.makeText(context, R.string.failed_to_follow, Toast.LENGTH_SHORT).show()
        followCallback?.onFollowFailed()
    }

    /**
     * Looked up once per inflated view and kept in the view's tag, so recycled rows skip the
     * findViewById calls.
     */
    private class ViewHolder(view: View) {
        val photo: ImageView = view.findViewById(R.id.follow_suggestion_photo)
        val name: TextView = view.findViewById(R.id.follow_suggestion_name)
        val userName: TextView = view.findViewById(R.id.follow_suggestion_username)
        val follow: TextView = view.findViewById(R.id.follow_suggestion_follow_btn)
        val progress: LottieAnimationView = view.findViewById(R.id.follow_suggestion_progress)
    }
}
