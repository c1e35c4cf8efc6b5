/*
 * Gson target for a paged YouTube list response whose items decode into YoutubeItem objects, with
 * page tokens and pageInfo alongside.
 */
package com.norrelio.model.youtube

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class YoutubeResponseModel {
    @Expose
    @SerializedName("kind")
    var kind: String? = null

    @Expose
    @SerializedName("etag")
    var etag: String? = null

    /**
     * Either token stays null when the response has no such page key.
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
     * Stays null, not an empty list, when the key is missing.
     */
    @Expose
    @SerializedName("items")
    var items: List<YoutubeItem>? = null
    override fun toString(): String {
        return "YoutubeResponseModel(kind=$kind, etag=$etag, nextPageToken=$nextPageToken, prevPageToken=$prevPageToken, pageInfo=$pageInfo, items=$items)"
    }
}
