/*
 * Wraps AddInviteesData under data, with no Meta block.
 */
package com.norrelio.model.newClub

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class InviteesList {
    @SerializedName("data")
    @Expose
    var data: AddInviteesData? = null
}
