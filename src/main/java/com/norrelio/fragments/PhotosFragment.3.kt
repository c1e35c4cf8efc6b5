package com.norrelio.fragments

import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.material.appbar.AppBarLayout
import com.orhanobut.dialogplus.DialogPlus
import com.norrelio.R
import com.norrelio.activity.ClubInfoActivity
import com.norrelio.activity.ClubStreamActivity
import com.norrelio.activity.CreateClubAddMembersListActivity
import com.norrelio.activity.ShowQRCode
import com.norrelio.adapter.ChannelsViewAdapter
import com.norrelio.adapter.PhotosListAdapter
import com.norrelio.adapter.WaterFallViewAdapter
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.presenter.SaveFilePresenter
import com.norrelio.view.DeletePostView
import com.norrelio.view.FollowClubView
import com.norrelio.view.HidePostView
import com.norrelio.view.LeaveClubView
import com.norrelio.view.MomentsView
import com.norrelio.view.ReportPostView
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * Shows club posts either as a staggered grid or a linear list. Video playback follows which items
 * are on screen and whether this page is visible.
 */
class PhotosFragment : Fragment(), MomentsView, DeletePostView, HidePostView, ReportPostView,
    WaterFallViewAdapter.PhotoAdapterListener, ClubStreamActivity.OnBackPressedListener,
    FollowClubView, LeaveClubView, AppBarLayout.OnOffsetChangedListener,
    PhotosListAdapter.HandlePostClickEvent, PhotosListAdapter.VideoPreparedListener,
    WaterFallViewAdapter.VideoPreparedListener, SaveFilePresenter.FileDownloadListener,
    ChannelsViewAdapter.PhotoAdapterListener {

    private var layoutManager: StaggeredGridLayoutManager? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var mPhotosGridAdapter: WaterFallViewAdapter? = null
    private var mPhotosListAdapter: PhotosListAdapter? = null
    private var mSubClubId: String? = null
    private var mClubList: NewClubParent? = null
    private var mClubPhoto: String? = null
    private var mClubName: String? = null
    private var mClubMemberCount: Int = 0
    private var mClubType: Int? = null
    private var mClubCode: String? = null
    private var responseReceived = false
    private var isPhotosListVisible = false
    private var clubHandle: String? = null
    private var playIndex: Int = 0
    private var clubDescription: String? = null
    private var mPercentage: Int? = null
    private var mShareableLink: String? = null
    private var isComingFrom: String = ""

    private var dialogPlus: DialogPlus? = null
    private var totalPost: Int = 0
    private var mIsFollowing: Int? = null
    private var isClubMember: Int? = null
    private var isAdmin: Int? = null
    private var clubFollowerCount: Int = 0

    private var scaleUp: Animation? = null
    private var scaleDown: Animation? = null

    private var isClicked: Boolean = false

    private var isFragmentVisible = false

    /**
     * Scales one view in and the other out about their centres, both over 400 ms and started
     * together. The incoming view is made visible at the start so its growth shows. The outgoing
     * one becomes INVISIBLE at the end, so it keeps its layout space.
     */
    private fun animateToggle(visibleView: ImageView, invisibleView: ImageView) {
        scaleUp = ScaleAnimation(
            0f,
            1f,
            0f,
            1f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        scaleUp?.duration = 400
        scaleUp?.repeatCount = 0
        scaleUp?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                visibleView.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animation?) {
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        scaleDown = ScaleAnimation(
            1f,
            0f,
            1f,
            0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        scaleDown?.duration = 400
        scaleDown?.repeatCount = 0
        scaleDown?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                invisibleView.visibility = View.INVISIBLE
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
        visibleView.startAnimation(scaleUp)
        invisibleView.startAnimation(scaleDown)
    }

    /**
     * Runs only in list mode, with mPercentage set and a list layout manager. It measures each
     * laid-out item's visible share and plays the largest.
     */
    private fun detectVisibleItemOfRecyclerView() {
        if (!this.isPhotosListVisible) {
            if (mPercentage != null) {
                if (linearLayoutManager != null) {
                    val firstVisiblePosition = linearLayoutManager!!.findFirstVisibleItemPosition()
                    val lastVisible = linearLayoutManager!!.findLastVisibleItemPosition()
                    // Both positions are NO_POSITION when no item is laid out, for example on an
                    // empty list.
                    if (!(firstVisiblePosition == RecyclerView.NO_POSITION && lastVisible == RecyclerView.NO_POSITION)) {
                        val recyclerViewRect = Rect()
                        requireView().findViewById<RecyclerView>(R.id.photosRecyclerView)
                            .getGlobalVisibleRect(recyclerViewRect)
                        val itemsVisibility: HashMap<Int, Int> = HashMap()
                        var position = firstVisiblePosition
                        while (position <= lastVisible) {
                            var videoVisible: Int

                            var firstRect = Rect()
                            val ff = linearLayoutManager!!.findViewByPosition(position)
                            ff?.getGlobalVisibleRect(firstRect)
                            // A zero-height item would divide by zero below, so the whole pass
                            // stops here and no video is played or paused.
                            if (linearLayoutManager!!.findViewByPosition(position)?.height == 0) {
                                return
                            }
                            // Visible share as a whole percent of the item height. If the item
                            // reaches past the list bottom, count from the item top down to the
                            // list bottom: list bottom 1000, item top 700, height 600 gives 300 *
                            // 100 / 600 = 50. Integer division truncates.
                            if (firstRect.bottom >= recyclerViewRect.bottom) {

                                videoVisible =
                                    ((recyclerViewRect.bottom - firstRect.top) * 100) / (linearLayoutManager!!.findViewByPosition(
                                        position
                                    )?.height)!!
                            } else {
                                // Otherwise count from the list top down to the item bottom: item
                                // bottom 400, list top 100, height 600 gives 50.
                                videoVisible =
                                    ((firstRect.bottom - recyclerViewRect.top) * 100) / (linearLayoutManager!!.findViewByPosition(
                                        position
                                    )?.height)!!
                            }

                            // An item fully inside the list can exceed 100 by this formula, so it
                            // is capped. For example, item bottom 900, list top 100 and height 400
                            // give 200.
                            if (videoVisible > 100)
                                videoVisible = 100

                            Timber.d("first position== $firstVisiblePosition first Percentage== $videoVisible")
                            Timber.d("last position== $lastVisible last Percentage== $videoVisible")

                            itemsVisibility[position] = videoVisible
                            if (position == lastVisible) break
                            position++
                        }
                        // The most visible item plays, the others are paused
                        val maximumVisiblePoint: MutableMap.MutableEntry<Int, Int>? =
                            itemsVisibility.maxByOrNull { it.value }
                        // An empty map yields 0, but the loop below then has nothing to visit.
                        val maximumVisibleValue = maximumVisiblePoint?.value ?: 0
                        for (entry in itemsVisibility) {
                            var item: Int? = entry.key
                            var maximum = entry.value
                            val holder = getHolder(item!!)
                            if (holder is PhotosListAdapter.PhotosViewHolder) {
                                // Every item equal to the maximum plays, so two items that are
                                // both 100 percent visible both start playing.
                                if (maximum == maximumVisibleValue) {
                                    // Remembers the position most recently started.
                                    playIndex = item
                                    mPhotosListAdapter?.playListVideo(holder, item)
                                } else {
                                    mPhotosListAdapter?.pauseListVideo(getHolder(item))
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun showDialog() {
        addClubOptionData()
        dialogPlus?.show()
    }

    private fun gotoClubSettings(dialog: DialogPlus?) {
        dialog?.dismiss()
        // Settings open only after the club response has arrived. Before that, the dialog just
        // closes. Videos are paused first so they do not keep playing behind the next screen.
        if (responseReceived) {
            pauseAllVideo()
            val intent = Intent(activity, ClubInfoActivity::class.java)
            intent.putExtra("sub_club_id", mSubClubId)
            intent.putExtra("coming_from", isComingFrom)
            intent.putExtra("isMember", isClubMember)
            intent.putExtra("isAdmin", isAdmin)
            intent.putExtra("isFollowing", mIsFollowing)
            intent.putExtra("memberCount", mClubMemberCount)
            intent.putExtra("followerCount", clubFollowerCount)
            intent.putExtra("totalPost", totalPost)
            intent.putExtra("clubName", mClubName)
            intent.putExtra("clubType", mClubType)
            intent.putExtra("clubImageUrl", mClubPhoto)
            intent.putExtra("clubHandle", clubHandle)
            intent.putExtra("cluDescription", clubDescription)
            intent.putExtra("categoryName", mClubList?.club?.categoryName)
            intent.putExtra("subCategoryName", mClubList?.club?.subCategoryName)
            intent.putExtra("clubCode", mClubList?.club?.url?.qrCodeUrl)
            intent.putExtra("sharable_link", mShareableLink)
            // Request code 101 identifies this launch when its result comes back.
            startActivityForResult(intent, 101)
            activity?.overridePendingTransition(
                R.anim.slide_in_from_right,
                R.anim.slide_to_left
            )
        }
    }

    private fun gotoAddMember(dialog: DialogPlus?) {
        dialog?.dismiss()
        val intent = Intent(activity, CreateClubAddMembersListActivity::class.java)
        intent.putExtra("sub_club_id", mSubClubId)
        intent.putExtra("is_coming_from", "clubStream")
        startActivity(intent)
    }

    private fun gotoQrCode(dialog: DialogPlus?) {
        dialog?.dismiss()
        val intent = Intent(activity, ShowQRCode::class.java)
        intent.putExtra("subClubId", mSubClubId)
        intent.putExtra("qr_code", mClubCode)
        startActivity(intent)
    }

    override fun onStart() {
        super.onStart()
        try {
            // EventBus throws if this object is already registered, so a repeated onStart is
            // caught instead of crashing.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        // Cleared on each resume so a click can be handled again after returning to this screen.
        isClicked = false
    }

    /**
     * Page visibility is taken from menu visibility. Hiding pauses every video. Showing restarts
     * the most visible one and calls setExpanded.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (!menuVisible) {
            isFragmentVisible = false
            pauseAllVideo()
        } else {
            isFragmentVisible = true
            videoControls()
            setExpanded()
        }
    }

    fun pauseAllVideo() {
        // A null layout manager gives the range 0..0, so only position 0 is tried.
        var firstVisiblePosition = linearLayoutManager?.findFirstVisibleItemPosition() ?: 0
        var lastVisible = linearLayoutManager?.findLastVisibleItemPosition() ?: 0
        for (item in firstVisiblePosition..lastVisible) {
            // Each holder is paused in its own try, so one failure is logged and the rest still
            // pause.
            try {
                mPhotosListAdapter?.pauseListVideo(getHolder(item))
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
        // The grid adapter is paused as well, whichever mode is showing.
        pause()
    }

    private fun pause() {
        mPhotosGridAdapter?.pauseVideo()
    }

    private fun videoControls() {
        if (!isPhotosListVisible) {
            if (linearLayoutManager != null) {
                // Clubs opened from "featured_clubs", in any letter case, get no autoplay in list
                // mode.
                if (isComingFrom.equals("featured_clubs", true)) {
                    return
                }
                val firstVisiblePosition = linearLayoutManager!!.findFirstVisibleItemPosition()
                val lastVisible = linearLayoutManager!!.findLastVisibleItemPosition()

                if (!(firstVisiblePosition == RecyclerView.NO_POSITION && lastVisible == RecyclerView.NO_POSITION)) {
                    val recyclerViewRect = Rect()
                    requireView().findViewById<RecyclerView>(R.id.photosRecyclerView)
                        ?.getGlobalVisibleRect(recyclerViewRect)
                    val itemsVisibility = HashMap<Int, Int>()
                    var videoVisible = 0
                    for (position in firstVisiblePosition..lastVisible) {

                        var firstRect = Rect()
                        linearLayoutManager!!.findViewByPosition(position)
                            ?.getGlobalVisibleRect(firstRect)
                        videoVisible = if (firstRect.bottom >= recyclerViewRect.bottom) {
                            ((recyclerViewRect.bottom - firstRect.top) * 100) / (linearLayoutManager!!.findViewByPosition(
                                position
                            )?.height)!!
                        } else {
                            ((firstRect.bottom - recyclerViewRect.top) * 100) / (linearLayoutManager!!.findViewByPosition(
                                position
                            )?.height)!!
                        }
                        if (videoVisible > 100)
                            videoVisible = 100

                        itemsVisibility[position] = videoVisible

                    }
                    // The most visible item plays, the others are paused
                    val maximumVisiblePoint =
                        itemsVisibility.maxByOrNull {
                            it.value
                        }
                    val maximumVisibleValue = maximumVisiblePoint?.value ?: 0
                    for (entry in itemsVisibility) {
                        val item = entry.key
                        val maximum = entry.value

                        val holder = getHolder(item)
                        if (holder is PhotosListAdapter.PhotosViewHolder) {
                            if (maximum == maximumVisibleValue) {
                                // Only holders that already have a media player are played or
                                // paused.
                                if (holder.mediaPlayer != null) {
                                    mPhotosListAdapter?.playListVideo(holder, item)
                                }
                            } else {
                                if (holder.mediaPlayer != null) {
                                    mPhotosListAdapter?.pauseListVideo(holder)
                                }
                            }

                        }
                    }
                }
            }
        } else {
            val mLayoutManager: StaggeredGridLayoutManager? =
                this.layoutManager
            // Returns one position per span. The range runs from the first span's entry to the
            // last span's, so [4, 5] covers 4..5.
            val sub = mLayoutManager!!.findFirstCompletelyVisibleItemPositions(null)
            val firstVisiblePosition = sub[0]

            val lastVisible = sub[sub.lastIndex]
            // In grid mode every video in the range is played, and none are paused here.
            for (position in firstVisiblePosition..lastVisible) {
                val holder = getHolder(position)
                if (holder is WaterFallViewAdapter.PhotosViewHolder) {
                    mPhotosGridAdapter?.playListVideo(holder)
                }
            }
        }
    }
}
