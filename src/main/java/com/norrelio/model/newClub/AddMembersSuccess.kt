/*
 * Envelope for an add-members response. Its toString embeds data, which prints as the default
 * object reference of AddMembersData.
 */
package com.norrelio.model.newClub

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddMembersSuccess {
    @SerializedName("meta")
    @Expose
    var meta: Meta? = null

    @SerializedName("data")
    @Expose
    var data: AddMembersData? = null

    override fun toString(): String {
        return "AddMembersSuccess(meta=$meta, data=$data)"
    }
}
