package com.norrelio.fragments

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.norrelio.R
import com.norrelio.activity.ClubStreamActivity
import com.norrelio.adapter.ChannelsViewAdapter
import com.norrelio.adapter.PhotosListAdapter
import com.norrelio.adapter.WaterFallViewAdapter
import com.norrelio.model.clubstreammodel.ClubStreamModel
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.model.post.model.ChannelPost
import com.norrelio.model.post.model.Post
import com.norrelio.presenter.ClubStreamPresenter
import com.norrelio.presenter.SaveFilePresenter
import com.norrelio.view.DeletePostView
import com.norrelio.view.FollowClubView
import com.norrelio.view.HidePostView
import com.norrelio.view.LeaveClubView
import com.norrelio.view.MomentsView
import com.norrelio.view.ReportPostView
import timber.log.Timber

class PhotosFragment : Fragment(), MomentsView, DeletePostView, HidePostView, ReportPostView,
    WaterFallViewAdapter.PhotoAdapterListener, ClubStreamActivity.OnBackPressedListener, FollowClubView,
    LeaveClubView, AppBarLayout.OnOffsetChangedListener, PhotosListAdapter.HandlePostClickEvent,
    PhotosListAdapter.VideoPreparedListener, WaterFallViewAdapter.VideoPreparedListener,
    SaveFilePresenter.FileDownloadListener, ChannelsViewAdapter.PhotoAdapterListener {

    companion object {
        /**
         * Kept in the companion object, so every PhotosFragment instance shares this value, and
         * the latest getData call overwrites it for all of them.
         */
        private var mPosition = -1
    }

    private var mClubName: String? = null
    private var mClubPhoto: String? = null
    private var clubFollowerCount = 0
    private var totalPost = 0
    private var mClubMemberCount = 0
    private var mShareableLink: String? = null
    private var mClubCode: String? = null
    private var mClubList: NewClubParent? = null
    private var isOtherProfile = false
    private var mSubClubId:String? = null
    private var mIsFollowing: Int? = null
    private var isAdmin: Int? = null
    private var isClubMember: Int? = null
    private var isMoreData: Boolean = false
    private var responseReceived = false
    private var isPostFromDB = false
    private var mClubType: Int? = null
    private var isComingFrom = ""
    private var channelsAdapter: ChannelsViewAdapter? = null
    private var mClubStreamPresenter: ClubStreamPresenter? = null
    private var mPhotosGridAdapter: WaterFallViewAdapter? = null
    private var mPhotosListAdapter: PhotosListAdapter? = null
    private var isPhotosListVisible = false

    private var isChannelsLazyLoaded = false

    private var clubHandle:String? = null
    private var clubDescription:String? = null

    private fun getData(mClubList: NewClubParent?) {
        this.mClubList = mClubList
        // Missing counts, user flags or club type throw here. mClubList is already assigned, and
        // earlier fields stay set, when that happens.
        totalPost = this.mClubList?.club?.count?.postCount ?: throw NullPointerException()
        clubFollowerCount =
            this.mClubList?.club?.count?.clubFollowerCount ?: throw NullPointerException()
        // A null name becomes the text "null" through the nullable toString extension, not a null
        // field.
        mClubName = this.mClubList?.club?.name.toString()
        isOtherProfile = arguments?.getBoolean("isOtherProfile", false) == true
        // Falls back to 0 when there are no arguments, or when the key is absent.
        mPosition = arguments?.getInt("clubPosition") ?: 0
        mClubPhoto = this.mClubList?.club?.url?.imageUrl
        mClubCode = this.mClubList?.club?.url?.qrCodeUrl
        mIsFollowing = this.mClubList?.user?.isFollowing() ?: throw NullPointerException()
        isAdmin = this.mClubList?.user?.isAdmin() ?: throw NullPointerException()
        isClubMember = this.mClubList?.user?.isMember() ?: throw NullPointerException()
        mShareableLink = this.mClubList?.club?.url?.shareableLink
        mClubType = this.mClubList?.club?.type ?: throw NullPointerException()
        mClubMemberCount =
            this.mClubList?.club?.count?.clubMembersCount ?: throw NullPointerException()

        clubDescription = this.mClubList?.club?.description
        clubHandle = this.mClubList?.club?.alias
    }

    override fun onMomentsDataLoadedFromDB(
        clubStreamPostDetails: ClubStreamModel?, clubId: String
    ) {
        // requireView throws IllegalStateException if this callback arrives after the fragment's
        // view is destroyed.
        val photosRecyclerView = requireView().findViewById<RecyclerView>(R.id.photosRecyclerView)
        photosRecyclerView?.visibility = View.VISIBLE
        // Cached data for another club is ignored, but the recycler has already been made visible
        // above.
        if (clubId != mSubClubId) {
            return
        }
        updateClubInfo(clubStreamPostDetails?.clubInfo)
        // With nothing cached, the loading animation stays up until the API callback hides it.
        if (clubStreamPostDetails?.recentPosts.isNullOrEmpty()) {
            val loadingView = requireView().findViewById<LottieAnimationView>(R.id.loadingProgressView)
            loadingView?.visibility = View.VISIBLE
        } else {
            val photosRecyclerView =
                requireView().findViewById<RecyclerView>(R.id.photosRecyclerView)
            photosRecyclerView?.visibility = View.VISIBLE
            // Marks that the adapters hold cached posts, so the next API success replaces them
            // instead of appending duplicates.
            isPostFromDB = true
            mPhotosGridAdapter?.refreshAdapter(clubStreamPostDetails?.recentPosts!!)
            mPhotosGridAdapter?.notifyDataSetChanged()
            mPhotosListAdapter?.refreshAdapter(clubStreamPostDetails?.recentPosts!!)
            mPhotosListAdapter?.notifyDataSetChanged()
        }

        // The presenter starts only after any cached posts are in the adapters.
        mClubStreamPresenter?.start()

    }

    override fun onMomentsAPISuccess(
        clubStreamPostDetails: ClubStreamModel?, clubId: String
    ) {
        // Set before the club id check, so a response for another club still counts as received.
        responseReceived = true
        val startTime = System.currentTimeMillis()
        if (clubId != mSubClubId) {
            return
        }
        val loadingView = requireView().findViewById<LottieAnimationView>(R.id.loadingProgressView)
        loadingView?.visibility = View.GONE
        val photosRecyclerView =
            requireView().findViewById<RecyclerView>(R.id.photosRecyclerView)
        photosRecyclerView?.visibility = View.VISIBLE
        // An empty page sets isMoreData to false, which is then passed to the adapters with the
        // next addItems call.
        isMoreData = !clubStreamPostDetails?.recentPosts.isNullOrEmpty()
        updateClubInfo(clubStreamPostDetails?.clubInfo)

        if (clubStreamPostDetails?.recentPosts.isNullOrEmpty()) {
            if(isComingFrom.equals("featured_story", true) ||
                isComingFrom.equals("featured_events",true)){
                if(channelsAdapter?.itemCount == 0){
                    val noPostLayoutPhotos =
                        requireView().findViewById<RelativeLayout>(R.id.noPostLayoutPhotos)
                    noPostLayoutPhotos?.visibility = View.VISIBLE

                    val photosRecyclerView =
                        requireView().findViewById<RecyclerView>(R.id.photosRecyclerView)
                    photosRecyclerView?.visibility = View.GONE
                } else {
                    // Clearing the flag makes the next non-empty response take the first-load
                    // path, with top posts plus recent posts.
                    isChannelsLazyLoaded = false
                    channelsAdapter?.updateRecentPosts(null)
                }

            } else {
                when (if(isPhotosListVisible) mPhotosGridAdapter?.itemCount == 0 else mPhotosListAdapter?.itemCount == 0) {
                    true -> {
                        val noPostLayoutPhotos =
                            requireView().findViewById<RelativeLayout>(R.id.noPostLayoutPhotos)
                        noPostLayoutPhotos?.visibility = View.VISIBLE

                        val photosRecyclerView =
                            requireView().findViewById<RecyclerView>(R.id.photosRecyclerView)
                        photosRecyclerView?.visibility = View.GONE
                    }
                    else -> {
                        // Appending an empty list hands isMoreData (false here) to the adapters
                        // without changing their items.
                        mPhotosGridAdapter?.addItems(arrayListOf(), isMoreData)
                        mPhotosGridAdapter?.notifyDataSetChanged()

                        mPhotosListAdapter?.addItems(arrayListOf(), isMoreData)
                        mPhotosListAdapter?.notifyDataSetChanged()
                    }
                }
            }

            when(isComingFrom){
                "featured_story",
                "featured_events" -> requireView().findViewById<TextView>(R.id.nopostText)?.setText(R.string.no_post_photos_in_channel_text)
                else -> requireView().findViewById<TextView>(R.id.nopostText)?.setText(R.string.no_post_text)
            }


        } else {
            val noPostLayoutPhotos =
                requireView().findViewById<RelativeLayout>(R.id.noPostLayoutPhotos)
            noPostLayoutPhotos?.visibility = View.GONE

            val photosRecyclerView =
                requireView().findViewById<RecyclerView>(R.id.photosRecyclerView)
            photosRecyclerView?.visibility = View.VISIBLE

            // The flag is cleared on the first API success, so only that response replaces the
            // cached posts. Later pages append.
            if (isPostFromDB) {
                isPostFromDB = false
                if (clubStreamPostDetails?.recentPosts!!.isNotEmpty()) {
                    mPhotosGridAdapter?.refreshAdapter(clubStreamPostDetails?.recentPosts!!)
                    mPhotosGridAdapter?.notifyDataSetChanged()
                    mPhotosListAdapter?.refreshAdapter(clubStreamPostDetails?.recentPosts!!)
                    mPhotosListAdapter?.notifyDataSetChanged()
                }
            } else {
                if(isComingFrom == "featured_story" ||
                    isComingFrom == "featured_events"){
                    // True means this is a later page, so only recent posts are passed on. The
                    // first load also adds top posts.
                    when (isChannelsLazyLoaded) {
                        true -> {
                            isChannelsLazyLoaded = false
                            channelsAdapter?.updateRecentPosts(
                                parseToChannelPosts(
                                    false,
                                    clubStreamPostDetails?.recentPosts
                                )
                            )
                        }
                        else -> {
                            // Show at most 6 randomly picked top posts
                            val topPosts = parseToChannelPosts(true,clubStreamPostDetails?.topPosts).shuffled()
                            if(topPosts.size > 6){
                                // subList is a view of the shuffled list. toMutableList copies it,
                                // so the adapter gets a list of its own. For example, 10 top posts
                                // give 6, and 4 give all 4.
                                channelsAdapter?.addTopPosts(topPosts.subList(0, 6).toMutableList())
                            } else{
                                channelsAdapter?.addTopPosts(topPosts.toMutableList())
                            }
                            channelsAdapter?.addRecentPosts(parseToChannelPosts(false,clubStreamPostDetails?.recentPosts))
                        }
                    }
                } else {
                    mPhotosGridAdapter?.addItems(
                        clubStreamPostDetails?.recentPosts!!,
                        isMoreData
                    )
                    mPhotosGridAdapter?.notifyDataSetChanged()
                    mPhotosListAdapter?.addItems(
                        clubStreamPostDetails?.recentPosts!!,
                        isMoreData
                    )
                    mPhotosListAdapter?.notifyDataSetChanged()
                }
            }
        }
        // Times only the UI update. Responses for another club return early and log nothing.
        val endTime = System.currentTimeMillis()
        val totalTime = endTime - startTime
        Timber.e("Total time taken to show post in UI : $totalTime")
    }

    /**
     * Copies each Post into a ChannelPost and marks it as a top post or not. A null or empty list
     * gives an empty result.
     */
    private fun parseToChannelPosts(isTop:Boolean,posts:List<Post>?):List<ChannelPost> {
        val channelPosts = arrayListOf<ChannelPost>()

        posts?.forEach { post ->
            val cPost = ChannelPost()
            cPost.clientDate = post.clientDate
            cPost.dateTime = post.dateTime
            cPost.description = post.description
            cPost.id = post.id
            cPost.isPhoto = post.isPhoto
            cPost.isReadOnly = post.isReadOnly
            cPost.isSeen = post.isSeen
            cPost.isVideo = post.isVideo
            cPost.link = post.link
            cPost.location = post.location
            cPost.media = post.media
            cPost.moment = post.moment
            cPost.order = post.order
            cPost.owner = post.owner
            cPost.position = post.position
            cPost.quickReactCount = post.quickReactCount
            cPost.quickReactType = post.quickReactType
            cPost.sharedCount = post.sharedCount
            cPost.sharedWith = post.sharedWith
            cPost.totalComments = post.totalComments
            cPost.clubId = post.clubId
            cPost.clubName = post.clubName
            cPost.youtubeId = post.youtubeId

            // This evaluates to isTop itself.
            cPost.setIfTopPost(
                when(isTop){
                    true -> true
                    else -> false
                }
            )

            channelPosts.add(cPost)
        }

        return channelPosts

    }

    /**
     * The error text is not shown. The loader is hidden and the recycler shown, while adapter
     * contents and the no-post layout stay as they were.
     */
    override fun onMomentsAPIFailure(error: String) {
        responseReceived = true
        val photosRecyclerView =
            requireView().findViewById<RecyclerView>(R.id.photosRecyclerView)
        photosRecyclerView?.visibility = View.VISIBLE
        val loadingView = requireView().findViewById<LottieAnimationView>(R.id.loadingProgressView)
        loadingView?.visibility = View.GONE
    }
}
