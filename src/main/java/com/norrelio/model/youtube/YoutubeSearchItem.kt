/*
 * One search result as Gson decodes it, combining nested id, snippet, contentDetails and status
 * objects, and reporting a fixed view-holder type through CustomViewHolderType.
 */
package com.norrelio.model.youtube

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.util.CustomViewHolderType

class YoutubeSearchItem : CustomViewHolderType {
    @Expose
    @SerializedName("kind")
    var kind: String? = null

    @Expose
    @SerializedName("etag")
    var etag: String? = null

    @Expose
    @SerializedName("id")
    var id: YoutubeVideoId? = null

    @Expose
    @SerializedName("snippet")
    var snippet: Snippet? = null

    @Expose
    @SerializedName("contentDetails")
    var contentDetails: YoutubeContentDetails? = null

    @Expose
    @SerializedName("status")
    var status: YoutubeVideoStatus? = null
    override fun toString(): String {
        return "YoutubeSearchItem(kind=$kind, etag=$etag, id=$id, snippet=$snippet, contentDetails=$contentDetails, status=$status)"
    }

    /**
     * Unlike CustomHeaderModel, the type is hard-coded, so every search item returns 27 and no
     * instance can change it.
     */
    override fun getCustomViewHolderType(): Int {
        return 27
    }

}
