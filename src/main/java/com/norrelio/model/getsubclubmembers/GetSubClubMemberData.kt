/*
 * Gson groups the payload of the sub-club members response into three lists: club info entries,
 * members and invitees.
 */
package com.norrelio.model.getsubclubmembers

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetSubClubMemberData{
    @SerializedName("club_info")
    @Expose
    var clubInfo: List<GetClubInfoDetails>? = null
        /**
         * Gson sets the backing field reflectively, so the private setter does not stop parsing;
         * it only stops Kotlin callers from replacing the list.
         */
        private set

    @SerializedName("members")
    @Expose
    var members: List<GetSubClubMember>? = null

    @SerializedName("invitees")
    @Expose
    var invitees: List<GetSubClubInvites>? = null

    override fun toString(): String {
        return "GetSubClubMemberData(clubInfo=$clubInfo, invitees=$invitees, members=$members)"
    }


}
