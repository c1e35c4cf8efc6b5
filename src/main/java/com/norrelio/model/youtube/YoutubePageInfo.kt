/*
 * Gson target for a pageInfo block. Both counts are nullable Ints, so an absent key leaves null
 * rather than 0.
 */
package com.norrelio.model.youtube

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class YoutubePageInfo {
    @Expose
    @SerializedName("totalResults")
    var totalResults: Int? = null

    @Expose
    @SerializedName("resultsPerPage")
    var resultsPerPage: Int? = null
    override fun toString(): String {
        return "YoutubePageInfo(totalResults=$totalResults, resultsPerPage=$resultsPerPage)"
    }
}
