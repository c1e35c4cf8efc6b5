/*
 * Gson model for a single club's details. Every property is nullable, so a key missing from the
 * JSON stays null rather than becoming zero or false.
 */
package com.norrelio.model.club

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ClubDetail() {
    @Expose
    @SerializedName("name")
    var name: String? = null

    /**
     * The JvmName annotations give Java the accessors getIsOrganic and setIsOrganic instead of
     * Kotlin's default isOrganic and setOrganic for an is-prefixed property.
     */
    @Expose
    @SerializedName("is_organic")
    @get:JvmName("getIsOrganic")
    @set:JvmName("setIsOrganic")
    var isOrganic: Int? = null

    @Expose
    @SerializedName("image_url")
    var imageUrl: String? = null

    /**
     * Same accessor renaming as isOrganic, giving getIsAdmin and setIsAdmin.
     */
    @Expose
    @SerializedName("is_admin")
    @get:JvmName("getIsAdmin")
    @set:JvmName("setIsAdmin")
    var isAdmin: Int? = null

    @Expose
    @SerializedName("qr_code")
    var qrCode: String? = null

    @Expose
    @SerializedName("shareable_link")
    var shareableLink: String? = null

    @Expose
    @SerializedName("can_add_member")
    var canAddMember: Boolean? = null

    @Expose
    @SerializedName("type")
    var type: Int? = null

    @Expose
    @SerializedName("members_count")
    var membersCount: Int? = null

    @Expose
    @SerializedName("post_count")
    var postCount: Int? = null

    override fun toString(): String {
        return "ClubDetail(name=$name, isOrganic=$isOrganic, imageUrl=$imageUrl, isAdmin=$isAdmin, qrCode=$qrCode, shareableLink=$shareableLink, canAddMember=$canAddMember, type=$type, membersCount=$membersCount, postCount=$postCount)"
    }
}
