/*
 * Delivers nullable mutable post lists with encId from API or database, or a nullable error.
 */
package com.norrelio.view

import com.norrelio.model.post.model.Post

interface RecentPeopleFullStoryView {

    fun onRecentPeopleFullStoryAPISuccess(postList : MutableList<Post>?, encId : String?)

    fun onRecentPeopleFullStoryAPIFailure(error: String?)

    fun onRecentPeopleFullStoryLoadedFromDB(postList: MutableList<Post>?, encId: String?)

    /**
     * Overload of the database callback that also carries a position.
     */
    fun onRecentPeopleFullStoryLoadedFromDB(postList: MutableList<Post>?, encId: String?, position: Int)
}
