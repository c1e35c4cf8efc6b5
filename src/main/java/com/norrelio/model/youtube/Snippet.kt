package com.norrelio.model.youtube

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The "snippet" of a video; only its thumbnails are read.
 */
class Snippet {
    @Expose
    @SerializedName("thumbnails")
    var thumbnails: YoutubeThumbnails? = null
}
