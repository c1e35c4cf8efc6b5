/*
 * Gson fills this nested status block of the delete-reaction response, matching each property to
 * the JSON key in its SerializedName rather than to the Kotlin name. Changing an annotation value
 * therefore changes which key is read.
 */
package com.norrelio.model.getcomments.delete.reaction

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Status {
    /**
     * Int and Boolean properties start at 0 or false, so a missing key reads the same as a real
     * zero or false.
     */
    @SerializedName("comment_photo")
    @Expose
    var commentPhoto: Int = 0

    @SerializedName("status")
    @Expose
    var status: Boolean = false

    @SerializedName("post_id")
    @Expose
    var postId: String? = null

    @SerializedName("comment_id")
    @Expose
    var commentId: String? = null

    @SerializedName("is_parent")
    @Expose
    var isParent: String? = null

    @SerializedName("sub_clubs")
    @Expose
    var subClubs: List<Int>? = null

    @SerializedName("sub_club_filter_id")
    @Expose
    var subClubFilterId: Int = 0

    @SerializedName("to_users")
    @Expose
    var toUsers: List<String>? = null

    @SerializedName("total_comments")
    @Expose
    var totalComments: Int = 0

    @SerializedName("session_acc_id")
    @Expose
    var sessionAccId: String? = null

}
