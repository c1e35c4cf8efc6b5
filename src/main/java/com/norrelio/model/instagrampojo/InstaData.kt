/*
 * Models one media entry of an Instagram feed response for Gson, which fills each property from
 * the JSON key named in its @SerializedName. Every property is nullable and defaults to null, so a
 * key missing from the payload leaves its field null and callers must check before use. @Expose
 * only matters if the Gson instance excludes fields without it.
 */
package com.norrelio.model.instagrampojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InstaData {

    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("user")
    @Expose
    var user: InstaUser? = null
    @SerializedName("images")
    @Expose
    var images: InstaImages? = null
    /**
     * Kept as the raw JSON string; no parsing into a number or date happens here.
     */
    @SerializedName("created_time")
    @Expose
    var createdTime: String? = null
    @SerializedName("caption")
    @Expose
    var caption: InstaCaption? = null
    @SerializedName("user_has_liked")
    @Expose
    var userHasLiked: Boolean? = null
    @SerializedName("tags")
    @Expose
    var tags: List<String>? = null
    @SerializedName("filter")
    @Expose
    var filter: String? = null
    @SerializedName("type")
    @Expose
    var type: String? = null
    @SerializedName("link")
    @Expose
    var link: String? = null

    @SerializedName("location")
    @Expose
    var location: InstaLocation? = null

    @SerializedName("videos")
    @Expose
    var videos: InstaVideos? = null
    @SerializedName("carousel_media")
    @Expose
    var carouselMedia: List<InstaCarouselMedia>? = null

    override fun toString(): String {
        return "InstaData(id=$id, user=$user, images=$images, createdTime=$createdTime, caption=$caption, userHasLiked=$userHasLiked, tags=$tags, filter=$filter, type=$type, link=$link, location=$location, carouselMedia=$carouselMedia)"
    }
}
