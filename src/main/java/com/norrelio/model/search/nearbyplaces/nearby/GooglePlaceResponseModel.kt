/*
 * Gson target for a Places nearby-search reply, keeping only the list of places found.
 */
package com.norrelio.model.search.nearbyplaces.nearby

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A Places nearby-search reply.
 */
class GooglePlaceResponseModel {
    /**
     * Stays null when the reply has no "results" key.
     */
    @Expose
    @SerializedName("results")
    var results: List<Result>? = null
}
