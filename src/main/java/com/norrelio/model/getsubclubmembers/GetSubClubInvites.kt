package com.norrelio.model.getsubclubmembers

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A contact invited to a club who is not an app user yet.
 */
class GetSubClubInvites {
    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("number")
    @Expose
    var number: String? = null

    @SerializedName("invitee_email_id")
    @Expose
    var inviteeEmailId: String? = null
}
