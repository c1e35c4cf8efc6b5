/*
 * Shows suggested people as rows with avatar, name, handle, bio, a source icon and a follow
 * button, and starts follow requests through FollowPresenter, which reports back through this
 * adapter's FollowView methods using the row position captured at click time. Follow state per
 * account id lives in two maps: flags set from outside through setFollowData, which take priority,
 * and a local request-state map. The local map is written on click, on presenter success or
 * failure, and in bulk by changeFollowAllStatus. Each write is followed by a rebind, and
 * onBindViewHolder derives the visibility of the button, progress view and follow animation from
 * those maps.
 */
package com.norrelio.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.alexvasilkov.android.commons.ui.Views
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.JsonElement
import com.norrelio.R
import com.norrelio.activity.NewOtherProfileStreamActivity
import com.norrelio.app.NorrelioApplication
import com.norrelio.enums.PersonType
import com.norrelio.model.follow.FollowUnFollowState
import com.norrelio.model.getfollowers.NewFollowersDetails
import com.norrelio.presenter.FollowPresenter
import com.norrelio.view.FollowView

/**
 * similar people adapter, this will display the similar people with follow
 * button
 */
class SimilarPeopleLikeAdapter(private val context: Context) :
        RecyclerView.Adapter<SimilarPeopleLikeAdapter.SimilarPeopleViewHolder>(), FollowView {

    /**
     * Never assigned null inside this class, yet getItemCount treats null as zero while binding
     * and the callbacks index it with !!.
     */
    private var ptfList: MutableList<NewFollowersDetails>? = ArrayList()
    /**
     * Values are nullable because the callbacks write back whatever lookup they got, including
     * null when no entry existed.
     */
    private val followUnFollowStateHashMap: HashMap<String, FollowUnFollowState?> = HashMap()
    // follow flags per account id, set from outside through setFollowData
    private var map = HashMap<String, Boolean>()

    /**
     * Both typefaces are loaded from assets once per adapter instead of on every bind.
     */
    private var bold: Typeface = Typeface.createFromAsset(context.assets, "fonts/OpenSans_SemiBold.ttf")
    private var openSansRegular: Typeface = Typeface.createFromAsset(context.assets, "fonts/OpenSans_Regular.ttf")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimilarPeopleViewHolder {
        val view: View = LayoutInflater.from(context).inflate(R.layout.channels_suggestions_layout, parent, false)
        return SimilarPeopleViewHolder(view)
    }

    override fun getItemCount(): Int = ptfList?.size ?: 0

    override fun onBindViewHolder(holder: SimilarPeopleViewHolder, position: Int) {
        val item: NewFollowersDetails = ptfList!![position]

        holder.recommendedName.typeface = openSansRegular
        holder.recommendedUserName.typeface = bold
        holder.recommendedTimeStamp.typeface = openSansRegular
        holder.recommendedDesc.typeface = openSansRegular

        // Only the last row hides its divider; with 3 items, position 2 gets GONE and positions 0
        // and 1 VISIBLE.
        if (position == ptfList!!.size - 1) {
            holder.recommendedListDivider.visibility = View.GONE
        } else {
            holder.recommendedListDivider.visibility = View.VISIBLE
        }
        // Both branches set an image because recycled holders still show the previous row's photo.
        if (item.profileUrl != null && item.profileUrl!!.isNotEmpty()) {
            holder.recommendedProfilePhoto.setImageURI(item.profileUrl)
        } else {
            holder.recommendedProfilePhoto.setActualImageResource(R.drawable.user_placeholder)
        }

        holder.recommendedName.text = item.name
        if (item.username != null && item.username!!.isNotEmpty()) {
            holder.recommendedUserName.visibility = View.VISIBLE
            holder.recommendedUserName.text = "@" + item.username
        } else {
            holder.recommendedUserName.visibility = View.GONE
        }
        if (item.about != null && item.about!!.isNotEmpty()) {
            holder.recommendedDesc.visibility = View.VISIBLE
            holder.recommendedDesc.text = item.about
        } else {
            // The text is cleared as well as hidden so no stale bio survives recycling.
            holder.recommendedDesc.text = ""
            holder.recommendedDesc.visibility = View.GONE
        }
        // A personType matching none of the three values leaves whatever icon the recycled holder
        // already had.
        if (item.personType == PersonType.CONTACT.value) {
            holder.suggestionTypeIcon.setImageResource(R.drawable.contacts_type)
        } else if (item.personType == PersonType.FROM_FB.value) {
            holder.suggestionTypeIcon.setImageResource(R.drawable.fb_type)
        } else if (item.personType == PersonType.PTF.value) {
            holder.suggestionTypeIcon.setImageResource(R.drawable.sug_type)
        }

        // Null when this account has never been clicked or bulk-updated.
        val followUnFollowState: FollowUnFollowState? = followUnFollowStateHashMap[item.acId]

        // externally set follow flags win over the local follow request state
        if (map.containsKey(item.acId)) {
            holder.mStoryProgressView.visibility = View.GONE
            holder.mStoryFollowAnimationView.visibility = View.GONE
            // True means already following, so the button is hidden; false shows it again.
            if (map[item.acId]!!) {
                holder.storyFollowLayout.visibility = View.GONE
            } else {
                holder.storyFollowLayout.visibility = View.VISIBLE
            }
        } else if (followUnFollowState != null && followUnFollowState.isFollowOnProgress) {
            // The follow button is not touched here; after a click it is already GONE from the
            // click handler.
            holder.mStoryFollowAnimationView.visibility = View.GONE
            holder.mStoryProgressView.visibility = View.VISIBLE
        } else if (followUnFollowState != null && followUnFollowState.isFollowSuccess) {
            holder.mStoryProgressView.visibility = View.GONE
            // A finished follow plays the animation in place of the button.
            holder.mStoryFollowAnimationView.visibility = View.VISIBLE
            holder.storyFollowLayout.visibility = View.GONE
        } else {
            holder.mStoryProgressView.visibility = View.GONE
            holder.mStoryFollowAnimationView.visibility = View.GONE
            // With no local state, the server relationship decides: "following" or "mutual", in
            // any letter case, hides the button.
            if (item.relationshipStatus.equals(
                            "following",
                            ignoreCase = true
                    ) || item.relationshipStatus.equals("mutual", ignoreCase = true)
            ) {
                holder.storyFollowLayout.visibility = View.GONE
            } else {
                if (item.acId.equals(NorrelioApplication.encryptedAccountId, ignoreCase = true)) {
                    // INVISIBLE rather than GONE keeps the row layout unchanged while preventing a
                    // self-follow.
                    holder.storyFollowLayout.visibility = View.INVISIBLE
                } else {
                    holder.storyFollowLayout.visibility = View.VISIBLE
                }
            }
        }
        // Switches the row to the progress view before the request, records an in-progress state
        // so a rebind keeps that view, and passes the position so the presenter's callback can
        // find the same item.
        holder.storyFollowLayout.setOnClickListener {
            holder.storyFollowLayout.visibility = View.GONE
            holder.mStoryFollowAnimationView.visibility = View.GONE
            holder.mStoryProgressView.visibility = View.VISIBLE
            val followUnFollowState1 = FollowUnFollowState()
            followUnFollowState1.isFollowOnProgress = true
            followUnFollowState1.isFollowSuccess = false
            followUnFollowStateHashMap[item.acId ?: ""] = followUnFollowState1
            FollowPresenter(context, this@SimilarPeopleLikeAdapter, item.acId!!, position)
                    .start()
        }
        // The cast requires the adapter to be built with an Activity context, or this click
        // throws.
        holder.header.setOnClickListener {
            val navigateToVideoProfile =
                    Intent(context, NewOtherProfileStreamActivity::class.java).also {
                        it.putExtra(
                                "encryptedAccountId",
                                item.acId
                        )
                        it.putExtra("likePosition", position)
                    }
            context.startActivity(navigateToVideoProfile)
            (context as Activity).overridePendingTransition(
                    R.anim.slide_in_from_right,
                    R.anim.slide_to_left
            )
        }
    }

    /**
     * All child views are looked up once per holder instead of on every bind.
     */
    inner class SimilarPeopleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var recommendedProfilePhoto: SimpleDraweeView = Views.find(itemView, R.id.recommended_circular_profile_photo)
        var suggestionTypeIcon: ImageView = Views.find(itemView, R.id.suggestion_type_icon)
        var recommendedName: TextView = Views.find(itemView, R.id.tv_recommended_user_profile_name)
        var recommendedDesc: TextView = Views.find(itemView, R.id.tv_recommended_desc)
        var recommendedTimeStamp: TextView = Views.find(itemView, R.id.tv_recommended_timestamp)
        var recommendedUserName: TextView = Views.find(itemView, R.id.tv_recommended_username)
        var header: LinearLayout = Views.find(itemView, R.id.header)
        var recommendedListDivider: View = Views.find(itemView, R.id.recommendedListDivider)
        var storyFollowLayout: RelativeLayout = Views.find(itemView, R.id.btn_stories_follow_layout)
        var mStoryProgressView: LottieAnimationView = Views.find(itemView, R.id.story_view_progressBar)
        var mStoryFollowAnimationView: LottieAnimationView = Views.find(itemView, R.id.story_follow_animation)
    }

    /**
     * Entries are never removed here, so once set, the flag overrides the request state for that
     * account on every later bind.
     */
    fun setFollowData(accountId: String, isFollowing: Boolean, position: Int) {
        map[accountId] = isFollowing
        notifyItemChanged(position)
    }

    /**
     * Appends the given items to the adapter data list
     *
     * @param contentList items to add
     */
    fun refreshAdapter(contentList: List<NewFollowersDetails>) {
        // No notify call is made here, so new rows appear only after some later change
        // notification.
        ptfList?.addAll(contentList)
    }

    override fun onFollowAPISuccess(followUnfollow: JsonElement?, position: Int) {
        // The position is the one captured at click time, so the list must not be reordered while
        // a request is pending.
        val item: NewFollowersDetails = ptfList!![position]
        val followUnFollowState = followUnFollowStateHashMap[item.acId]
        // Marking success and rebinding makes the row play the follow animation.
        followUnFollowState?.isFollowSuccess = true
        followUnFollowState?.isFollowOnProgress = false
        followUnFollowStateHashMap[item.acId ?: ""] = followUnFollowState
        notifyItemChanged(position)
    }

    override fun onFollowAPIFailure(error: String?, position: Int) {
        val item: NewFollowersDetails = ptfList!![position]
        val followUnFollowState = followUnFollowStateHashMap[item.acId]
        // Clearing both flags makes the next bind fall through to relationshipStatus, which
        // normally shows the button again.
        followUnFollowState?.isFollowSuccess = false
        followUnFollowState?.isFollowOnProgress = false
        followUnFollowStateHashMap[item.acId ?: ""] = followUnFollowState
        Toast.makeText(
                context,
                context.resources.getString(R.string.failed_to_follow),
                Toast.LENGTH_SHORT
        ).show()
        notifyItemChanged(position)
    }

    /**
     * For each account id, creates a state when none exists and marks it as succeeded or failed.
     * The whole list is rebound once per id, and on failure a toast appears per id; three failing
     * ids give three toasts.
     */
    fun changeFollowAllStatus(similarPeopleData: List<String>, isSuccess: Boolean) {
        for (s in similarPeopleData) {
            if (isSuccess) {
                var followUnFollowState = followUnFollowStateHashMap[s]
                if (followUnFollowState == null) {
                    followUnFollowState = FollowUnFollowState()
                }
                followUnFollowState.isFollowSuccess = true
                followUnFollowState.isFollowOnProgress = false
                followUnFollowStateHashMap[s] = followUnFollowState
                notifyDataSetChanged()
            } else {
                var followUnFollowState = followUnFollowStateHashMap[s]
                if (followUnFollowState == null) {
                    followUnFollowState = FollowUnFollowState()
                }
                followUnFollowState.isFollowSuccess = false
                followUnFollowState.isFollowOnProgress = false
                followUnFollowStateHashMap[s] = followUnFollowState
                Toast.makeText(
                        context,
                        context.resources.getString(R.string.failed_to_follow),
                        Toast.LENGTH_SHORT
                ).show()
                notifyDataSetChanged()
            }
        }
    }
}
