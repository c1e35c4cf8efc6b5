/*
 * Gson model for a sub-club member response. It holds the status fields error, msg and error_msg,
 * the member list in result, the club name, photo and QR details, and a nonNorrelio list. The two
 * list properties start as empty lists, so an absent key leaves them empty rather than null.
 * isError and isHasQRCode expose the two boolean flags under is-style names, next to the generated
 * getError and getHasQRCode.
 */
package com.norrelio.model.club

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubClubMember {
    @Expose
    @SerializedName("error")
    var error = false

    @Expose
    @SerializedName("msg")
    var msg: String? = null

    @Expose
    @SerializedName("error_msg")
    var error_msg: String? = null

    @Expose
    @SerializedName("result")
    var result: ArrayList<SubClubMemberList> = ArrayList()

    @Expose
    @SerializedName("is_admin")
    var isAdmin = 0

    @Expose
    @SerializedName("clubname")
    var clubname: String? = null

    @Expose
    @SerializedName("photo_id")
    var photoId: String? = null

    @Expose
    @SerializedName("count")
    var count = 0

    @Expose
    @SerializedName("image_url")
    var image_url: String? = null

    @Expose
    @SerializedName("sub_club_name_update_status")
    var sub_club_name_update_status = 0

    @Expose
    @SerializedName("sub_club_photo_update_status")
    var sub_club_photo_update_status = 0

    /**
     * localImagePath and latestUpdatedClubName use camelCase JSON keys, unlike the snake_case keys
     * above.
     */
    @Expose
    @SerializedName("localImagePath")
    var localImagePath: String? = null

    @Expose
    @SerializedName("latestUpdatedClubName")
    var latestUpdatedClubName: String? = null

    @Expose
    @SerializedName("hasQRCode")
    var hasQRCode = false

    @Expose
    @SerializedName("nonNorrelio")
    var nonNorrelio: List<NonNorrelio> = ArrayList()
    var clubType: String? = null

    fun isError(): Boolean {
        return error
    }

    fun isHasQRCode(): Boolean {
        return hasQRCode
    }

    override fun toString(): String {
        return "GetSubClubMember(error=$error, msg=$msg, error_msg=$error_msg, result=$result, isAdmin=$isAdmin, clubname=$clubname, photoId=$photoId, count=$count, image_url=$image_url, sub_club_name_update_status=$sub_club_name_update_status, sub_club_photo_update_status=$sub_club_photo_update_status, localImagePath=$localImagePath, latestUpdatedClubName=$latestUpdatedClubName, hasQRCode=$hasQRCode, nonNorrelio=$nonNorrelio, clubType=$clubType)"
    }
}
