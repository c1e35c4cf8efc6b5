/*
 * Gson model for a feed post reply: a meta status block and a list of recent feed items, both
 * nullable.
 */
package com.norrelio.presenter

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.newClub.Meta
import com.norrelio.model.recentFeed.RecentFeed

class FeedPostResponseModel {
    @SerializedName("meta")
    @Expose
    var meta: Meta? = null

    @SerializedName("data")
    @Expose
    var data: List<RecentFeed>? = null
}
