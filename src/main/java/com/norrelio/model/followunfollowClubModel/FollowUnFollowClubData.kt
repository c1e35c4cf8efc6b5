/*
 * Gson maps the JSON keys follower_count and id onto two Int fields, which stay 0 when a key is
 * absent.
 */
package com.norrelio.model.followunfollowClubModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FollowUnFollowClubData {
    @SerializedName("follower_count")
    @Expose
    var followerCount: Int = 0

    @SerializedName("id")
    @Expose
    var id: Int = 0

    override fun toString(): String {
        return "FollowUnFollowClubData(followerCount=$followerCount, id=$id)"
    }
}
