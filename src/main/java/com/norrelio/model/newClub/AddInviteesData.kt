/*
 * Splits the returned invitees into people who are already members and new invitees, and either
 * list may be null.
 */
package com.norrelio.model.newClub

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AddInviteesData {
    @SerializedName("already_norrelio_members")
    @Expose
    var alreadyNorrelioMembers: List<Invitee>? = null

    @SerializedName("invitees")
    @Expose
    var invitees: List<Invitee>? = null

    /**
     * A null list prints as null here.
     */
    override fun toString(): String {
        return "AddInviteesData(alreadyNorrelioMembers=$alreadyNorrelioMembers, invitees=$invitees)"
    }
}
