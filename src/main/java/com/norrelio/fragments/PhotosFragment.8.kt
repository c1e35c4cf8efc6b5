package com.norrelio.fragments

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.norrelio.R
import com.norrelio.activity.ClubStreamActivity
import com.norrelio.activity.SinglePostViewActivity
import com.norrelio.adapter.ChannelsViewAdapter
import com.norrelio.adapter.PhotosListAdapter
import com.norrelio.adapter.WaterFallViewAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.model.getsubclubmembers.GetSubClubMember
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.model.post.model.ChannelPost
import com.norrelio.model.post.model.Post
import com.norrelio.model.updatePhotoModel.UpdateClubNameAndPhoto
import com.norrelio.model.updatesubscribeclub.UpdateSubScribeClubModel
import com.norrelio.presenter.ClubStreamPresenter
import com.norrelio.presenter.HidePostPresenter
import com.norrelio.presenter.LeaveClubPresenter
import com.norrelio.presenter.ReportPostPresenter
import com.norrelio.presenter.SaveFilePresenter
import com.norrelio.util.CommonUtils
import com.norrelio.view.DeletePostView
import com.norrelio.view.FollowClubView
import com.norrelio.view.HidePostView
import com.norrelio.view.LeaveClubView
import com.norrelio.view.MomentsView
import com.norrelio.view.ReportPostView
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

class PhotosFragment : Fragment(), MomentsView, DeletePostView, HidePostView, ReportPostView, WaterFallViewAdapter.PhotoAdapterListener, ClubStreamActivity.OnBackPressedListener, FollowClubView, LeaveClubView, AppBarLayout.OnOffsetChangedListener, PhotosListAdapter.HandlePostClickEvent, PhotosListAdapter.VideoPreparedListener, WaterFallViewAdapter.VideoPreparedListener, SaveFilePresenter.FileDownloadListener, ChannelsViewAdapter.PhotoAdapterListener {

    companion object {
        /**
         * Shared by every PhotosFragment instance because it lives in the companion object.
         */
        var mPosition: Int = 0
    }

    private var isChannelsLazyLoaded = false
    private var isFollowingClub = false
    private var isPhotosListVisible = false
    private var linearLayoutManager: LinearLayoutManager? = null
    private var mClubList: NewClubParent? = null
    private var mClubMemberCount = 0
    private var mClubStreamPresenter: ClubStreamPresenter? = null
    private var mSubClubId: String? = null
    private var isComingFrom: String = ""

    override fun onClickPostHide(clubId: String?, postId: String, position: Int) {
        // A null clubId throws here; the report path does not use clubId.
        activity?.let { HidePostPresenter(it, this as HidePostView, clubId!!, postId, position).start() }
    }
    override fun onClickPostReport(clubId: String?, postId: String, position: Int) {
        activity?.let {
            ReportPostPresenter(
                it,
                this as ReportPostView,
                postId,
                position
            ).start()
        }
    }

    private fun leaveClub() {
        val bodyMessage =
            if (mClubMemberCount <= 1)
                CommonUtils.getStringFromResource(activity, R.string.leave_club_msg_2)
            else
                CommonUtils.getStringFromResource(activity, R.string.leave_club_msg_1)

        // The dialog is built only while the fragment is attached to an activity; when detached,
        // the !! below throws.
        val dialog = activity?.let {
            AlertDialog.Builder(it)
                .setTitle(R.string.leave_club)
                .setMessage(bodyMessage)
                .setPositiveButton(R.string.yep, DialogInterface.OnClickListener { dialog, _ ->
                    if (!CommonUtils.isNetworkIsConnected(activity!!)) {
                        activity!!.let {
                            val alertBuilder = AlertDialog.Builder(it)
                            alertBuilder.setMessage(getString(R.string.no_internet))
                            alertBuilder.setCancelable(false)
                            alertBuilder.setPositiveButton(R.string.ok_label, DialogInterface.OnClickListener { _, _ -> dialog.dismiss() })

                            alertBuilder.show()
                            val alert = alertBuilder.create()


                            alert.show()
                            val negativeButton: Button = alert.getButton(AlertDialog.BUTTON_NEGATIVE)
                            negativeButton.setTextColor(Color.RED)
                            val positiveButton: Button = alert.getButton(AlertDialog.BUTTON_POSITIVE)
                            positiveButton.setTextColor(Color.RED)
                        }

                        // Offline, the handler returns after the no-internet notice, so no leave
                        // request is sent.
                        return@OnClickListener
                    }
                    LeaveClubPresenter(
                        NorrelioApplication.getAppContext(),
                        mSubClubId!!,
                        this
                    ).start(
                        NorrelioApplication.encryptedAccountId,
                        false,
                        null
                    )
                })
                .setNegativeButton(
                    R.string.nope, DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
                )
                .create()
        }!!
        // Button colours are set only after show(), because AlertDialog creates its buttons when
        // shown and getButton() returns null before that.
        dialog.show()
        val negativeButton: Button = dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
        negativeButton.setTextColor(Color.RED)
        val positiveButton: Button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        positiveButton.setTextColor(Color.RED)
    }

    override  fun onLeaveClubAPISuccess(error: Boolean, msg: String?,isRemoveMember:Boolean,member: GetSubClubMember?) {
        // An error with a message finishes the host activity after the toast. An error without a
        // message only shows the generic failure toast and stays on screen.
        if (error) {
            if (msg!= null) {
                Toast.makeText(
                    NorrelioApplication.getAppContext(),
                    CommonUtils.getErrorMessage(NorrelioApplication.getAppContext(),msg.trim()),
                    Toast.LENGTH_SHORT
                ).show()
                activity?.finish()
            } else
                Toast.makeText(
                    NorrelioApplication.getAppContext(),
                    getString(R.string.failed_to_leave_club),
                    Toast.LENGTH_SHORT
                ).show()

        } else {
            // The update event is posted before finish() so other screens can react while this one
            // closes. A null club name throws here.
            EventBus.getDefault().post(
                UpdateClubNameAndPhoto(
                    mClubList?.club?.url?.imageUrl,
                    mClubList?.club?.name!!,
                    mSubClubId,
                    false,
                    true,
                    isComingFrom
                )
            )
            activity?.finish()
        }
    }
    override fun onLeaveClubAPIFailure(error: String?,isRemoveMember:Boolean) {
        Toast.makeText(
            NorrelioApplication.getAppContext(),
            getString(R.string.failed_to_leave_club),
            Toast.LENGTH_SHORT
        ).show()
    }


    /**
     * Load more data if scroll occurs
     */

    override fun loadMoreDataFromGrid(position: Int) {
        mClubStreamPresenter?.loadMoreData()
    }
    override fun loadMoreFromList(position: Int) {
        mClubStreamPresenter?.loadMoreData()
    }
    override fun loadMoreDataForChannels(position: Int) {
        // Marks that channel paging has run; grid and list paging leave this flag unchanged.
        isChannelsLazyLoaded = true
        mClubStreamPresenter?.loadMoreData()
    }

    private fun onPostExecute(count: Int) {
        Timber.d("Subscribe value updated $count")
        // A null club or club id throws before the subscribe event is posted.
        EventBus.getDefault()
            .post(UpdateSubScribeClubModel(mClubList?.club?.clubId!!, isFollowingClub))

    }

    private fun handleError(t: Throwable?) {
        Timber.d("Error occurred updating subscribe value%s", t?.localizedMessage)

    }

    /**
     * On Click event
     */

    override fun onClickPhoto(post: Post,
                              mSubClubId: String?,
                              position: Int) {
        val intent = Intent(activity as Context, SinglePostViewActivity::class.java)
        // The Post object goes through a static setter; the intent carries only its id as a
        // string, plus club, source and position.
        SinglePostViewActivity.setPost(post)
        intent.putExtra("post_id", post.id.toString())
        intent.putExtra("club_id", mSubClubId)
        intent.putExtra("coming_from", isComingFrom)
        intent.putExtra("position", position)
        startActivity(intent)
        // Called right after startActivity so the slide transition applies to this launch.
        activity!!.overridePendingTransition(
            R.anim.slide_in_from_right,
            R.anim.slide_to_left
        )
    }

    override fun onClickPhoto(post: ChannelPost, mSubClubId: String?, position: Int, clubName:String?) {
        val intent = Intent(activity as Context, SinglePostViewActivity::class.java)
        // The featured flag and club name tell SinglePostViewActivity that this is a channel post.
        SinglePostViewActivity.setChannelPost(post)
        intent.putExtra("is_featured",true)
        intent.putExtra("club_name",clubName)
        intent.putExtra("post_id", post.id.toString())
        intent.putExtra("club_id", mSubClubId)
        intent.putExtra("coming_from", isComingFrom)
        intent.putExtra("position", position)
        startActivity(intent)
        activity!!.overridePendingTransition(
            R.anim.slide_in_from_right,
            R.anim.slide_to_left
        )
    }
    private fun setExpanded() {
        var firstVisibleItemPosition = -1
        if (!isPhotosListVisible) {
            val first: Int? = linearLayoutManager?.findFirstVisibleItemPosition()
            if (first != null) {
                firstVisibleItemPosition = first
            }
        }
        // Scrolls to the top and expands the app bar without animation only when the first visible
        // row is 0. The -1 default skips this whenever the photos list is visible or there is no
        // layout manager.
        if (firstVisibleItemPosition == 0) {
            requireView().findViewById<RecyclerView>(R.id.recyclerView)
                ?.smoothScrollToPosition(0)
            requireView().findViewById<AppBarLayout>(R.id.photos_appBarLayout)
                ?.setExpanded(true, false)
        }

    }
}
