package com.norrelio.model.club

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A club member who is not an app user (an invited contact).
 */
class NonNorrelio(
    @Expose
    @SerializedName("name")
    var name: String? = null,
    @Expose
    @SerializedName("id")
    var id: String? = null,
    @Expose
    @SerializedName("email")
    var email: String? = null,
    @Expose
    @SerializedName("phone")
    var phone: String? = null,
    var isNonNorrelio: Boolean = true
)
