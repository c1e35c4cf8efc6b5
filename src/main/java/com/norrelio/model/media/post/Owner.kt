/*
 * Holds a post owner's name and enc_acc_id as mutable non-null Strings mapped by Gson.
 */
package com.norrelio.model.media.post

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Owner(
    @Expose
    @SerializedName("name")
    var name: String,
    @Expose
    @SerializedName("enc_acc_id")
    var encAccId: String
)
