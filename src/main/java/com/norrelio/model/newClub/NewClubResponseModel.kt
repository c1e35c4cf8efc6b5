/*
 * Wraps a Gson-parsed response that holds a list of club entries under data and a Meta object
 * under meta.
 */
package com.norrelio.model.newClub

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NewClubResponseModel(
        @SerializedName("data") @Expose var data: List<NewClubParent>? = null,
        @SerializedName("meta") @Expose var meta: Meta? = null
)
