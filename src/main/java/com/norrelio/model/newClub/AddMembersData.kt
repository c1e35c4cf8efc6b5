/*
 * Holds rejected and invited member identifiers as strings. It has no toString override, so it
 * prints as an object reference.
 */
package com.norrelio.model.newClub

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddMembersData {
    @SerializedName("rejected_members")
    @Expose
    var rejectedMembers: List<String>? = null

    @SerializedName("invitee_members")
    @Expose
    var invitedMembers: List<String>? = null

}
