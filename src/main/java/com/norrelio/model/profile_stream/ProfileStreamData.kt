package com.norrelio.model.profile_stream

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.post.model.Post

/**
 * One club of the old profile stream with its posts.
 */
class ProfileStreamData {
    @Expose
    @SerializedName("club_info")
    var clubInfo: ProfileClubInfo? = null

    @Expose
    @SerializedName("total_posts")
    var totalPosts: Int = 0

    @Expose
    @SerializedName("posts")
    var posts: List<Post>? = null
}
