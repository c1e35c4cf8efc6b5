/*
 * Gson target for a search response, shaped like YoutubeResponseModel but with items decoded as
 * YoutubeSearchItem.
 */
package com.norrelio.model.youtube

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class YoutubeSearchModel {
    @Expose
    @SerializedName("kind")
    var kind: String? = null

    @Expose
    @SerializedName("etag")
    var etag: String? = null

    /**
     * Page tokens stay null when the response lacks them.
     */
    @Expose
    @SerializedName("nextPageToken")
    var nextPageToken: String? = null

    @Expose
    @SerializedName("prevPageToken")
    var prevPageToken: String? = null

    @Expose
    @SerializedName("pageInfo")
    var pageInfo: YoutubePageInfo? = null

    /**
     * Null, not empty, when the key is absent.
     */
    @Expose
    @SerializedName("items")
    var items: List<YoutubeSearchItem>? = null
    override fun toString(): String {
        return "YoutubeResponseModel(kind=$kind, etag=$etag, nextPageToken=$nextPageToken, prevPageToken=$prevPageToken, pageInfo=$pageInfo, items=$items)"
    }
}
