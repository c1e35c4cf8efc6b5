/*
 * Gson target for a video's "high" thumbnail: its URL and its pixel size.
 */
package com.norrelio.model.youtube

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The "high" thumbnail of a video.
 */
class HighSize {
    @Expose
    @SerializedName("url")
    var url: String? = null

    /**
     * Width and height are nullable, so an absent key stays null rather than 0.
     */
    @Expose
    @SerializedName("width")
    var width: Int? = null

    @Expose
    @SerializedName("height")
    var height: Int? = null
}
