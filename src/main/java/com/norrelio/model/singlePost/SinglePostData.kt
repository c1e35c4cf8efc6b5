package com.norrelio.model.singlePost

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.recentFeed.RecentFeed

/**
 * Reply of /post_reaction/post_details_new/: the post, as a one-entry list.
 */
class SinglePostData {
    @Expose
    @SerializedName("data")
    var data: List<RecentFeed>? = null
}
