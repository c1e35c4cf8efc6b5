/*
 * Gson-mapped record for one nearby public club, reading snake_case JSON keys into Kotlin fields.
 * It also reports a fixed view-holder type through CustomViewHolderType.
 */
package com.norrelio.model.publicclubaroundme

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.post.model.MediaDimension
import com.norrelio.util.CustomViewHolderType

/**
 * Every constructor parameter has a default, so Kotlin also emits a no-argument constructor; when
 * Gson uses it, absent JSON keys keep these defaults.
 */
data class PublicClubAroundMeData(
    @field:Expose
    @field:SerializedName("priority")
    var priority: Int = 0,

    @field:Expose
    @field:SerializedName("club_id")
    var clubId: Int = 0,

    @field:Expose
    @field:SerializedName("name")
    var name: String = "",

    @field:Expose
    @field:SerializedName("banner_media_id")
    var bannerMediaId: String? = null,

    @field:Expose
    @field:SerializedName("cover_media_id")
    var coverMediaId: String? = null,

    @field:Expose
    @field:SerializedName("post_count")
    var postCount: Int = 0,

    @field:Expose
    @field:SerializedName("type")
    var type: Int = 0,

    @field:Expose
    @field:SerializedName("modify_timestamp")
    var modifyTimestamp: Long = 0,

    @field:Expose
    @field:SerializedName("description")
    var description: String? = null,

    @field:Expose
    @field:SerializedName("cover_media_url")
    var coverMediaUrl: String? = null,

    @field:Expose
    @field:SerializedName("image_url")
    var imageUrl: String? = null,

    @field:Expose
    @field:SerializedName("banner_media_url")
    var bannerMediaUrl: String? = null,

    @field:Expose
    @field:SerializedName("banner_media_dimension")
    var bannerMediaDimension: MediaDimension? = null,

    @field:Expose
    @field:SerializedName("cover_media_dimension")
    var coverMediaDimension: MediaDimension? = null,

    @field:Expose
    @field:SerializedName("is_live")
    var isLive: Boolean = false,

    @field:Expose
    @field:SerializedName("can_post")
    var canPost: Boolean = false

) : CustomViewHolderType {

    // viewHolder type
    var viewHolderType = 0

    // Runs on every construction, so each instance starts at 16. viewHolderType sits in the class
    // body, so equals, hashCode, copy and toString ignore it, and a copy gets 16 again.
    init {
        viewHolderType = 16
    }

    // Returns the mutable field, so a later assignment changes what is reported.
    override fun getCustomViewHolderType(): Int {
        return viewHolderType
    }
}
