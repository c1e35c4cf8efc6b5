/*
 * Gson maps the account id, error flag, message and picture URLs of a profile update onto these
 * fields.
 */
package com.norrelio.model.updateprofile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateProfileData  {

    @SerializedName("account_id")
    @Expose
    var accountId: String? = null

    @SerializedName("error")
    @Expose
    var errorCode : Boolean = false

    @SerializedName("msg")
    @Expose
    var message: String? = null

    @SerializedName("profile_pic_url")
    @Expose
    var profilePicture: String? = null

    @SerializedName("thumb_url")
    @Expose
    var thumbPicture: String? = null

}
