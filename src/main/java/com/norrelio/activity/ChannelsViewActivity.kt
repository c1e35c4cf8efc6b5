/*
 * Shows one club's stream as a two-column staggered grid, with top posts first and recent posts
 * after them. onCreate builds the grid and adapter, then has a ClubStreamPresenter built with
 * fixed arguments load from the database. onMomentsDataLoadedFromDB copies each post into a
 * ChannelPost, splits the posts by index into top and recent lists, and gives both to
 * ChannelsViewAdapter. A photo tap opens SinglePostViewActivity, and the other callbacks do
 * nothing.
 */
package com.norrelio.activity

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.norrelio.R
import com.norrelio.adapter.ChannelsViewAdapter
import com.norrelio.adapter.WaterFallViewAdapter
import com.norrelio.model.clubstreammodel.ClubStreamModel
import com.norrelio.model.post.model.ChannelPost
import com.norrelio.presenter.ClubStreamPresenter
import com.norrelio.util.SpacesItemDecoration
import com.norrelio.view.MomentsView

import kotlinx.android.synthetic.main.channels_layout.*

class ChannelsViewActivity : AppCompatActivity(), MomentsView,
    ChannelsViewAdapter.PhotoAdapterListener, WaterFallViewAdapter.VideoPreparedListener {

    private var layoutManager: StaggeredGridLayoutManager? = null
    private var channelsAdapter: ChannelsViewAdapter? = null
    private var clubStreamPresenter: ClubStreamPresenter? = null
    // A single decoration instance, made once with the field and added once in onCreate.
    private val decorator = SpacesItemDecoration(40, true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.channels_layout)

        // On API 23 and above the status bar gets dark icons and the border colour; older devices
        // get a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val decorView = window.decorView
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            window.statusBarColor = resources.getColor(R.color.border_color)
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            )
        }

        // Two vertical columns, and each item keeps its own height.
        layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        channelsView?.layoutManager = layoutManager
        channelsAdapter = ChannelsViewAdapter(
            this,
            channelsView,
            "",
            this,
            null
        )
        // Must come before the adapter is attached to channelsView, because setHasStableIds throws
        // once the adapter has observers.
        channelsAdapter?.setHasStableIds(true)
        channelsAdapter?.setVideoPreparedListener(this)

        channelsView?.adapter = channelsAdapter
        // Tells RecyclerView that changes to the adapter's contents do not change the view's own
        // size, so it can skip a full relayout.
        channelsView.setHasFixedSize(true)
        channelsView.addItemDecoration(decorator)

        // Every argument is fixed, so this screen always asks for the same stream. It only loads
        // from the database here and makes no API request.
        clubStreamPresenter = ClubStreamPresenter(this, this, "3915", 0, false, false, "recent_clubs")
        clubStreamPresenter?.loadDataFromDB()
    }

    override fun notAClubMember(status: Int) {

    }

    override fun onMomentsDataLoadedFromDB(clubStreamPostDetails: ClubStreamModel?, clubId: String) {

        // New lists are built on each call. If the model or its recentPosts is null, both lists
        // stay empty and empty lists are still passed to the adapter.
        var finalTopPostList = ArrayList<ChannelPost>()
        var finalRecentPostList = ArrayList<ChannelPost>()

        // The first six posts are shown as top posts, the rest as recent posts
        clubStreamPostDetails?.recentPosts?.forEachIndexed { i, post ->
            val p = ChannelPost()
            p.clientDate = post.clientDate
            p.dateTime = post.dateTime
            p.description = post.description
            p.id = post.id
            p.isPhoto = post.isPhoto
            p.isReadOnly = post.isReadOnly
            p.isSeen = post.isSeen
            p.isVideo = post.isVideo
            p.link = post.link
            p.location = post.location
            p.media = post.media
            p.moment = post.moment
            p.order = post.order
            p.owner = post.owner
            p.position = post.position
            p.quickReactCount = post.quickReactCount
            p.quickReactType = post.quickReactType
            p.sharedCount = post.sharedCount
            p.sharedWith = post.sharedWith
            p.totalComments = post.totalComments
            // Worked case: with 10 posts, indices 0 to 5 become 6 top posts and indices 6 to 9
            // become 4 recent posts; with 4 posts all of them are top posts.
            if (0 <= i && i < 6) {
                p.setIfTopPost(true)
                finalTopPostList.add(p)
            } else {
                p.setIfTopPost(false)
                finalRecentPostList.add(p)
            }
        }
        // Top posts are handed over before recent posts, in the same order as the split above.
        channelsAdapter?.addTopPosts(finalTopPostList)
        channelsAdapter?.addRecentPosts(finalRecentPostList)
    }

    // API results are ignored; the grid is filled only from onMomentsDataLoadedFromDB.
    override fun onMomentsAPISuccess(clubStreamPostDetails: ClubStreamModel?, clubId: String) {

    }

    override fun onMomentsAPIFailure(error: String) {

    }

    override fun onClickPhoto(
        post: ChannelPost,
        mSubClubId: String?,
        position: Int,
        clubName: String?
    ) {
        val intent = Intent(this, SinglePostViewActivity::class.java)
        // The id is sent as a string and coming_from is always featured_story, whatever the post.
        intent.putExtra("post_id", post.id.toString())
        intent.putExtra("club_id", mSubClubId)
        intent.putExtra("coming_from", "featured_story")
        intent.putExtra("position", position)
        startActivity(intent)
        // Called right after startActivity so the slide applies to this transition.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_to_left)
    }

    // No paging: requests for more channel data are ignored.
    override fun loadMoreDataForChannels(position: Int) {

    }

    override fun onVideoPrepared(position: Int, subClubId: String?) {

    }

}
