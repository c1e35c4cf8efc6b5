package com.norrelio.model.updateClubImageAndQRcodeModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The "meta" part of the club photo update reply; 200 means success.
 */
class ClubUpdatedMeta {
    @SerializedName("status")
    @Expose
    var status: Int? = null
}
