package com.norrelio.fragments

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.appbar.AppBarLayout
import com.norrelio.R
import com.norrelio.activity.ClubStreamActivity
import com.norrelio.adapter.ChannelsViewAdapter
import com.norrelio.adapter.PhotosListAdapter
import com.norrelio.adapter.WaterFallViewAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.model.post.model.Post
import com.norrelio.presenter.SaveFilePresenter
import com.norrelio.util.CommonUtils
import com.norrelio.view.DeletePostView
import com.norrelio.view.FollowClubView
import com.norrelio.view.HidePostView
import com.norrelio.view.LeaveClubView
import com.norrelio.view.MomentsView
import com.norrelio.view.ReportPostView
import timber.log.Timber

class PhotosFragment() : Fragment(), MomentsView, DeletePostView,
    HidePostView, ReportPostView,
    WaterFallViewAdapter.PhotoAdapterListener, ClubStreamActivity.OnBackPressedListener, FollowClubView,
    LeaveClubView, AppBarLayout.OnOffsetChangedListener,
    PhotosListAdapter.HandlePostClickEvent, PhotosListAdapter.VideoPreparedListener,
    WaterFallViewAdapter.VideoPreparedListener, SaveFilePresenter.FileDownloadListener,
    ChannelsViewAdapter.PhotoAdapterListener {

    private var mClubName: String? = null
    private var mIsFollowing: Int? = null
    private var mClubType: Int? = null
    private var clubDescription: String? = null
    private var clubFollowerCount = 0
    private var isScrolled = false
    private var selectedClubId: String? = null
    private var totalPost = 0
    private var currentPosition = 0

    private var starEmpty: Drawable? = null

    private var starFilled: Drawable? = null

    companion object {
        /**
         * Shared by every instance of this fragment; starts at -1.
         */
        var mPosition = -1
    }

    /**
     * Uses only the first entry, and only when that entry's club name is non-empty. Otherwise
     * nothing is changed. Every requireView() call throws if the fragment has no view, so call
     * this only while the view exists.
     */
    private fun updateClubInfo(clubInfo: List<NewClubParent>?) {
        if (!clubInfo.isNullOrEmpty() && !clubInfo[0].club?.name.isNullOrEmpty()) {
            // Must run first: the fields read below (mClubName, totalPost, clubDescription,
            // clubFollowerCount, mClubType, mIsFollowing) are read after this call.
            getData(clubInfo[0])

            Timber.d("clubDetail==" + clubInfo[0].toString())
            requireView().findViewById<TextView>(R.id.photos_club_name)?.text = mClubName

            // Counts up to 999 are shown as plain digits. Larger counts go through coolFormat with
            // 0 as its second argument.
            var postCount = totalPost.toString()
            if (totalPost > 999) {
                postCount = CommonUtils.coolFormat(totalPost, 0)
            }

            requireView().findViewById<TextView>(R.id.post_count)?.text =
                postCount + " " + CommonUtils.getStringFromResource(activity, R.string.posts)

            if (clubDescription.isNullOrEmpty()) {
                requireView().findViewById<TextView>(R.id.clubDesc)?.visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.clubDesc)?.visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.clubDesc)?.text = clubDescription
            }

            // subscriber count
            if (clubFollowerCount > 0) {
                requireView().findViewById<TextView>(R.id.tv_subscribers)?.visibility = View.VISIBLE
                var followerCount = clubFollowerCount.toString()
                if (clubFollowerCount > 999) {
                    followerCount = CommonUtils.coolFormat(clubFollowerCount, 0)
                }
                requireView().findViewById<TextView>(R.id.tv_subscribers)?.text = followerCount + " " + CommonUtils.getStringFromResource(activity, R.string.subscribers)
            }

            val infoIcon = requireView().findViewById<ImageView>(R.id.infoIcon)
            // The info icon's existing params are changed in place, so rules added here build on
            // rules added by earlier calls.
            var layoutParams = infoIcon?.layoutParams as RelativeLayout.LayoutParams?
            when (mClubType) {
                2, 3 -> {
                    layoutParams?.addRule(RelativeLayout.END_OF, R.id.post_count)
                    requireView().findViewById<TextView>(R.id.isPrivate)?.text = CommonUtils.getStringFromResource(activity, R.string.channel_text)
                    requireView().findViewById<TextView>(R.id.isPrivate)?.setTextColor(ContextCompat.getColor(
                        requireView().findViewById<TextView>(R.id.isPrivate).context, R.color.background_color))

                    val layoutFixParams = RelativeLayout.LayoutParams(
                        CommonUtils.convertDpToPx(activity,75),
                        CommonUtils.convertDpToPx(activity,35))
                    layoutFixParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                    layoutFixParams.setMargins(0,
                        CommonUtils.convertDpToPx(activity,10),
                        CommonUtils.convertDpToPx(activity,15),
                        CommonUtils.convertDpToPx(activity,10))
                    requireView().findViewById<ImageView>(R.id.lock_icon)?.setImageResource(R.drawable.baseline_language_white_36)
                    requireView().findViewById<ImageView>(R.id.lock_icon)?.setColorFilter(ContextCompat.getColor(NorrelioApplication.getAppContext(),R.color.background_color), PorterDuff.Mode.MULTIPLY)
                    requireView().findViewById<ImageView>(R.id.lock_icon)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.isPrivate)?.isEnabled = false
                    requireView().findViewById<TextView>(R.id.tv_subscribers)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.dot)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.post_count)?.visibility = View.GONE
                }
                4 -> {
                    requireView().findViewById<TextView>(R.id.subscribe)?.isEnabled = true
                    layoutParams?.addRule(RelativeLayout.END_OF, R.id.subscribe)
                    layoutParams?.topMargin = CommonUtils.convertDpToPx(requireView().findViewById<TextView>(R.id.subscribe).context, 10)

                    // Only 1 shows the subscribed state. Any other value, including null, shows
                    // the subscribe state.
                    when (mIsFollowing) {
                        1 -> {
                            requireView().findViewById<ImageView>(R.id.lock_icon)?.visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.isPrivate)?.visibility = View.GONE

                            requireView().findViewById<TextView>(R.id.subscribe)?.visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.subscribe)?.background = ContextCompat.getDrawable(requireView().findViewById<TextView>(R.id.subscribe).context, R.drawable.subscribed_bg)
                            requireView().findViewById<TextView>(R.id.subscribe)?.text = CommonUtils.getStringFromResource(activity, R.string.new_subscribed)
                            // activity!! throws if the fragment is detached.
                            requireView().findViewById<TextView>(R.id.subscribe)?.setTextColor(ContextCompat.getColor(activity!!, R.color.white))
                            // A null starFilled removes the left icon.
                            requireView().findViewById<TextView>(R.id.subscribe)?.setCompoundDrawablesWithIntrinsicBounds(starFilled,null,null,null)
                        }
                        else -> {
                            requireView().findViewById<ImageView>(R.id.lock_icon)?.visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.isPrivate)?.visibility = View.GONE

                            requireView().findViewById<TextView>(R.id.subscribe)?.visibility = View.VISIBLE
                            requireView().findViewById<TextView>(R.id.subscribe)?.background = ContextCompat.getDrawable(requireView().findViewById<TextView>(R.id.subscribe).context, R.drawable.subscribe_bg_new)
                            requireView().findViewById<TextView>(R.id.subscribe)?.text = CommonUtils.getStringFromResource(activity, R.string.new_subscribe)
                            requireView().findViewById<TextView>(R.id.subscribe)?.setTextColor(ContextCompat.getColor(activity!!, R.color.black))
                            // A null starEmpty removes the left icon.
                            requireView().findViewById<TextView>(R.id.subscribe)?.setCompoundDrawablesWithIntrinsicBounds(starEmpty,null,null,null)
                        }
                    }
                }
                else -> {
                    layoutParams?.addRule(RelativeLayout.END_OF, R.id.post_count)

                    requireView().findViewById<ImageView>(R.id.lock_icon)?.setImageResource(R.drawable.new_locked)
                    requireView().findViewById<ImageView>(R.id.lock_icon)?.visibility = View.VISIBLE
                    requireView().findViewById<TextView>(R.id.isPrivate)?.isEnabled = false
                    requireView().findViewById<TextView>(R.id.isPrivate)?.setTextColor(activity?.resources!!.getColor(R.color.background_color))
                    requireView().findViewById<TextView>(R.id.isPrivate)?.text = CommonUtils.getStringFromResource(activity, R.string.new_private)
                    requireView().findViewById<TextView>(R.id.tv_subscribers)?.visibility = View.GONE
                    requireView().findViewById<TextView>(R.id.dot)?.visibility = View.GONE
                }
            }
        }
    }

    override fun onVideoPrepared(position: Int, subClubId: String) {
        // Logs the field currentPosition, not the position argument.
        Timber.d("Current position: %s", currentPosition)
        // Starts videoControls only for the first item of the selected club, before any scroll.
        // The club id is compared ignoring case, and a null selectedClubId never matches.
        // isScrolled is not set here, so each matching call repeats videoControls.
        if (subClubId.equals(selectedClubId, true) && !isScrolled && position == 0) {
            videoControls()
        }
    }

    override fun onVideoPrepared(subClubId: String, position: Int) {
        Timber.d("Current position: %s", currentPosition)
        // Same match as the other overload, but isScrolled is set before detection. After that,
        // later calls do nothing until isScrolled is reset.
        if (subClubId.equals(selectedClubId, true) && !isScrolled && position == 0) {
            isScrolled = true
            detectVisibleItemOfRecyclerView()
        }
    }

    private fun onComplete() {
    }

    override fun onClickPhoto(
        posts: List<Post>,
        itemPosition: Int,
        imagePosition: Int,
        totalPosts: Int
    ) {
    }

    override fun onClickPostEditClub(
        clubId: String?,
        postId: String,
        position: Int,
        thumbUrl: String
    ) {
    }

    override fun onLeaveClubAPISuccess(
        error: Boolean,
        msg: String?,
        position: Int,
        followerCount: Int
    ) {
    }

    override fun notAClubMember(status: Int) {
    }

    override fun doBack() {
    }
}
