/*
 * API success has non-null posts, database loads allow null posts; both carry clubId.
 */
package com.norrelio.view

import com.norrelio.model.post.model.Post

interface ViewMoreProfileStoryView {

    fun onViewMoreProfileStoryAPISuccess(posts: List<Post>,clubId:String)

    fun onViewMoreProfileStoryAPIFailure(error: String)

    fun onViewMoreProfileStoryLoadedFromDB(posts: List<Post>?, clubId: String)
}
