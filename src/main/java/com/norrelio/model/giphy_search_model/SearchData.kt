/*
 * Gson builds the nesting data, then GifData, then Images, then Rendition, with pagination
 * alongside. Every nested property starts as a fresh empty object or list. When a key is absent,
 * the chain therefore stays non-null, and only the Rendition strings can be null.
 */
package com.norrelio.model.giphy_search_model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A page of a Giphy search reply: data[].images and pagination.total_count.
 */
class SearchData {
    @Expose
    @SerializedName("data")
    var data: List<GifData> = ArrayList()

    @Expose
    @SerializedName("pagination")
    var pagination: Pagination = Pagination()

    class GifData {
        @Expose
        @SerializedName("images")
        var images: Images = Images()
    }

    class Images {
        @Expose
        @SerializedName("fixed_width")
        var fixedWidth: Rendition = Rendition()

        @Expose
        @SerializedName("fixed_height_downsampled")
        var fixedHeightDownsampled: Rendition = Rendition()

        @Expose
        @SerializedName("original")
        var original: Rendition = Rendition()

        @Expose
        @SerializedName("original_still")
        var originalStill: Rendition = Rendition()
    }

    /**
     * One rendition of a GIF; width, height and size are strings in Giphy replies.
     */
    class Rendition {
        @Expose
        @SerializedName("url")
        var url: String? = null

        @Expose
        @SerializedName("mp4")
        var mp4: String? = null

        @Expose
        @SerializedName("width")
        var width: String? = null

        @Expose
        @SerializedName("height")
        var height: String? = null

        @Expose
        @SerializedName("size")
        var size: String? = null
    }

    /**
     * A Long, so counts above the int range still parse. It is the total across all pages, not
     * data.size.
     */
    class Pagination {
        @Expose
        @SerializedName("total_count")
        var totalCount: Long = 0
    }
}
