/*
 * Gson model that splits a feed into the JSON "top" and "recent" arrays, each parsed as RecentFeed
 * items.
 */
package com.norrelio.model.clubstreammodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.recentFeed.RecentFeed

class PostModel {
    @SerializedName("top")
    @Expose
    var topPosts: List<RecentFeed>? = null
    @SerializedName("recent")
    @Expose
    var recentPosts: List<RecentFeed>? = null
}
