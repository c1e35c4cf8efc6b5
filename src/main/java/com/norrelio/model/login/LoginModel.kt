/*
 * Login reply envelope: an error flag that stays false if absent, plus the nullable message
 * payload.
 */
package com.norrelio.model.login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LoginModel(
        @SerializedName("error")
        @Expose
        var error: Boolean = false,


        @SerializedName("msg")
        @Expose
        var msg: LoginModelContent? = null
)
