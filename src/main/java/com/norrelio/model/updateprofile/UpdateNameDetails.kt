/*
 * Gson fills this wrapper from the keys data and meta; data becomes MetaData's error flag and
 * message.
 */
package com.norrelio.model.updateprofile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.post.model.Meta
import com.norrelio.model.updatename.MetaData

class UpdateNameDetails {

    @SerializedName("data")
    @Expose
    var data: MetaData? = null

    @SerializedName("meta")
    @Expose
    var meta: Meta? = null
}
