/*
 * Gson maps a response envelope onto this class: an error flag, an optional msg text and a data
 * object parsed as QrCodeData.
 */
package com.norrelio.model.qrcode

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class QrCodeBaseModel {
    /**
     * Stays false when the response has no "error" key.
     */
    @SerializedName("error")
    @Expose
    var isError = false
    @SerializedName("data")
    @Expose
    var data: QrCodeData? = null
    @SerializedName("msg")
    @Expose
    var message: String? = null
    override fun toString(): String {
        return "QrCodeBaseModel(isError=$isError, data=$data, message=$message)"
    }
}
