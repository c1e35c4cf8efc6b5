/*
 * Acts as the feed's data layer, with two paths. Local PostEntity changes go straight to the Room
 * PostDao. Refresh and load-more requests are handed to a FeedPostPresenter, which answers through
 * the FeedPostView callbacks this class implements.
 */
package com.norrelio.livedata.repository

import android.content.Context
import com.norrelio.database.dao.PostDao
import com.norrelio.database.entity.PostEntity
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.post.model.Post
import com.norrelio.presenter.FeedPostPresenter
import com.norrelio.view.FeedPostView

class FeedRepository(private val context: Context):FeedPostView {

    /**
     * The first access to NorrelioAppDatabaseManager builds the Room database, so constructing this
     * repository opens it.
     */
    private var postDao: PostDao = NorrelioAppDatabaseManager.db.postDao()
    /**
     * Passing this repository as the presenter's view means the presenter's results come back
     * through the overrides below.
     */
    private var presenter = FeedPostPresenter(context,this)

    fun insert(post: PostEntity){
        postDao.insert(post)
    }

    fun delete(post: PostEntity){
        // Only postId reaches the DAO here, while insert and update hand over the whole entity.
        postDao.deletePost(post.postId)
    }

    fun update(post:PostEntity){
        postDao.update(post)
    }

    fun updateFeedPosts(){
        presenter.refresh()
    }

    fun loadMoreFeedPosts(){
        presenter.loadMoreData()
    }

    override fun onRecentFeedAPISuccess(
        feedItems: List<Post>,
        isLoadedFromDB: Boolean,
        isMoreDataLoaded: Boolean
    ) {
    }

    override fun onRecentFeedAPIFailure(msg: String?) {
    }

    override fun onRecentFeedRefreshed(feedItems: List<Post>) {
    }

}
