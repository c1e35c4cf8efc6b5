package com.norrelio.model.profilestream

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.getfollowers.TagsDetail

/**
 * The person shown at the top of a profile stream. relation is the viewer's relation to them
 * ("following", "mutual", …); chat_uid is empty when they have no chat account.
 */
class ProfileDetailsData {
    @Expose
    @SerializedName("act_id")
    var accountId: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("first_name")
    var firstName: String? = null

    @Expose
    @SerializedName("last_name")
    var lastName: String? = null

    @Expose
    @SerializedName("image_url")
    var imageUrl: String? = null

    @Expose
    @SerializedName("about_me")
    var aboutMe: String? = null

    @Expose
    @SerializedName("alias")
    var alias: String? = null

    @Expose
    @SerializedName("follower_count")
    var followerCount: Int = 0

    @Expose
    @SerializedName("following_count")
    var followingCount: Int = 0

    @Expose
    @SerializedName("tags")
    var tags: List<TagsDetail> = ArrayList()

    @Expose
    @SerializedName("relation")
    var relation: String? = null

    @Expose
    @SerializedName("chat_uid")
    var chat_uid: String? = null
}
