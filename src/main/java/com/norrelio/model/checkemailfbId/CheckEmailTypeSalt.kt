/*
 * Gson model for the data object of that response, holding two strings, type and dsalt, each null
 * when absent.
 */
package com.norrelio.model.checkemailfbId

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CheckEmailTypeSalt {
    @Expose
    @SerializedName("type")
    var type: String? = null

    @Expose
    @SerializedName("dsalt")
    var dsalt: String? = null
    override fun toString(): String {
        return "Data(type=$type, dsalt=$dsalt)"
    }
}
