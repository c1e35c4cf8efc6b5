/*
 * Groups three video variants of a post as InstaResolution objects that Gson maps from
 * standard_resolution, low_resolution and low_bandwidth; each stays null if its key is missing.
 */
package com.norrelio.model.instagrampojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InstaVideos {

    @SerializedName("standard_resolution")
    @Expose
    var standardResolution: InstaResolution? = null
    @SerializedName("low_resolution")
    @Expose
    var lowResolution: InstaResolution? = null
    @SerializedName("low_bandwidth")
    @Expose
    var lowBandwidth: InstaResolution? = null


    override fun toString(): String {
        return "InstaVideos(standardResolution=$standardResolution, lowResolution=$lowResolution, lowBandwidth=$lowBandwidth)"
    }
}
