/*
 * One carousel item read by Gson: a type string and optional video and image sets, null when
 * absent.
 */
package com.norrelio.model.instagrampojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InstaCarouselMedia {

    @SerializedName("type")
    @Expose
    var type: String? = null
    @SerializedName("videos")
    @Expose
    var videos: InstaVideos? = null
    @SerializedName("images")
    @Expose
    var images: InstaImages? = null

}
