/*
 * Gson fills one club member entry from the keys named in each annotation. toString prints all
 * seven parsed fields for logging.
 */
package com.norrelio.model.getsubclubmembers

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetSubClubMember{

    @SerializedName("full_name")
    @Expose
    var fullName: String? = null

    @SerializedName("member_account_id")
    @Expose
    var memberAccountId: String? = null

    @SerializedName("relation")
    @Expose
    var relation: String? = null

    /**
     * Kept as the raw string from the response; nothing here parses it as a date.
     */
    @SerializedName("member_since")
    @Expose
    var memberSince: String? = null

    @SerializedName("username")
    @Expose
    var username: String? = null

    /**
     * A numeric field, not a Boolean; it stays 0 when the key is missing.
     */
    @SerializedName("is_admin")
    @Expose
    var isAdmin: Int=0

    @SerializedName("photo_url")
    @Expose
    var photoUrl: String? = null

    override fun toString(): String {
        return "GetSubClubMember(fullName=$fullName, memberAccountId=$memberAccountId, relation=$relation, memberSince=$memberSince, username=$username, isAdmin=$isAdmin, photoUrl=$photoUrl)"
    }


}
