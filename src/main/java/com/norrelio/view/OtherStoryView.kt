/*
 * Delivers another profile's story posts with clubId and date, all nullable, from the API or the
 * database, or a nullable error.
 */
package com.norrelio.view

import com.norrelio.model.post.model.Post

interface OtherStoryView {
    fun onViewMoreOtherProfileStoryAPISuccess(
            posts: List<Post>?, clubId: String?, date: String?
    )

    fun onViewMoreOtherProfileStoryAPIFailure(error: String?)

    fun onViewMoreOtherProfileStoryLoadedFromDB(
            posts: List<Post>?,
            clubId: String?,
            date: String?
    )


}
