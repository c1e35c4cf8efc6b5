/*
 * Delivers mutable post lists with their encId from API or database, or an error.
 */
package com.norrelio.view

import com.norrelio.model.post.model.Post

interface MyRecentFullStoryView {
    fun onMyRecentFullStoryAPISuccess(postList: MutableList<Post>, encId: String)

    fun onMyRecentFullStoryAPIFailure(error: String)

    fun onMyRecentFullStoryLoadedFromDB(postList: MutableList<Post>, encId: String)
}
