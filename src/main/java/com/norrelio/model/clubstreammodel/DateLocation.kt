/*
 * Gson fills this from the "name", "lat" and "lng" keys. A reply without coordinates leaves lat
 * and lng at 0.0.
 */
package com.norrelio.model.clubstreammodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Where a club date (moment) took place.
 */
class DateLocation {
    @Expose
    @SerializedName("name")
    var name: String? = null
    @Expose
    @SerializedName("lat")
    var lat: Double = 0.0
    @Expose
    @SerializedName("lng")
    var lng: Double = 0.0
}
