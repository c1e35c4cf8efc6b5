/*
 * Holds two lists of member account ids, one for successes and one for failures. Gson reads them
 * from JSON keys whose names contain a space, and that space must match exactly.
 */
package com.norrelio.model.newClub

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NewClubData {

    @Expose
    @SerializedName("failed member_account_ids")
    var failedMemberAccountIds: List<String>? = null

    @Expose
    @SerializedName("success member_account_ids")
    var successMemberAccountIds: List<String>? = null


    override fun toString(): String {
        return ("NewClubData(successMemberAccountIds=$successMemberAccountIds," +
                " failedMemberAccountIds=$failedMemberAccountIds)")
    }


}
