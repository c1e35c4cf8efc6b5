package com.norrelio.model.recentFeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Holds two nullable RecentFeed lists, read from the JSON keys recent and top.
 */
class TopRecentModel (
    @SerializedName("recent")
    @Expose
    var recent: List<RecentFeed>?,
    @SerializedName("top")
    @Expose
    var top: List<RecentFeed>?
)
