package com.norrelio.model.checkemailfbId

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The "meta" part of the check-email reply; 202 means the address is known.
 */
class CheckEmaILFbIdMeta {
    @Expose
    @SerializedName("status")
    var status: Int = 0
}
