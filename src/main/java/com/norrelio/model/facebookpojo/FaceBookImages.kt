package com.norrelio.model.facebookpojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One size of a Facebook photo: its image URL and its size in pixels.
 */
class FaceBookImages {
    @SerializedName("source")
    @Expose
    var source: String? = null
    @SerializedName("width")
    @Expose
    var width: Int = 0
    @SerializedName("height")
    @Expose
    var height: Int = 0
}
