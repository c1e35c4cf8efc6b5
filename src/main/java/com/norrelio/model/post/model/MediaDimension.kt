package com.norrelio.model.post.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Pixel size of a media item. Both default to 0, so Java can create an empty one.
 */
data class MediaDimension(
    @Expose
    @SerializedName("height")
    var height: Int = 0,
    @Expose
    @SerializedName("width")
    var width: Int = 0
)
