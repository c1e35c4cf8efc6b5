/*
 * Response envelope that pairs AddInviteesData under data with a Meta status block, and either one
 * may be null.
 */
package com.norrelio.model.newClub

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddInviteesSuccess {
    @SerializedName("data")
    @Expose
    var data: AddInviteesData? = null

    @SerializedName("meta")
    @Expose
    var meta: Meta? = null

    override fun toString(): String {
        return "AddInviteesSuccess(data=$data, meta=$meta)"
    }
}
