/*
 * Gson fills the data and meta keys into nullable fields, which stay null when the JSON lacks
 * them.
 */
package com.norrelio.model.followunfollowClubModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FollowUnFollowClubResponse {
    @SerializedName("data")
    @Expose
    var data: FollowUnFollowClubData? = null

    @SerializedName("meta")
    @Expose
    var meta: FollowUnFollowClubMetaData? = null
}
