/*
 * Gson fills the club summary block of the sub-club members response. Counts and flags are Int
 * fields with a default of 0, while text fields stay null when their keys are missing.
 */
package com.norrelio.model.getsubclubmembers

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetClubInfoDetails{
    @SerializedName("club_id")
    @Expose
    var clubId: Int? = null

    @SerializedName("club_name")
    @Expose
    var clubName: String? = null

    @SerializedName("club_alias")
    @Expose
    var clubAlias: String? = null

    @SerializedName("club_description")
    @Expose
    var clubDescription: String? = null

    @SerializedName("image_url")
    @Expose
    var imageUrl: String? = null

    /**
     * Counts default to 0 rather than null, so a missing count cannot be told apart from an empty
     * club.
     */
    @SerializedName("club_members_count")
    @Expose
    var clubMembersCount: Int = 0

    @SerializedName("post_count")
    @Expose
    var postCount: Int = 0

    @SerializedName("club_follower_count")
    @Expose
    var clubFollowerCount: Int = 0

    @SerializedName("category_name")
    @Expose
    var categoryName: String? = null

    @SerializedName("sub_category_name")
    @Expose
    var subCategoryName: String? = null

    /**
     * These three are read as JSON numbers, not booleans; each keeps 0 when its key is absent.
     */
    @SerializedName("is_admin")
    @Expose
    var isAdmin: Int = 0

    @SerializedName("is_member")
    @Expose
    var isMember: Int = 0

    @SerializedName("is_following")
    @Expose
    var isFollowing: Int = 0

    /**
     * Read from the qr_code_path key; toString leaves this field out.
     */
    @SerializedName("qr_code_path")
    @Expose
    var qrCode: String? = null

    @SerializedName("type")
    @Expose
    var type: Int=0

    /**
     * Prints every parsed field except qrCode.
     */
    override fun toString(): String {
        return "GetClubInfoDetails(clubId=$clubId, clubName=$clubName, clubAlias=$clubAlias, clubDescription=$clubDescription, imageUrl=$imageUrl, clubMembersCount=$clubMembersCount, postCount=$postCount, clubFollowerCount=$clubFollowerCount, categoryName=$categoryName, subCategoryName=$subCategoryName, isAdmin=$isAdmin, isMember=$isMember, isFollowing=$isFollowing, type=$type)"
    }


}
