/*
 * Gson-mapped model of one club entry. Each property binds to the JSON key in its SerializedName,
 * so a property can be renamed without touching parsing, but changing the key string breaks it.
 * The class has a no-arg constructor, so Gson runs the initializers, and an absent key leaves the
 * default: null for most fields, and 0 for isOrganic and the two non-null counters. Expose matters
 * only when the Gson instance excludes fields that lack it.
 */
package com.norrelio.model.engagingClubModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EngagingClubData {
    @SerializedName("is_organic")
    @Expose
    var isOrganic: Int? = 0

    @SerializedName("image_url")
    @Expose
    var imageUrl: String? = null

    @SerializedName("moment_lat")
    @Expose
    var momentLat: Double? = null

    @SerializedName("moment")
    @Expose
    var moment: String? = null

    @SerializedName("tag_id")
    @Expose
    var tagId: Int? = null

    @SerializedName("moment_description")
    @Expose
    var momentDescription: String? = null

    /**
     * This is an Int, so a JSON number beyond the Int range fails to parse instead of being
     * truncated.
     */
    @SerializedName("moment_date")
    @Expose
    var momentDate: Int? = null

    @SerializedName("tag_name")
    @Expose
    var tagName: String? = null

    @SerializedName("recent_media_url")
    @Expose
    var recentMediaUrl: String? = null

    /**
     * Key matching is case-sensitive, so the upper-case ID must stay exactly as the payload sends
     * it.
     */
    @SerializedName("ID")
    @Expose
    var id: Int? = null

    @SerializedName("total_24h_unseen_posts")
    @Expose
    var total24hUnseenPosts: Int? = null

    @SerializedName("type")
    @Expose
    var type: Int? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("modify_timestamp")
    @Expose
    var modifyTimestamp: Int? = null

    @SerializedName("moment_location_name")
    @Expose
    var momentLocationName: String? = null

    @SerializedName("moment_lng")
    @Expose
    var momentLng: Double? = null

    @SerializedName("shareable_link")
    @Expose
    var shareableLink: String? = null

    @SerializedName("members_count")
    @Expose
    var membersCount: Int? = null

    /**
     * A Double, so fractional weights survive parsing.
     */
    @SerializedName("Weightage")
    @Expose
    var weightage: Double? = null

    @SerializedName("post_count")
    @Expose
    var postCount: Int? = null

    /**
     * This is a non-null Int, so an absent key keeps 0 and readers need no null check, unlike
     * postCount.
     */
    @SerializedName("total_24h_post_count")
    @Expose
    var total24hPostCount = 0

    @SerializedName("moment_icon_id")
    @Expose
    var momentIconId: Int? = null

    @SerializedName("total_unseen_post_count")
    @Expose
    var totalUnseenPostCount = 0

    @SerializedName("recent_posters")
    @Expose
    var recentPosters: String? = null

    /**
     * Builds a debug string in which null values print as null and String fields are quoted, so a
     * missing imageUrl shows as imageUrl='null'. The id appears under the label iD.
     */
    override fun toString(): String {
        return "EngagingClubData{" +
                "isOrganic=" + isOrganic +
                ", imageUrl='" + imageUrl + '\'' +
                ", momentLat=" + momentLat +
                ", moment='" + moment + '\'' +
                ", tagId=" + tagId +
                ", momentDescription='" + momentDescription + '\'' +
                ", momentDate=" + momentDate +
                ", tagName='" + tagName + '\'' +
                ", recentMediaUrl='" + recentMediaUrl + '\'' +
                ", iD=" + id +
                ", total24hUnseenPosts=" + total24hUnseenPosts +
                ", type=" + type +
                ", name='" + name + '\'' +
                ", modifyTimestamp=" + modifyTimestamp +
                ", momentLocationName='" + momentLocationName + '\'' +
                ", momentLng=" + momentLng +
                ", shareableLink='" + shareableLink + '\'' +
                ", membersCount=" + membersCount +
                ", weightage=" + weightage +
                ", postCount=" + postCount +
                ", total24hPostCount=" + total24hPostCount +
                ", momentIconId=" + momentIconId +
                ", totalUnseenPostCount=" + totalUnseenPostCount +
                ", recentPosters='" + recentPosters + '\'' +
                '}'
    }
}
