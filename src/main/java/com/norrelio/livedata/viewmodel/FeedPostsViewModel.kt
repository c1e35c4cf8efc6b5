/*
 * Gives the UI one FeedRepository, built from the Application when the ViewModel is created. It
 * forwards post edits, refresh and load-more calls to that repository. As an AndroidViewModel, it
 * keeps the repository across configuration changes.
 */
package com.norrelio.livedata.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.norrelio.database.entity.PostEntity
import com.norrelio.livedata.repository.FeedRepository

class FeedPostsViewModel(app:Application):AndroidViewModel(app) {
    private var feedRepository:FeedRepository

    init {
        feedRepository = FeedRepository(app)
    }

    fun insert(post: PostEntity){
        feedRepository.insert(post)
    }

    fun delete(post: PostEntity){
        feedRepository.delete(post)
    }

    fun update(post: PostEntity){
        feedRepository.update(post)
    }

    fun loadMoreData(){
        feedRepository.loadMoreFeedPosts()
    }

    fun refresh(){
        feedRepository.updateFeedPosts()
    }
}
