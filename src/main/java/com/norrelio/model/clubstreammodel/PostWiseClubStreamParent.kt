/*
 * Gson model for the data object of the post-wise stream: "posts" parses into a PostModel with top
 * and recent lists, and "club_info" parses into a list of NewClubParent.
 */
package com.norrelio.model.clubstreammodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.newClub.NewClubParent

class PostWiseClubStreamParent {
    @SerializedName("posts")
    @Expose
    var posts: PostModel? = null
    @SerializedName("club_info")
    @Expose
    var clubInfo: List<NewClubParent>? = null

    override fun toString(): String {
        return "PostWiseClubStreamParent(posts=$posts, clubInfo=$clubInfo)"
    }

}
