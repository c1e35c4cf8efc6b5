/*
 * Delivers feed posts with source and more-data flags, a refreshed list, or a nullable error.
 */
package com.norrelio.view

import com.norrelio.model.post.model.Post

interface FeedPostView {

    fun onRecentFeedAPISuccess(feedItems: List<Post>, isLoadedFromDB: Boolean,isMoreDataLoaded : Boolean)

    fun onRecentFeedAPIFailure(msg: String?)

    fun onRecentFeedRefreshed(feedItems: List<Post>)
}
