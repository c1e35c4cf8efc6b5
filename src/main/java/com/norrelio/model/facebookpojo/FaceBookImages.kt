package com.norrelio.model.facebookpojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One size of a Facebook photo; only its image URL is read.
 */
class FaceBookImages {
    @SerializedName("source")
    @Expose
    var source: String? = null
}
