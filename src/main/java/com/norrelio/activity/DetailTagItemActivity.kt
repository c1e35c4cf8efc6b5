/*
 * Builds a tag page with three sections: up to three engaging public clubs, up to six top posts in
 * a two-column staggered grid, and people who like the tag. onCreate reads the tag from the
 * intent, wires the adapters and presenters with this activity as their view, then starts the
 * loads and seeds placeholder rows. The results come back through the Success and Failure
 * overrides, which swap in real data or hide a section. A club load that is empty or fails sets
 * isEmptyStateShown, so people and post results that arrive later stay hidden. EventBus events,
 * received between onStart and onStop, patch post items, people follow state and club follow state
 * in place.
 */
package com.norrelio.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.gson.GsonBuilder
import com.norrelio.R
import com.norrelio.adapter.ProfilePostAdapter
import com.norrelio.adapter.SimilarPeopleLikeAdapter
import com.norrelio.adapter.TagItemClubsAdapter
import com.norrelio.adapter.WaterFallViewAdapter
import com.norrelio.app.NorrelioApplication
import com.norrelio.model.follow.UpdateUnFollowModel
import com.norrelio.model.followunfollowClubModel.FollowUnFollowClubData
import com.norrelio.model.getfollowers.NewFollowersDetails
import com.norrelio.model.getsubclubmembers.GetSubClubMember
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.model.post.model.Media
import com.norrelio.model.post.model.Owner
import com.norrelio.model.post.model.Post
import com.norrelio.model.post.model.modified.PostModified
import com.norrelio.model.recentFeed.FeedMedia
import com.norrelio.model.recentFeed.RecentFeed
import com.norrelio.model.recentFeed.TopRecentModel
import com.norrelio.model.updatesubscribeclub.UpdateSubScribeClubModel
import com.norrelio.presenter.FollowAllPresenter
import com.norrelio.presenter.FollowClubPresenter
import com.norrelio.presenter.GetEngagingPublicClubForCategoryPresenter
import com.norrelio.presenter.LeaveClubPresenter
import com.norrelio.presenter.PostInSameTagPresenter
import com.norrelio.presenter.SimilarPeopleInTagPresenter
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.CommonUtils
import com.norrelio.util.SpacesItemDecoration
import com.norrelio.view.AllPhotosView
import com.norrelio.view.EngageClubOfCategoryView
import com.norrelio.view.FollowAllInterface
import com.norrelio.view.FollowClubView
import com.norrelio.view.LeaveClubView
import com.norrelio.view.NewPeopleToFollowView
import kotlinx.android.synthetic.main.detail_tag_item_activity.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import timber.log.Timber
import java.util.Collections

/**
 * Implements each presenter's view interface and each adapter's listener interface, so every
 * presenter callback and every click from the lists lands on this one screen instance.
 */
class DetailTagItemActivity : AppCompatActivity(), EngageClubOfCategoryView, FollowClubView,
    TagItemClubsAdapter.HandleOnClick,
    WaterFallViewAdapter.PhotoAdapterListener, NewPeopleToFollowView, AllPhotosView, FollowAllInterface,
    ProfilePostAdapter.PhotoAdapterListener, LeaveClubView {

    /**
     * Three-column grid for the club list; it is created in onCreate before being attached, so the
     * !! at attach time holds.
     */
    private var layoutManager: GridLayoutManager? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var similarPeopleAdapter: SimilarPeopleLikeAdapter? = null
    private var similarPeoplePresenter: SimilarPeopleInTagPresenter? = null
    private var postInTagPresenter: PostInSameTagPresenter? = null
    private var followClubPresenter: FollowClubPresenter? = null
    private var adapter: TagItemClubsAdapter? = null
    /**
     * Falls back to "0" when the intent has no tag_id. onCreate converts it with toInt for the
     * club presenter, so it must be numeric text.
     */
    private var tagId: String? = null
    private var tagName: String? = null
    private var openSansSemiBold: Typeface? = null
    private var waterfallLayoutManager: StaggeredGridLayoutManager? = null
    /**
     * Spacing for the post grid; tagDecorator below spaces the club grid.
     */
    private val decorator = SpacesItemDecoration(50, false)
    private val tagDecorator = SpacesItemDecoration(40, false)
    private var engagePublicClubPresenter: GetEngagingPublicClubForCategoryPresenter? = null
    private var mPhotosGridAdapter: ProfilePostAdapter? = null

    private var mFollowAllPresenter: FollowAllPresenter? = null
    /**
     * Holds the filtered people list, but only when it was non-empty and shown. It is the source
     * of ids for follow-all.
     */
    private var similarPeopleData: List<NewFollowersDetails>? = null
    /**
     * Rebuilt on each follow-all click. Both follow-all callbacks pass it to the people adapter,
     * so they rely on a click having filled it first.
     */
    private var encryptedIDs: MutableList<String>? = null
    /**
     * Each of these three flags is set to true when its load ends, whether it succeeded or failed.
     */
    private var isPostsCompleted = false
    private var isPeopleCompleted = false
    private var isClubCompleted = false
    private var slidrInterface: SlidrInterface? = null
    /**
     * Set once the club section comes back empty or fails. Later people and post callbacks check
     * it and keep their sections hidden.
     */
    private var isEmptyStateShown = false

    companion object {
        /**
         * Shared by every instance of this activity. It is set only when a posts load succeeds
         * with recent items and is never cleared here, so it keeps the last list any instance
         * stored. The view-all-posts button does nothing while it is null or empty.
         */
        var recentPostList: List<RecentFeed>? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.detail_tag_item_activity)

        // Attaches the swipe-to-dismiss handling right after the content view is set.
        animateCameraPreview()

        openSansSemiBold = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        tagName = intent?.getStringExtra("tag_name")
        tagId = intent?.getStringExtra("tag_id") ?: "0"
        categoryTitle?.typeface = openSansSemiBold
        top_clubs?.typeface = openSansSemiBold
        viewAll?.typeface = openSansSemiBold
        club_hint?.typeface = openSansSemiBold
        topPost?.typeface = openSansSemiBold
        similarPeople?.typeface = openSansSemiBold
        followAll_Layout?.typeface = openSansSemiBold
        viewAllPosts?.typeface = openSansSemiBold
        categoryTitle.text = tagName
        // Appends the tag name after a space to the resource text, so the heading reads the
        // resource text followed by, say, "Hiking".
        similarPeople?.text =
                CommonUtils.getStringFromResource(this, R.string.people_who_like) + " " + tagName

        adapter = TagItemClubsAdapter(
                context = this, clickHandler = this)

        // The !! cannot fail here because tagId was given a "0" fallback above.
        similarPeoplePresenter = SimilarPeopleInTagPresenter(
                mNewPeopleToFollowView = this, context = this, categoryId = tagId!!)

        followClubPresenter = FollowClubPresenter(this, this)
        // Converting with toInt throws on a tag id that is not numeric, and that would end
        // onCreate at this point.
        engagePublicClubPresenter =
                GetEngagingPublicClubForCategoryPresenter(
                        context = this,
                        engageClubOfCategoryView = this,
                        tagId = tagId!!.toInt())

        engagePublicClubPresenter?.start()

        // The post adapter is handed the grid's RecyclerView and uses the tag id as its subClubId.
        // The same id is later passed back to onClickPhoto as mSubClubId.
        mPhotosGridAdapter = ProfilePostAdapter(
                mContext = this,
                mListener = this,
                subClubId = tagId!!,
                recyclerView = waterFallTagItemRecyclerView,
                showTimeStamp = false)
        similarPeopleAdapter = SimilarPeopleLikeAdapter(this)
        layoutManager = GridLayoutManager(this, 3)
        linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Two vertical columns; items of different heights pack into a staggered layout.
        waterfallLayoutManager = StaggeredGridLayoutManager(2, GridLayoutManager.VERTICAL)
        waterFallTagItemRecyclerView?.layoutManager = waterfallLayoutManager
        waterFallTagItemRecyclerView.adapter = mPhotosGridAdapter
        waterFallTagItemRecyclerView.addItemDecoration(decorator)
        tagItemClubsRecyclerView?.layoutManager = layoutManager!!
        similarPeopleLikeRecyclerView?.layoutManager = linearLayoutManager
        tagItemClubsRecyclerView?.adapter = adapter
        tagItemClubsRecyclerView?.addItemDecoration(tagDecorator)
        similarPeopleLikeRecyclerView.adapter = similarPeopleAdapter
        // Nested scrolling is turned off on all three lists.
        tagItemClubsRecyclerView?.isNestedScrollingEnabled = false
        waterFallTagItemRecyclerView?.isNestedScrollingEnabled = false
        similarPeopleLikeRecyclerView?.isNestedScrollingEnabled = false

        postInTagPresenter = PostInSameTagPresenter(
                postView = this, context = this, tagId = tagId!!)

        // The post and people loads start after every adapter is attached. The placeholders are
        // set right after that, so the sections are filled while the responses are pending.
        postInTagPresenter?.start()
        similarPeoplePresenter?.start()
        setDummyCategory()
        setDummyPost()

        back_options?.setOnClickListener { finish() }

        // Opens the full club list for this category, passing the id as an Int rather than the
        // String it is stored as.
        view_all_layout.setOnClickListener {
            val intent = Intent(this, EngagingPublicClubActivity::class.java)
            intent.putExtra("category_Id", tagId?.toInt())
            intent.putExtra("category_name", tagName)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
        }

        view_all_post.setOnClickListener {
            // Stops here until a posts load has stored recent items, because the recent-post
            // screen is opened with nothing but the tag id and name.
            if (recentPostList.isNullOrEmpty()) {
                return@setOnClickListener
            }

            val intent = Intent(this, RecentPostActivity::class.java)
            intent.putExtra("tag_id", tagId)
            intent.putExtra("tag_name", tagName)
            startActivity(intent)
            overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
        }

        // Does nothing unless a shown people list exists. Every entry must have a non-null acId,
        // since the !! below runs outside the try block.
        followAll_Layout.setOnClickListener {
            if (!similarPeopleData.isNullOrEmpty()) {
                encryptedIDs = ArrayList()
                for (i in similarPeopleData!!.indices) {
                    encryptedIDs!!.add(similarPeopleData!![i].acId!!)
                }
                // A new presenter is made for each click; its result arrives in
                // onFollowAllAPISuccess or onFollowAllAPIFailure.
                mFollowAllPresenter =
                        FollowAllPresenter(this, this)

                try {
                    val builder = GsonBuilder()
                    val gson = builder.create()
                    // Gson turns the list of id strings into a JSON array, for example
                    // ["a1","b2"]. Errors in that conversion or in start are caught and only
                    // printed.
                    val jsonElement = gson.toJsonTree(encryptedIDs)
                    val jsonArray = jsonElement.asJsonArray
                    mFollowAllPresenter?.start(jsonArray)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Four blank people entries, used as placeholders in the people list.
     */
    private fun setDummyPeople() {
        val dummy = ArrayList<NewFollowersDetails>()
        dummy.add(NewFollowersDetails())
        dummy.add(NewFollowersDetails())
        dummy.add(NewFollowersDetails())
        dummy.add(NewFollowersDetails())
        similarPeopleAdapter?.refreshAdapter(contentList = dummy)
        similarPeopleAdapter?.notifyDataSetChanged()
    }

    /**
     * Three blank clubs, which matches the cap of three that onEngageClubOfCategoryAPISuccess
     * applies.
     */
    private fun setDummyCategory() {
        val dummy = ArrayList<NewClubParent>()
        dummy.add(NewClubParent())
        dummy.add(NewClubParent())
        dummy.add(NewClubParent())
        adapter?.addItem(dummy)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Six placeholder posts, which matches the cap of six in onAllPhotosAPISuccess. All six share
     * one FeedMedia instance sized 1 by 1.
     */
    private fun setDummyPost() {
        val dummy = ArrayList<RecentFeed>()
        val dummyMedia = FeedMedia()
        dummyMedia.width = 1
        dummyMedia.height = 1
        var dummyFeed = RecentFeed()
        dummyFeed.media = dummyMedia
        dummy.add(dummyFeed)

        dummyFeed = RecentFeed()
        dummyFeed.media = dummyMedia
        dummy.add(dummyFeed)

        dummyFeed = RecentFeed()
        dummyFeed.media = dummyMedia
        dummy.add(dummyFeed)

        dummyFeed = RecentFeed()
        dummyFeed.media = dummyMedia
        dummy.add(dummyFeed)

        dummyFeed = RecentFeed()
        dummyFeed.media = dummyMedia
        dummy.add(dummyFeed)

        dummyFeed = RecentFeed()
        dummyFeed.media = dummyMedia
        dummy.add(dummyFeed)

        mPhotosGridAdapter?.refreshAdapter(dummy, false)
    }

    override fun onStart() {
        super.onStart()
        // Registration errors are logged rather than allowed to crash the screen. onStop undoes
        // the registration symmetrically.
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    override fun onStop() {
        super.onStop()
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(post: PostModified) {
        // Passes the visible holder at the event's position. findViewHolderForAdapterPosition
        // returns null when that item is not laid out, so the adapter receives null for off-screen
        // posts.
        mPhotosGridAdapter?.updatePostAt(post, getPostsHolder(post.position))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(followModel: UpdateUnFollowModel) {
        // Forwards the account id, the new follow state and the list position so the people
        // adapter can update that one row.
        similarPeopleAdapter?.setFollowData(followModel.accountId, followModel.isFollowing,
            followModel.position)
    }

    private fun getPostsHolder(position: Int): RecyclerView.ViewHolder? {
        return waterFallTagItemRecyclerView.findViewHolderForAdapterPosition(position)
    }

    private fun getHolder(position: Int): RecyclerView.ViewHolder? {
        return tagItemClubsRecyclerView?.findViewHolderForAdapterPosition(position)
    }

    override fun loadMore() {
    }

    override fun loadMoreDataFromGrid(position: Int) {
    }

    fun animateCameraPreview() {
        // Swipes from the left edge close the screen, and onSlideClosed routes through
        // onBackPressed. A swipe therefore plays the same exit animation as the back button.
        val config: SlidrConfig = SlidrConfig.Builder()
            .position(SlidrPosition.LEFT)
            .sensitivity(1f)
            .scrimColor(-0x1000000)
            .scrimStartAlpha(0.8f)
            .scrimEndAlpha(0.0f)
            .velocityThreshold(2400f)
            .distanceThreshold(0.25f)
            .edge(true)
            .edgeSize(0.7f) // The % of the screen that counts as the edge
            .listener(object : SlidrListener {
                override fun onSlideStateChanged(state: Int) {}
                override fun onSlideChange(percent: Float) {}
                override fun onSlideOpened() {}
                override fun onSlideClosed() {
                    onBackPressed()
                }
            })
            .build()
        slidrInterface = Slidr.attach(this, config)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Must run after super.onBackPressed, because the transition applies to the finish that
        // super triggers.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
    }

    override fun onClickPhoto(feedPost: RecentFeed, mSubClubId: String?, position: Int) {
        // The feed entry is first converted to a Post, since the single-post screen reads a Post.
        val post = formPostParams(feedPost)
        val intent = Intent(this, SinglePostViewActivity::class.java)
        // The post object is handed over through a static field on SinglePostViewActivity rather
        // than the intent; only its id, the club id and the position travel as extras.
        SinglePostViewActivity.post = post
        intent.putExtra("post_id", post.id.toString())
        intent.putExtra("club_id", mSubClubId)
        intent.putExtra("coming_from", "profile")
        intent.putExtra("position", position)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }

    override fun onClickPhoto(post: Post, mSubClubId: String?, position: Int) {
        val intent = Intent(this, SinglePostViewActivity::class.java)
        SinglePostViewActivity.post = post
        intent.putExtra("post_id", post.id.toString())
        intent.putExtra("club_id", mSubClubId)
        intent.putExtra("coming_from", "profile")
        intent.putExtra("position", position)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }

    // Builds a Post from a feed entry so the single post screen can show it
    private fun formPostParams(feedPost: RecentFeed): Post {
        // Every !! in this method is a precondition. The entry needs a non-empty club list, a
        // media object with non-null width and type, and a non-empty ownerInfo list, or the tap
        // throws.
        val postParams = Post()
        postParams.dateTime = feedPost.dateTime
        postParams.quickReactCount = feedPost.quickReactCount
        // Only the first club of the entry is used.
        postParams.clubId = feedPost.club!![0].clubId.toString()
        postParams.clubName = feedPost.club!![0].clubName
        postParams.description = feedPost.description
        postParams.id = feedPost.id.toLong()
        // The feed stores the flags as Int. Only 1 maps to true, so 0 or any other value becomes
        // false.
        postParams.isPhoto = feedPost.isPhoto == 1
        postParams.isVideo = feedPost.isVideo == 1
        postParams.link = feedPost.link
        postParams.location = feedPost.location

        val media = Media()
        media.width = feedPost.media?.width!!.toLong()
        media.height = feedPost.media!!.height.toLong()
        media.thumbUrl = feedPost.media!!.thumbUrl
        media.type = feedPost.media!!.type!!.toLong()
        media.url = feedPost.media!!.url
        postParams.media = media

        val ownerInfoDetails = feedPost.ownerInfo!![0]
        val owner = Owner()
        owner.firstName = ownerInfoDetails.firstName
        owner.fullName = ownerInfoDetails.name
        owner.lastName = ownerInfoDetails.lastName
        owner.profilePhotoUrl = ownerInfoDetails.profileUrl
        // The owner's profileUrl fills both the profile photo and the thumbnail.
        owner.thumbUrl = ownerInfoDetails.profileUrl

        owner.userName = ownerInfoDetails.alias
        owner.id = ownerInfoDetails.actId
        postParams.owner = owner
        postParams.quickReactType = feedPost.quickReactType
        postParams.totalComments = feedPost.totalComments
        return postParams
    }

    /**
     * Hides the people and post sections whatever their state and shows the no-content layout.
     * Because it also hides sections that were already filled, the page ends up empty whether the
     * club result came before or after the others.
     */
    private fun checkAndUpdateEmptyState() {
        isEmptyStateShown = true
        similarPeople?.visibility = View.GONE
        followAll_Layout?.visibility = View.GONE
        similarPeopleLikeRecyclerView?.visibility = View.GONE
        topPost?.visibility = View.GONE
        view_all_post?.visibility = View.GONE
        waterFallTagItemRecyclerView.visibility = View.GONE
        noPostLayoutPhotos?.visibility = View.VISIBLE
        val str = CommonUtils.getStringFromResource(this, R.string.no_tag_content)
        // Replaces "XYZ", ignoring case, with the tag name. A template "Nothing in XYZ yet" with
        // tag "Hiking" becomes "Nothing in Hiking yet". tagName must be non-null here.
        val strName = str.replace("XYZ", tagName!!, true)
        noPostText?.text = strName
    }

    override fun showLoader(show: Boolean) {
    }

    override fun onNewPeopleToFollowResponse(contentList: MutableList<NewFollowersDetails>?) {
        isPeopleCompleted = true
        // A null or empty response hides the whole people section.
        if (contentList == null || contentList.size == 0) {
            similarPeople?.visibility = View.GONE
            followAll_Layout?.visibility = View.GONE
            similarPeopleLikeRecyclerView?.visibility = View.GONE
        } else {
            // Drop people the user already follows
            val itr = contentList.iterator()
            // The iterator's remove is used so entries can be dropped while walking the list. The
            // list passed in is changed in place.
            while (itr.hasNext()) {
                val relationShipStatus = itr.next().relationshipStatus
                // For example, with 5 people of whom 2 are "following" and 1 is "mutual", 2
                // remain.
                if (relationShipStatus == "mutual" ||
                    relationShipStatus == "following") {
                    itr.remove()
                }
            }

            // If filtering removed everyone, or the page is already in its empty state, the
            // section stays hidden and similarPeopleData keeps its old value.
            if (contentList.size == 0 || isEmptyStateShown) {
                similarPeople?.visibility = View.GONE
                followAll_Layout?.visibility = View.GONE
                similarPeopleLikeRecyclerView?.visibility = View.GONE
            } else {
                similarPeopleData = contentList
                similarPeople?.visibility = View.VISIBLE
                followAll_Layout?.visibility = View.VISIBLE
                similarPeopleLikeRecyclerView?.visibility = View.VISIBLE
                similarPeopleAdapter?.refreshAdapter(contentList)
                similarPeopleAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onNewPeopleToFollowFailure(error: String?) {
        // Only the flag changes, so the people section keeps whatever visibility it had.
        isPeopleCompleted = true
    }

    override fun onEngageClubOfCategoryAPISuccess(engageClubs: List<NewClubParent>) {
        isClubCompleted = true
        // No clubs puts the whole page into its empty state, not just the club section.
        if (engageClubs.isEmpty()) {
            topLayout?.visibility = View.GONE
            feedLineTop?.visibility = View.GONE
            feedLineBottom?.visibility = View.GONE
            checkAndUpdateEmptyState()
        } else {
            feedLineTop?.visibility = View.VISIBLE
            feedLineBottom?.visibility = View.VISIBLE
            topLayout?.visibility = View.VISIBLE
            // Shuffles the received list in place so the clubs shown differ between visits.
            Collections.shuffle(engageClubs)
            Timber.d("list==$engageClubs")
            var newList: List<NewClubParent>? = null
            // Takes the first three after shuffling: 7 clubs give 3 random ones, 2 clubs give
            // both. subList is a view over the shuffled list.
            newList = if (engageClubs.size >= 3) {
                engageClubs.subList(0, 3)
            } else {
                engageClubs
            }
            adapter?.addItem(newList!!)
            adapter?.notifyDataSetChanged()
        }
    }

    override fun onEngageClubOfCategoryAPIFailure(error: String?) {
        topLayout?.visibility = View.GONE
        feedLineTop?.visibility = View.GONE
        feedLineBottom?.visibility = View.GONE
        // A failure is treated like an empty result, and a toast is shown as well.
        checkAndUpdateEmptyState()
        isClubCompleted = true
        Toast.makeText(this, R.string.oops_something_went_wrong, Toast.LENGTH_SHORT).show()
    }

    override fun onAllPhotosLoadedFromDB(posts: List<RecentFeed>) {
    }

    override fun onAllPhotosAPISuccess(posts: TopRecentModel) {
        isPostsCompleted = true
        // The section's visibility depends on the recent list and the page-wide empty state. With
        // no recent posts it is hidden even when top posts exist.
        if (posts.recent.isNullOrEmpty() || isEmptyStateShown) {
            topPost?.visibility = View.GONE
            view_all_post?.visibility = View.GONE
            waterFallTagItemRecyclerView.visibility = View.GONE
        } else {
            topPost?.visibility = View.VISIBLE
            view_all_post?.visibility = View.VISIBLE
            waterFallTagItemRecyclerView.visibility = View.VISIBLE
            // Copies the recent list into the shared companion field, which enables the
            // view-all-posts button.
            recentPostList = posts.recent!!.toMutableList()
            val post = posts.top
            // shuffled returns a new list, so posts.top itself keeps its order.
            val result = post?.shuffled()
            if (!result.isNullOrEmpty()) {
                // Caps the grid at six: 10 top posts give 6 random ones, 4 give all 4.
                if (result.size >= 6) {
                    mPhotosGridAdapter?.refreshAdapter(result.subList(0, 6).toMutableList(), false)
                } else {
                    mPhotosGridAdapter?.refreshAdapter(result.toMutableList(), false)
                }
            } else {
                // A missing or empty top list still replaces the six placeholders, leaving an
                // empty grid.
                mPhotosGridAdapter?.refreshAdapter(mutableListOf(), false)
            }
        }
    }

    override fun onAllPhotosAPIFailure(error: String) {
        // Hides the post section but does not put the page into its empty state.
        isPostsCompleted = true
        topPost?.visibility = View.GONE
        view_all_post?.visibility = View.GONE
        waterFallTagItemRecyclerView.visibility = View.GONE
    }

    override fun onClickOnEngageClub(engagingClubData: NewClubParent, position: Int) {
        val intent = Intent(this, ClubStreamActivity::class.java)
        // A null club gives the string "null", because toString is called on a nullable value.
        intent.putExtra("subclubid", engagingClubData.club?.clubId.toString())
        startActivity(intent)
        overridePendingTransition(R.anim.slide_up_info, R.anim.no_change)
    }

    override fun onClickOnEngageClubName(engagingClubData: NewClubParent, position: Int) {
    }

    /**
     * Passing true marks this as a follow request. The result returns to onFollowClubAPISuccess
     * with the same position.
     */
    override fun onClickFollow(engagingClubData: NewClubParent, position: Int) {
        val id = engagingClubData.club?.clubId.toString()
        followClubPresenter?.start(id, position, true)
    }

    override fun onClickUnFollow(engagingClubData: NewClubParent, position: Int) {
        // The club id is built the same way as in onClickOnEngageClub, so a null club gives
        // "null".
        val id = engagingClubData.club?.clubId.toString()
        // Members have to leave the club, followers just unfollow it
        if (engagingClubData.user?.isMember != 1) {
            followClubPresenter?.start(id, position, false)
        } else {
            // Both counts must be present for members, since the !! throws on null.
            val clubMemberCount = engagingClubData.club?.count?.clubMembersCount!!
            val follower = engagingClubData.club?.count?.clubFollowerCount
            leaveClub(clubMemberCount, id, position, follower!!)
        }
    }

    /**
     * Asks for confirmation before leaving. A member count of 1 or less picks the second message
     * instead of the first.
     */
    private fun leaveClub(memberCount: Int, clubId: String, position: Int, followerCount: Int) {
        var msg: String = CommonUtils.getStringFromResource(this, R.string.leave_club_msg_1)
        if (memberCount <= 1) {
            msg = CommonUtils.getStringFromResource(this, R.string.leave_club_msg_2)
        }

        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.leave_club)
        builder.setMessage(msg)
        // The network is checked only when "yep" is tapped. Offline, a notice dialog is shown;
        // online, the leave request starts, and its result returns to the position-based
        // onLeaveClubAPISuccess.
        builder.setPositiveButton(R.string.yep) { dialog, which ->
            if (!CommonUtils.isNetworkIsConnected(this)) {
                val builder2 = AlertDialog.Builder(this)
                builder2.setMessage(getString(R.string.no_internet))
                builder2.setCancelable(false)
                builder2.setPositiveButton(R.string.ok_label) { dialog, which ->
                    dialog.dismiss()
                }
                builder2.show()
                var dialog2: AlertDialog = builder2.create()
                dialog2.show()
                dialog2.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                        Color.RED)
                dialog2.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                        Color.RED)
            } else {
                // Uses the application context rather than this activity as the presenter context,
                // and passes this activity as the view.
                val leaveClubPresenter: LeaveClubPresenter = LeaveClubPresenter(
                        NorrelioApplication.getAppContext(), clubId, this)
                leaveClubPresenter.start(NorrelioApplication.encryptedAccountId, position, followerCount)
            }
        }
                .setNegativeButton(R.string.nope) { dialog, which -> dialog.dismiss() }
        var dialog: AlertDialog = builder.create()
        dialog.show()

        // The buttons are coloured only after show, because an AlertDialog has no buttons to fetch
        // before it is shown.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.RED)
    }

    override fun onFollowClubAPISuccess(element: FollowUnFollowClubData?, position: Int, isForFollowing: Boolean, clubId: String) {
        Timber.d("data==$element")
        // Updates the club row at the original position with the server's follower count; element
        // and its followerCount must be non-null.
        adapter?.resetData(getHolder(position), true, isForFollowing, element?.followerCount!!)
    }

    override fun onFollowClubAPIFailure(error: String, position: Int, isForFollowing: Boolean, clubId: String) {
        Timber.d("data==$error")
    }

    override fun onLeaveClubAPIFailure(error: String?, isRemoveMember: Boolean) {
    }

    override fun onLeaveClubAPISuccess(error: Boolean, msg: String?, isRemoveMember: Boolean, member: GetSubClubMember?) {
    }

    override fun onLeaveClubAPISuccess(error: Boolean, msg: String?, position: Int, followerCount: Int) {
        // Lowers the follower count by one but not below zero, so 5 becomes 4 and 0 stays 0, and
        // then marks the row as not following.
        var mCount = followerCount
        if (mCount > 0) {
            mCount = mCount - 1
        }
        adapter?.resetData(getHolder(position), true, false, mCount)
    }

    override fun onFollowAllAPISuccess(value: Boolean) {
        // INVISIBLE rather than GONE keeps the button's space, so the header does not shift.
        followAll_Layout?.visibility = View.INVISIBLE
        // Marks every id sent in the last follow-all request as followed.
        similarPeopleAdapter?.changeFollowAllStatus(encryptedIDs!!, true)
    }

    override fun onFollowAllAPIFailure(error: String?) {
        // Brings the button back and marks the same ids as not followed.
        followAll_Layout?.visibility = View.VISIBLE
        similarPeopleAdapter?.changeFollowAllStatus(encryptedIDs!!, false)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(subScribedValue: UpdateSubScribeClubModel) {
        // Matches the club by id rather than position, so it works for follow changes made on
        // other screens.
        adapter?.setIsFollowingClub(subScribedValue.clubId, subScribedValue.isFollowing)
    }
}
