/*
 * Gson target for the profile stream reply; the page itself sits under the reply's "data" key.
 */
package com.norrelio.model.profilestream

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Reply of /stream/profile_new/.
 */
class ProfileStreamMetaData {
    @Expose
    @SerializedName("data")
    var data: ProfileStreamData? = null
}
