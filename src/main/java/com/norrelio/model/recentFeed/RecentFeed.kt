/*
 * Gson model for one feed post, gathering location, clubs, media, owner list, comment and reaction
 * counts and an external id into a single record.
 */
package com.norrelio.model.recentFeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.post.model.Location

/**
 * The counts, flags and dateTime are non-null numbers rather than nullable ones; youtubeId is
 * filled from the JSON key external_id.
 */
data class RecentFeed (
    @SerializedName("location")
    @Expose
    var location: Location?,
    @SerializedName("club")
    @Expose
    var club: List<FeedClub>?,
    @SerializedName("link")
    @Expose
    var link: String?,
    @SerializedName("date_time")
    @Expose
    var dateTime: Long,
    @SerializedName("description")
    @Expose
    var description: String?,
    @SerializedName("media")
    @Expose
    var media: FeedMedia?,
    @SerializedName("total_comments")
    @Expose
    var totalComments: Int,
    @SerializedName("seen")
    @Expose
    var seen: Int,
    @SerializedName("quick_react_type")
    @Expose
    var quickReactType: Int,
    @SerializedName("quick_react_count")
    @Expose
    var quickReactCount: Int,
    @SerializedName("id")
    @Expose
    var id: Int,
    @SerializedName("owner_info")
    @Expose
    var ownerInfo: List<OwnerInfo>?,
    @SerializedName("is_photo")
    @Expose
    var isPhoto: Int,
    @SerializedName("is_video")
    @Expose
    var isVideo: Int,
    @SerializedName("external_id")
    @Expose
    var youtubeId: String?
) {
    /**
     * This no-argument constructor passes null to every nullable property and 0 to every number,
     * so when Gson builds through it, any key missing from the JSON keeps those values.
     */
    constructor() : this(null, null, null, 0L, null, null, 0, 0, 0, 0, 0, null, 0, 0, null)
}
