/*
 * Gson model for a response with a meta object and a data object; a key missing from the JSON
 * leaves its property null.
 */
package com.norrelio.model.checkemailfbId

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CheckEmailFbIdMataData {
    @Expose
    @SerializedName("data")
    var data: CheckEmailTypeSalt? = null

    @Expose
    @SerializedName("meta")
    var meta: CheckEmaILFbIdMeta? = null
    override fun toString(): String {
        return "Example(meta=$meta, data=$data)"
    }
}
