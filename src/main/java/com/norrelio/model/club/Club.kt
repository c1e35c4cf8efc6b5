/*
 * Gson model for one club entry in a list response, also usable as a list item through
 * CustomViewHolderType. Server keys map to properties by @SerializedName. Because the class has a
 * no-arg constructor, keys absent from the JSON keep the defaults declared here: 0, 0.0 or null.
 * The last five properties carry no annotations and hold client-side state alongside the server
 * data.
 */
package com.norrelio.model.club

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.util.CustomViewHolderType

class Club : CustomViewHolderType {


    /**
     * Returns viewHolderType, so a caller that reassigns that property changes the holder type
     * this item reports.
     */
    override fun getCustomViewHolderType(): Int {
        return viewHolderType
    }

    @Expose
    @SerializedName("image_url")
    var imageUrl: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("recent_posters")
    var recentPosters: String? = null

    @Expose
    @SerializedName("total_24h_unseen_posts")
    var total24hUnseenPosts = 0

    @Expose
    @SerializedName("shareable_link")
    var shareableLink: String? = null

    @Expose
    @SerializedName("post_count")
    var postCount = 0

    @Expose
    @SerializedName("modify_timestamp")
    var modifyTimestamp: Long = 0

    @Expose
    @SerializedName("type")
    var type = 0

    @Expose
    @SerializedName("moment_location_name")
    var momentLocationName: String? = null

    @Expose
    @SerializedName("total_unseen_post_count")
    var totalUnseenPostCount = 0

    @Expose
    @SerializedName("recent_media_url")
    var recentMediaUrl: String? = null

    @Expose
    @SerializedName("moment_lng")
    var momentLng = 0.0

    @Expose
    @SerializedName("moment_description")
    var momentDescription: String? = null

    /**
     * joining_date is read as Int, unlike the Long moment_date and modify_timestamp, so Gson fails
     * on a value outside Int range.
     */
    @Expose
    @SerializedName("joining_date")
    var joiningDate = 0

    @Expose
    @SerializedName("moment_date")
    var momentDate: Long = 0

    /**
     * Flags such as is_admin and is_organic arrive as integers and are kept as Int, so test them
     * numerically, not as booleans.
     */
    @Expose
    @SerializedName("is_admin")
    var isAdmin = 0

    @Expose
    @SerializedName("moment")
    var moment: String? = null

    @Expose
    @SerializedName("status_id")
    var statusId = 0

    @Expose
    @SerializedName("total_24h_post_count")
    var total24hPostCount = 0

    @Expose
    @SerializedName("ID")
    var id = 0

    @Expose
    @SerializedName("moment_lat")
    var momentLat = 0.0

    @Expose
    @SerializedName("members_count")
    var membersCount = 0

    @Expose
    @SerializedName("is_organic")
    var isOrganic = 0

    @Expose
    @SerializedName("moment_icon_id")
    var momentIconId = 0
    var hasUnseen = false
    /**
     * Starts at 3 and is the value getCustomViewHolderType reports.
     */
    var viewHolderType = 3
    var sentToApiCount = 0
    var checkSum: Long = 0
    var isSharedClubSelected = false

    override fun toString(): String {
        return "Club(imageUrl=$imageUrl, name=$name, recentPosters=$recentPosters, total24hUnseenPosts=$total24hUnseenPosts, shareableLink=$shareableLink, postCount=$postCount, momentDate=$momentDate, type=$type, momentLocationName=$momentLocationName, totalUnseenPostCount=$totalUnseenPostCount, recentMediaUrl=$recentMediaUrl, momentLng=$momentLng, momentDescription=$momentDescription, joiningDate=$joiningDate, isAdmin=$isAdmin, moment=$moment, modifyTimestamp=$modifyTimestamp, statusId=$statusId, total24hPostCount=$total24hPostCount, id=$id, momentLat=$momentLat, membersCount=$membersCount, isOrganic=$isOrganic, momentIconId=$momentIconId, hasUnseen=$hasUnseen, sentToApiCount=$sentToApiCount, checkSum=$checkSum, isSharedClubSelected=$isSharedClubSelected, viewHolderType=$viewHolderType)"
    }
}
