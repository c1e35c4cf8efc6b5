/*
 * Top-level response wrapper that Gson fills with meta and a list of EngagingClubData from the
 * meta and data keys. Its toString prints data before meta.
 */
package com.norrelio.model.engagingClubModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EngagingClubMetaData {
    @SerializedName("meta")
    @Expose
    var meta: EngagingClubMeta? = null

    @SerializedName("data")
    @Expose
    var data: List<EngagingClubData>? = null
    override fun toString(): String {
        return ("EngagingClubMetaData{" +
                "data=" + data +
                ", meta=" + meta +
                '}')
    }
}
