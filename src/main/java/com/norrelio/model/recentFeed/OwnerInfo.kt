/*
 * Gson model for one entry in a RecentFeed's owner_info list, holding name fields, alias, profile
 * link and relation, plus tags reused from the followers TagsDetail model.
 */
package com.norrelio.model.recentFeed

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.getfollowers.TagsDetail

/**
 * All properties are nullable and have no defaults, so any key missing from the JSON leaves its
 * property null and callers must check before use.
 */
data class OwnerInfo (
    @SerializedName("first_name")
    @Expose
    var firstName: String?,
    @SerializedName("display_as")
    @Expose
    var displayAs: String?,
    @SerializedName("alias")
    @Expose
    var alias: String?,
    @SerializedName("act_id")
    @Expose
    var actId: String?,
    @SerializedName("name")
    @Expose
    var name: String?,
    @SerializedName("last_name")
    @Expose
    var lastName: String?,
    @SerializedName("tags")
    @Expose
    var tags: List<TagsDetail>?,
    @SerializedName("relation")
    @Expose
    var relation: String?,
    @SerializedName("profile_url")
    @Expose
    var profileUrl: String?,
    @SerializedName("about_me")
    @Expose
    var aboutMe: String?
)
