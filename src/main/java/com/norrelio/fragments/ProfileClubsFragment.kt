/*
 * Shows one tab of a profile screen: the profile's recent posts in a two-column staggered grid,
 * its own clubs, or the clubs it follows, each in a two-column grid. newInstance turns a tab
 * position into a "club" argument and stores the origin and account id. onViewCreated reads these,
 * builds both adapters and starts the presenter, whose results arrive in
 * onNewProfileStreamApiSuccess. That callback picks the list by origin and tab, shows an
 * empty-state layout when nothing is loaded, and passes the profile details up to the host
 * activity. The isRefresh flag is set by club-update events and cleared by the success callback;
 * while it is set, paging requests are ignored.
 */
package com.norrelio.fragments

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.airbnb.lottie.LottieAnimationView
import com.norrelio.R
import com.norrelio.activity.ClubStreamActivity
import com.norrelio.activity.NewOtherProfileStreamActivity
import com.norrelio.activity.NewProfileStreamActivity
import com.norrelio.activity.SinglePostViewActivity
import com.norrelio.adapter.ProfilePostAdapter
import com.norrelio.adapter.ProfileStreamClubsAdapter
import com.norrelio.constants.SharedData
import com.norrelio.model.post.model.Media
import com.norrelio.model.post.model.Owner
import com.norrelio.model.post.model.Post
import com.norrelio.model.post.model.modified.PostModified
import com.norrelio.model.profilestream.ProfileStreamData
import com.norrelio.model.recentFeed.OwnerInfo
import com.norrelio.model.recentFeed.RecentFeed
import com.norrelio.model.updatePhotoModel.UpdateClubNameAndPhoto
import com.norrelio.presenter.ProfileStreamDetailDataPresenter
import com.norrelio.util.SpacesItemDecoration
import com.norrelio.view.NewProfileStreamView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import java.io.Serializable

/**
 * Acts as the presenter's view and as the click and paging listener for both adapters, so every
 * callback from the presenter and the grids lands here.
 */
class ProfileClubsFragment : Fragment(), NewProfileStreamView, ProfileStreamClubsAdapter.HandleOnClick,
    ProfilePostAdapter.PhotoAdapterListener {

    /**
     * Created in onViewCreated with the account id; its page value is also handed to
     * ClubStreamActivity when a club is opened.
     */
    private var mProfileStreamPresenter: ProfileStreamDetailDataPresenter? = null
    private var mPostGridAdapter: ProfilePostAdapter? = null
    private var waterfallLayoutManager: StaggeredGridLayoutManager? = null
    private val decorator = SpacesItemDecoration(50, false)
    /**
     * Tab key taken from the arguments: "post", "myClubs" or "mutualClubs", or an empty string if
     * missing, which falls into the posts branch of the success callback.
     */
    private var clubs : String? = null
    private var profileStreamClubsAdapter: ProfileStreamClubsAdapter? = null
    /**
     * These three flags are recomputed on each response from whether its list was non-empty, and
     * passed to the adapters as whether another page may follow.
     */
    private var isMorePost = false
    private var isMoreClubs = false
    private var isMoreFollowingClubs = false
    /**
     * True from a club-update event until the next successful response; it makes that response
     * replace the shown list instead of appending, and it blocks loadMore.
     */
    private var isRefresh = false
    private var comingFrom : String? = null
    private var accountId : String? = null

    /**
     * Position 0 maps to "post", 1 to "myClubs", and any other value, including negatives, to
     * "mutualClubs". The fragment it is called on is left unchanged, and a new one is returned
     * with the values in its arguments bundle.
     */
    fun newInstance(position: Int, comingFrom : String?, accountId : String?): ProfileClubsFragment {
        val f = ProfileClubsFragment()
        val args = Bundle()
        if(position == 0){
            args.putString("club", "post")
        }else if(position == 1){
            args.putString("club", "myClubs")
        }else{
            args.putString("club", "mutualClubs")
        }
        args.putString("comingFrom", comingFrom)
        args.putString("accountId",accountId)
        f.arguments = args
        return f;
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.profile_club_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both adapters are built whatever the tab is, but only the one matching the tab ever
        // receives data.
        profileStreamClubsAdapter = ProfileStreamClubsAdapter(activity!!, this)
        mPostGridAdapter = ProfilePostAdapter(activity!!, this, "0", requireView().findViewById(R.id.waterFallPostItemRecyclerView),true)
        // Missing arguments become empty strings; an empty comingFrom matches neither branch of
        // the success callback, so responses only hide the spinner.
        clubs = arguments?.getString("club")?:""
        comingFrom = arguments?.getString("comingFrom")?:""
        accountId = arguments?.getString("accountId")?:""
        mProfileStreamPresenter = ProfileStreamDetailDataPresenter(activity!!, this, accountId.toString())
        // Requests the first page; the result comes back through onNewProfileStreamApiSuccess, or
        // through the blocked or failure callback.
        mProfileStreamPresenter!!.start()

        // The spinner is hidden only by the success and blocked callbacks; a failure leaves it
        // showing.
        requireView().findViewById<LottieAnimationView>(R.id.loadingProgressView)?.visibility = View.VISIBLE

        val tf: Typeface = Typeface.createFromAsset(activity?.getAssets(),
            "fonts/OpenSans_Regular.ttf")

        requireView().findViewById<TextView>(R.id.profile_nopostText)?.typeface =tf

        val gridLayoutManager = GridLayoutManager(context,2)
        // The footer row spans both columns so it sits alone on the last row; every other club
        // takes one of the two columns.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {

            override fun getSpanSize(position: Int): Int {
                return when(profileStreamClubsAdapter?.getItemViewType(position)
                    == profileStreamClubsAdapter?.TYPE_FOOTER){
                    true -> 2
                    else -> 1
                }
            }
        }
        // The staggered layout lets posts of different heights pack into two columns without gaps
        // between rows.
        waterfallLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.waterFallPostItemRecyclerView)?.layoutManager = waterfallLayoutManager
        requireView().findViewById<RecyclerView>(R.id.waterFallPostItemRecyclerView).adapter =  mPostGridAdapter
        requireView().findViewById<RecyclerView>(R.id.waterFallPostItemRecyclerView).addItemDecoration(decorator)

        requireView().findViewById<RecyclerView>(R.id.profieClubGridView)?.layoutManager = gridLayoutManager
        requireView().findViewById<RecyclerView>(R.id.profieClubGridView)?.adapter =  profileStreamClubsAdapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        try{
            // Registration happens on every start but is undone only in onDestroy, so a stop and
            // restart registers again; EventBus throws on a second registration, and the catch
            // swallows that.
            EventBus.getDefault().register(this)
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Hides the spinner and lets the host activity handle a blocked profile; with no activity
     * attached, the safe call does nothing.
     */
    override fun onNewProfileStreamBlockedResponse() {
        requireView().findViewById<LottieAnimationView>(R.id.loadingProgressView)?.visibility = View.GONE
        (activity as NewOtherProfileStreamActivity?)?.onProfileBlockedResponse()
    }

    override fun onNewProfileStreamApiSuccess(data: ProfileStreamData) {
        requireView().findViewById<LottieAnimationView>(R.id.loadingProgressView)?.visibility = View.GONE
        // An empty list in a response means no further page is expected for that list.
        isMoreFollowingClubs = !(data.followingClubs.isNullOrEmpty())
        isMoreClubs = !(data.clubs.isNullOrEmpty())
        isMorePost = !(data.recentPosts.isNullOrEmpty())
        // The "otherProfile" and "ownProfile" branches differ only in the empty-state text and the
        // host activity class that receives the profile details.
        when(comingFrom){
            "otherProfile" -> {
                 when(clubs){
                     "myClubs" -> {
                         // The empty state appears only when the adapter holds nothing and the
                         // response is empty, so an empty later page keeps the rows already shown.
                         // The second setData argument is true for the profile's own clubs and
                         // false for followed clubs.
                         if(profileStreamClubsAdapter != null && profileStreamClubsAdapter!!.itemCount == 0 && (data.clubs!!.toMutableList().isNullOrEmpty())){
                             requireView().findViewById<TextView>(R.id.profile_nopostText)?.text = activity?.resources?.getString(R.string.no_clubs_yet)
                             requireView().findViewById<RelativeLayout>(R.id.profile_noPostLayoutPhotos)?.visibility = View.VISIBLE
                         } else {
                             requireView().findViewById<RelativeLayout>(R.id.profile_noPostLayoutPhotos)?.visibility = View.GONE
                             profileStreamClubsAdapter?.setData(
                                 data.clubs!!.toMutableList(),
                                 true,
                                 isMoreClubs,
                                 isRefresh
                             )
                         }
                         // The first entry of profileDetails is sent to the host on every
                         // response, whether or not the list was empty.
                         if (activity != null)
                             (activity as NewOtherProfileStreamActivity).onProfileUserInfoInterfaceAPISuccess(data.profileDetails!![0])
                     }
                     "mutualClubs" -> {
                         if(profileStreamClubsAdapter != null && profileStreamClubsAdapter!!.itemCount == 0 && (data.followingClubs!!.toMutableList().isNullOrEmpty())){
                             requireView().findViewById<TextView>(R.id.profile_nopostText)?.text = activity?.resources?.getString(R.string.no_clubs_yet)
                             requireView().findViewById<RelativeLayout>(R.id.profile_noPostLayoutPhotos)?.visibility = View.VISIBLE
                         } else {
                             requireView().findViewById<RelativeLayout>(R.id.profile_noPostLayoutPhotos)?.visibility = View.GONE
                             profileStreamClubsAdapter?.setData(
                                 data.followingClubs!!.toMutableList(),
                                 false,
                                 isMoreFollowingClubs,
                                 isRefresh
                             )
                         }
                         if (activity != null)
                             (activity as NewOtherProfileStreamActivity).onProfileUserInfoInterfaceAPISuccess(data.profileDetails!![0])
                     }
                     else -> {
                         // Posts tab: the same empty-state rule, applied to the post adapter and
                         // recentPosts.
                         if(mPostGridAdapter != null && mPostGridAdapter!!.itemCount == 0 && (data.recentPosts!!.toMutableList().isNullOrEmpty())){
                             requireView().findViewById<TextView>(R.id.profile_nopostText)?.text = activity?.resources?.getString(R.string.no_post_text)
                             requireView().findViewById<RelativeLayout>(R.id.profile_noPostLayoutPhotos)?.visibility = View.VISIBLE
                         } else {
                             requireView().findViewById<RelativeLayout>(R.id.profile_noPostLayoutPhotos)?.visibility = View.GONE
                             val postItemList: MutableList<RecentFeed>? =
                                 data.recentPosts?.toMutableList()
                             // A reload of page one replaces what is shown; any other page is
                             // appended to it. The full notify redraws every row.
                             if (isRefresh) mPostGridAdapter?.refreshAdapter(postItemList!!, isMorePost) else mPostGridAdapter?.addItems(postItemList!!, isMorePost)
                             mPostGridAdapter?.notifyDataSetChanged()
                         }
                         if (activity != null)
                             (activity as NewOtherProfileStreamActivity).onProfileUserInfoInterfaceAPISuccess(data.profileDetails!![0])
                     }
                 }
            }
            "ownProfile" -> {
                when(clubs){
                    "myClubs" -> {
                        // The own-profile branches repeat the other-profile ones, with their own
                        // empty-state strings and NewProfileStreamActivity as the host.
                        if(profileStreamClubsAdapter != null && profileStreamClubsAdapter!!.itemCount == 0 && (data.clubs!!.toMutableList().isNullOrEmpty())){
                            requireView().findViewById<TextView>(R.id.profile_nopostText)?.text = activity?.resources?.getString(R.string.no_profile_clubs_text)
                            requireView().findViewById<RelativeLayout>(R.id.profile_noPostLayoutPhotos)?.visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.profile_noPostLayoutPhotos)?.visibility = View.GONE
                            profileStreamClubsAdapter?.setData(
                                data.clubs!!.toMutableList(),
                                true,
                                isMoreClubs,
                                isRefresh
                            )
                        }
                        if (activity != null)
                            (activity as NewProfileStreamActivity).onProfileUserInfoInterfaceAPISuccess(data.profileDetails!![0])
                    }
                    "mutualClubs" -> {
                        if(profileStreamClubsAdapter != null && profileStreamClubsAdapter!!.itemCount == 0 && (data.followingClubs!!.toMutableList().isNullOrEmpty())){
                            requireView().findViewById<TextView>(R.id.profile_nopostText)?.text = activity?.resources?.getString(R.string.no_clubs_text)
                            requireView().findViewById<RelativeLayout>(R.id.profile_noPostLayoutPhotos)?.visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.profile_noPostLayoutPhotos)?.visibility = View.GONE
                            profileStreamClubsAdapter?.setData(
                                data.followingClubs!!.toMutableList(),
                                false,
                                isMoreFollowingClubs,
                                isRefresh
                            )
                        }
                        if (activity != null)
                            (activity as NewProfileStreamActivity).onProfileUserInfoInterfaceAPISuccess(data.profileDetails!![0])
                    }
                    else -> {
                        if(mPostGridAdapter != null && mPostGridAdapter!!.itemCount == 0 && (data.recentPosts!!.toMutableList().isNullOrEmpty())){
                            requireView().findViewById<TextView>(R.id.profile_nopostText)?.text = activity?.resources?.getString(R.string.no_post_text)
                            requireView().findViewById<RelativeLayout>(R.id.profile_noPostLayoutPhotos)?.visibility = View.VISIBLE
                        } else {
                            requireView().findViewById<RelativeLayout>(R.id.profile_noPostLayoutPhotos)?.visibility = View.GONE
                            val postItemList: MutableList<RecentFeed>? =
                                data.recentPosts?.toMutableList()
                            if (isRefresh) mPostGridAdapter?.refreshAdapter(postItemList!!, isMorePost) else mPostGridAdapter?.addItems(postItemList!!, isMorePost)
                            mPostGridAdapter?.notifyDataSetChanged()
                        }
                        if (activity != null)
                            (activity as NewProfileStreamActivity).onProfileUserInfoInterfaceAPISuccess(data.profileDetails!![0])
                    }
                }
            }
        }
        // Cleared only after the response is handled, so the reload is treated as a replacement
        // and later scroll pages append again.
        isRefresh = false
    }

    /**
     * A post changed on another screen is patched into its row by position; the holder is null
     * when that row is not on screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(post: PostModified) {
        mPostGridAdapter?.updatePostAt(post, getHolder(post.position))
    }

    /**
     * findViewHolderForAdapterPosition returns null for positions not currently laid out, and the
     * adapter receives that null as it is.
     */
    private fun getHolder(position: Int): RecyclerView.ViewHolder? {
        val mRootView = requireView().findViewById<RecyclerView>(R.id.waterFallPostItemRecyclerView)
        return mRootView?.findViewHolderForAdapterPosition(position)
    }

    /**
     * Failures are only logged; the list and the empty-state layout stay as they were.
     */
    override fun onNewProfileStreamApiFailure(error: String?) {
        Timber.d("ApiFailure==$error")
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        try{
            // Matches the registration in onStart; the catch covers the case where the fragment
            // was never registered.
            EventBus.getDefault().unregister(this)
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(clubDetail: UpdateClubNameAndPhoto) {
        // Only updates tagged "profile" reload this tab. Setting isRefresh first makes the next
        // response replace the list rather than append to it.
        if(clubDetail.isComingFrom == "profile") {
            isRefresh = true
            mProfileStreamPresenter?.start()
        }
    }

    /**
     * Ignored while a refresh is pending, so a scroll-triggered page cannot be appended before the
     * replacement arrives.
     */
    override fun loadMore() {
        if(isRefresh)
            return
        isRefresh = false
        mProfileStreamPresenter?.loadMore()
    }

    /**
     * Opens the club stream at the tapped position. The whole club list is shared through
     * SharedData, not the intent, and the presenter's current page is passed as the start page.
     */
    override fun onClubItemClick(position: Int) {
        val i = Intent(activity, ClubStreamActivity::class.java)
        i.putExtra("coming_from","profile")
        i.putExtra("is_my_clubs", false)
        i.putExtra("accountId", accountId)
        i.putExtra("position", position)
        // The extra is null when there is no presenter.
        i.putExtra("start_page", mProfileStreamPresenter?.page as Serializable?)
        SharedData.clubList = profileStreamClubsAdapter?.myList
        startActivity(i)
        activity?.overridePendingTransition(R.anim.slide_up_info, R.anim.no_change)
    }

    /**
     * Converts the tapped feed item to a Post and hands it to SinglePostViewActivity through its
     * static field, which must be set before the activity starts.
     */
    override fun onClickPhoto(feedPost: RecentFeed, mSubClubId: String?, position: Int) {
        val post = formPostParams(feedPost)
        val intent = Intent(activity, SinglePostViewActivity::class.java)
        SinglePostViewActivity.post = post
        intent.putExtra("post_id", post.id.toString())
        intent.putExtra("club_id", mSubClubId)
        intent.putExtra("coming_from", "profile")
        intent.putExtra("position", position)
        startActivity(intent)
        activity!!.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }

    /**
     * Builds a Post from only the first club and the first owner entry of the feed item; isPhoto
     * and isVideo become true only when the source value is exactly 1.
     */
    private fun formPostParams(feedPost: RecentFeed): Post {
        val post = Post()
        post.dateTime = feedPost.dateTime
        post.quickReactCount = feedPost.quickReactCount
        post.clubId = feedPost.club!![0].clubId.toString()
        post.clubName = feedPost.club!![0].clubName
        post.description = feedPost.description
        post.id = feedPost.id.toLong()
        post.isPhoto = feedPost.isPhoto == 1
        post.isVideo = feedPost.isVideo == 1
        post.link = feedPost.link
        post.location = feedPost.location
        val media = Media()
        // Width, height and media type are required: if any of them, or the media itself, is null,
        // the conversion throws. Thumb and url may stay null.
        media.width = feedPost.media?.width?.toLong() ?: throw NullPointerException()
        media.height = feedPost.media?.height?.toLong() ?: throw NullPointerException()
        media.thumbUrl = feedPost.media?.thumbUrl
        media.type = feedPost.media?.type?.toLong() ?: throw NullPointerException()
        media.url = feedPost.media?.url
        post.media = media
        val ownerInfo: OwnerInfo = feedPost.ownerInfo!![0]
        val owner = Owner()
        owner.firstName = ownerInfo.firstName
        owner.fullName = ownerInfo.name
        owner.lastName = ownerInfo.lastName
        owner.profilePhotoUrl = ownerInfo.profileUrl
        // The single profileUrl fills both the profile photo and the thumbnail of the owner.
        owner.thumbUrl = ownerInfo.profileUrl
        owner.userName = ownerInfo.alias
        owner.id = ownerInfo.actId
        post.owner = owner
        post.quickReactType = feedPost.quickReactType
        post.totalComments = feedPost.totalComments
        return post
    }

    /**
     * Paging from the post grid follows the same rule as loadMore: nothing is requested while a
     * refresh is pending.
     */
    override fun loadMoreDataFromGrid(position: Int) {
        if(isRefresh)
            return
        isRefresh = false
        mProfileStreamPresenter?.loadMore()
    }
}
