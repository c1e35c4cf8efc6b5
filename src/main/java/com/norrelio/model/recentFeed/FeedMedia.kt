package com.norrelio.model.recentFeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The media of a feed post. type is a MediaType value (2 photo, 4 video, 6 YouTube).
 */
class FeedMedia {
    @SerializedName("url")
    @Expose
    var url: String? = null

    @SerializedName("type")
    @Expose
    var type: Int? = null

    @SerializedName("thumb_url")
    @Expose
    var thumbUrl: String? = null

    @SerializedName("width")
    @Expose
    var width: Int = 0

    @SerializedName("height")
    @Expose
    var height: Int = 0
}
