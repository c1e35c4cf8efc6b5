/*
 * Holds the "data" and "meta" parts of a JSON object, each mapped by Gson to its own type.
 */
package com.norrelio.model.updateClubImageAndQRcodeModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ClubUpdatedMetaData {
    @SerializedName("data")
    @Expose
    var data: ClubUpdatedData? = null

    @SerializedName("meta")
    @Expose
    var meta: ClubUpdatedMeta? = null
}
