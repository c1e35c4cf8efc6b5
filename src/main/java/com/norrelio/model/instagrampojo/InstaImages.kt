/*
 * Groups three image sizes of a post, each an InstaResolution that Gson reads from thumbnail,
 * low_resolution and standard_resolution; any absent size stays null.
 */
package com.norrelio.model.instagrampojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InstaImages {

    @SerializedName("thumbnail")
    @Expose
    var thumbnail: InstaResolution? = null
    @SerializedName("low_resolution")
    @Expose
    var lowResolution: InstaResolution? = null
    @SerializedName("standard_resolution")
    @Expose
    var standardResolution: InstaResolution? = null

    override fun toString(): String {
        return "InstaImages(thumbnail=$thumbnail, lowResolution=$lowResolution, standardResolution=$standardResolution)"
    }
}
