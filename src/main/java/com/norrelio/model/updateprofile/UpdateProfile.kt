/*
 * Gson fills this response wrapper from the keys data and meta; data holds UpdateProfileData, meta
 * a BaseMeta.
 */
package com.norrelio.model.updateprofile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.block_user.BaseMeta

class UpdateProfile {

    @SerializedName("data")
    @Expose
    var data: UpdateProfileData? = null

    @SerializedName("meta")
    @Expose
    var meta: BaseMeta? = null

}
