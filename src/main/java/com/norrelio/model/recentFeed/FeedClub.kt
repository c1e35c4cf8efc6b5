/*
 * Gson model for one club in a RecentFeed's club list, with each property read from the JSON key
 * in its SerializedName.
 */
package com.norrelio.model.recentFeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FeedClub (
    @SerializedName("club_name")
    @Expose
    var clubName: String?,
    @SerializedName("read_only")
    @Expose
    var readOnly: Int,
    @SerializedName("club_id")
    @Expose
    var clubId: Int,
    @SerializedName("club_type")
    @Expose
    var clubType: Int
)
