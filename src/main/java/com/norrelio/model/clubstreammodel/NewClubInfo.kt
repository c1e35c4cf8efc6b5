/*
 * Gson model for a club's basic info: id, alias, name, description, image URL and QR code path.
 * Every field is nullable, so any missing key reads as null.
 */
package com.norrelio.model.clubstreammodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NewClubInfo {
    /**
     * clubId is Int? rather than Int, so a missing id shows as null instead of 0.
     */
    @Expose
    @SerializedName("club_id")
    var clubId: Int? = null

    @Expose
    @SerializedName("club_alias")
    var clubAlias: String? = null

    @Expose
    @SerializedName("club_name")
    var clubName: String? = null

    @Expose
    @SerializedName("club_description")
    var clubDescription: String? = null

    @Expose
    @SerializedName("image_url")
    var imageUrl: String? = null

    @Expose
    @SerializedName("qr_code_path")
    var qrCodePath: String? = null


}
