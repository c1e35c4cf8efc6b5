/*
 * API results carry non-null posts, clubId and a Long date; database results allow null posts and
 * add a momentName.
 */
package com.norrelio.view

import com.norrelio.model.post.model.Post

interface ViewMoreClubStreamView {
    fun onViewMoreClubStreamAPISuccess(
            posts: List<Post>, clubId: String, date: Long
    )

    fun onViewMoreClubStreamAPIFailure(error: String)

    fun onViewMoreClubStreamLoadedFromDB(
            posts: List<Post>?,
            clubId: String,
            date: Long,
            momentName: String
    )

}
