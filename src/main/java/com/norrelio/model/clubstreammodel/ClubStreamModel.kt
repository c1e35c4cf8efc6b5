/*
 * Plain holder, with no Gson annotations, that gathers recent posts, top posts and club info for
 * one stream.
 */
package com.norrelio.model.clubstreammodel

import com.norrelio.model.newClub.NewClubParent
import com.norrelio.model.post.model.Post

class ClubStreamModel {
    var recentPosts: List<Post>? = null
    var topPosts: List<Post>? = null
    var clubInfo: List<NewClubParent>? = null

    /**
     * topPosts is left out of this string.
     */
    override fun toString(): String {
        return "ClubStreamModel(clubInfo=$clubInfo, recentPosts=$recentPosts)"
    }
}
