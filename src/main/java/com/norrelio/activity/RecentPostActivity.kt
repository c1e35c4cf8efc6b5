/*
 * Shows one tag's recent posts in a two-column staggered grid and opens any tapped post in its own
 * screen. The grid starts from the list held statically by DetailTagItemActivity, and
 * PostInSameTagPresenter supplies later pages. When the adapter asks for more through
 * loadMoreDataFromGrid, the presenter answers through onAllPhotosAPISuccess, which appends the new
 * items. A tapped feed entry is turned into a Post and handed to SinglePostViewActivity through
 * its static field. Changes to a post come back as PostModified events on the EventBus, and a
 * swipe from the left edge closes the screen the same way the back key does.
 */
package com.norrelio.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.norrelio.R
import com.norrelio.adapter.ProfilePostAdapter
import com.norrelio.model.post.model.Media
import com.norrelio.model.post.model.Owner
import com.norrelio.model.post.model.Post
import com.norrelio.model.post.model.modified.PostModified
import com.norrelio.model.recentFeed.RecentFeed
import com.norrelio.model.recentFeed.TopRecentModel
import com.norrelio.presenter.PostInSameTagPresenter
import com.norrelio.slidr.Slidr
import com.norrelio.slidr.SlidrConfig
import com.norrelio.slidr.SlidrInterface
import com.norrelio.slidr.SlidrListener
import com.norrelio.slidr.SlidrPosition
import com.norrelio.util.SpacesItemDecoration
import com.norrelio.view.AllPhotosView

import kotlinx.android.synthetic.main.channels_layout.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecentPostActivity : AppCompatActivity(), ProfilePostAdapter.PhotoAdapterListener, AllPhotosView {

    private var waterfallLayoutManager: StaggeredGridLayoutManager? = null
    private var mPhotosGridAdapter: ProfilePostAdapter? = null
    private val decorator = SpacesItemDecoration(50, false)

    private var openSansSemiBold: Typeface? = null
    private var postInTagPresenter: PostInSameTagPresenter? = null
    private var tagId: String? = null
    private var tagName: String? = null

    private var slidrInterface: SlidrInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.channels_layout)
        // The swipe-to-close layer is attached right after the layout is set and before any views
        // are filled.
        animateCameraPreview()

        // A missing tag id falls back to "0" and a missing name to "", so the tagId!! calls below
        // cannot throw.
        tagId = intent?.getStringExtra("tag_id")?: "0"
        tagName = intent?.getStringExtra("tag_name")?: ""

        postInTagPresenter = PostInSameTagPresenter(this, this, tagId!!)

        openSansSemiBold = Typeface.createFromAsset(assets, "fonts/OpenSans_SemiBold.ttf")
        categoryTitle?.typeface = openSansSemiBold
        categoryTitle?.text = tagName

        waterfallLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        channelsView?.layoutManager = waterfallLayoutManager
        mPhotosGridAdapter = ProfilePostAdapter(this, this, tagId!!
                , channelsView, true)
        channelsView.adapter = mPhotosGridAdapter
        channelsView.addItemDecoration(decorator)
        // DetailTagItemActivity.recentPostList must already be set before this screen opens, or
        // this line throws a NullPointerException.
        mPhotosGridAdapter?.refreshAdapter(DetailTagItemActivity.recentPostList!!, true)
        mPhotosGridAdapter?.notifyDataSetChanged()

        back_options.setOnClickListener { finish() }
    }

    fun animateCameraPreview() {
        // As the screen slides off to the right, the black scrim fades from alpha 0.8 down to
        // fully transparent.
        val config = SlidrConfig.Builder()
                .position(SlidrPosition.LEFT)
                .sensitivity(1f)
                .scrimColor(Color.BLACK)
                .scrimStartAlpha(0.8f)
                .scrimEndAlpha(0f)
                .velocityThreshold(2400f)
                .distanceThreshold(.25f)
                .edge(true)
                .edgeSize(.7f)
                .listener(object : SlidrListener {
                    // A finished swipe goes through onBackPressed, so it plays the same exit
                    // animation as the back key.
                    override fun onSlideClosed() {
                        onBackPressed()
                    }
                    override fun onSlideStateChanged(state: Int) {}
                    override fun onSlideChange(percent: Float) {}
                    override fun onSlideOpened() {}
                }).build()

        slidrInterface = Slidr.attach(this, config)
    }

    override fun onStart() {
        super.onStart()
        try {
            // EventBus throws if this object is already registered, which can happen when onStart
            // runs again after onStop, and that exception is caught and only printed.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out_to_right)
    }

    /**
     * Events are delivered on the main thread because the handler changes the adapter and its
     * views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(post: PostModified) {
        // The holder is null when the row at post.position is off screen, and updatePostAt
        // receives that null as it is.
        mPhotosGridAdapter?.updatePostAt(post, getPostsHolder(post.position))
    }

    private fun getPostsHolder(position: Int): RecyclerView.ViewHolder? {
        return channelsView.findViewHolderForAdapterPosition(position)
    }

    override fun onClickPhoto(feedPost: RecentFeed, mSubClubId: String?, position: Int) {
        val post = formPostParams(feedPost)
        val intent = Intent(this, SinglePostViewActivity::class.java)
        // Only the id and a few flags travel in the Intent, while the full Post goes over through
        // the static field.
        SinglePostViewActivity.post = post
        intent.putExtra("post_id", post.id.toString())
        intent.putExtra("club_id", mSubClubId)
        intent.putExtra("coming_from", "profile")
        intent.putExtra("position", position)
        startActivity(intent)
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }

    // Builds a Post from a recent-feed entry for the single post view
    private fun formPostParams(feedPost: RecentFeed): Post {
        val post =  Post()
        with(post) {
            dateTime = feedPost.dateTime
            quickReactCount = feedPost.quickReactCount
            // Only the first club is used, so a null or empty club list throws here.
            clubId = feedPost.club!![0].clubId.toString()
            clubName = feedPost.club!![0].clubName
            description = feedPost.description
            id = feedPost.id.toLong()
            // The feed stores these flags as integers, so 1 becomes true and any other value, such
            // as 0, becomes false.
            isPhoto = feedPost.isPhoto == 1
            isVideo = feedPost.isVideo == 1
            link = feedPost.link
            location = feedPost.location
        }

        val media =  Media()
        with(media) {
            // Width, height and type are forced non-null, so a feed entry without media throws
            // when converted.
            width = feedPost.media?.width!!.toLong()
            height = feedPost.media?.height!!.toLong()
            thumbUrl = feedPost.media?.thumbUrl
            type = feedPost.media?.type!!.toLong()
            url = feedPost.media?.url
        }
        post.media = media

        val ownerInfo = feedPost.ownerInfo!![0]
        val owner = Owner()
        with(owner) {
            firstName = ownerInfo.firstName
            fullName = ownerInfo.name
            lastName = ownerInfo.lastName
            profilePhotoUrl = ownerInfo.profileUrl
            // The single profileUrl fills both the profile photo and the thumbnail.
            thumbUrl = ownerInfo.profileUrl
            userName = ownerInfo.alias
            id = ownerInfo.actId
        }
        post.owner = owner
        post.quickReactType = feedPost.quickReactType
        post.totalComments = feedPost.totalComments

        return post
    }

    /**
     * The grid position is ignored, so the presenter decides which page comes next.
     */
    override fun loadMoreDataFromGrid(position: Int) {
        postInTagPresenter?.loadMoreData()
    }

    override fun onAllPhotosAPISuccess(posts: TopRecentModel) {
        // A null or empty page still calls addItems, but with an empty list and false instead of
        // the page and true.
        if (posts.recent == null || posts.recent!!.isEmpty()) {
            mPhotosGridAdapter?.addItems(ArrayList<RecentFeed>(), false)
            mPhotosGridAdapter?.notifyDataSetChanged()
        } else {
            mPhotosGridAdapter?.addItems(posts.recent!!.toMutableList(), true)
            mPhotosGridAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * A failed load leaves the grid exactly as it was.
     */
    override fun onAllPhotosAPIFailure(error: String) {

    }

    /**
     * Posts loaded from the local database are not shown in this grid.
     */
    override fun onAllPhotosLoadedFromDB(posts: List<RecentFeed>) {

    }
}
