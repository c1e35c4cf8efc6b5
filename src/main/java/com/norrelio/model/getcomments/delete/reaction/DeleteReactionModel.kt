/*
 * Gson maps a delete-reaction response onto this holder: a nested Status object plus a nullable
 * error flag.
 */
package com.norrelio.model.getcomments.delete.reaction

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DeleteReactionModel {
    @SerializedName("status")
    @Expose
    var status: Status? = null

    @SerializedName("error")
    @Expose
    var error: Boolean? = null

}
