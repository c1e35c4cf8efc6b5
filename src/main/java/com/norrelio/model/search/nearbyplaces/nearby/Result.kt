/*
 * Gson target for one nearby place: its id, its name and the coordinates nested under
 * geometry.location, following the reply's nesting.
 */
package com.norrelio.model.search.nearbyplaces.nearby

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One place of a Places nearby-search reply.
 */
class Result {
    @Expose
    @SerializedName("place_id")
    var placeId: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("geometry")
    var geometry: Geometry? = null

    /**
     * location stays null when the place has no "location" object.
     */
    class Geometry {
        @Expose
        @SerializedName("location")
        var location: LatLng? = null
    }

    /**
     * A missing lat or lng key reads as 0.0, not null.
     */
    class LatLng {
        @Expose
        @SerializedName("lat")
        var lat: Double = 0.0

        @Expose
        @SerializedName("lng")
        var lng: Double = 0.0
    }
}
