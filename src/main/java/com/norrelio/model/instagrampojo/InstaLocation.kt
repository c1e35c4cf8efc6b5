package com.norrelio.model.instagrampojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Where an Instagram post was made; either coordinate is null when absent.
 */
class InstaLocation {
    @SerializedName("latitude")
    @Expose
    var latitude: Double? = null

    @SerializedName("longitude")
    @Expose
    var longitude: Double? = null
}
