/*
 * Top-level Gson response wrapper: data holds the recent and top post lists, and meta holds a
 * MetaUtil.
 */
package com.norrelio.model.recentFeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.clubcategory.MetaUtil

class RecentFeedMetaData (
    @SerializedName("data")
    @Expose
    var data: TopRecentModel?,
    @SerializedName("meta")
    @Expose
    var meta: MetaUtil?
)
