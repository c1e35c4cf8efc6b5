/*
 * Gson fills error and msg from matching JSON keys; toString renders both.
 */
package com.norrelio.model.updatename

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MetaData {

    @SerializedName("error")
    @Expose
    var error: Boolean = false

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    override fun toString(): String {
        return "MetaData(error=$error, msg=$msg)"
    }
}
