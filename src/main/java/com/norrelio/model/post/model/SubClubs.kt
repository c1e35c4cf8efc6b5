package com.norrelio.model.post.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The clubs a post is shared with: those the viewer belongs to (member) and the others
 * (nonMember), which are only counted.
 */
class SubClubs {
    @Expose
    @SerializedName("member")
    var member: MutableList<Member>? = null

    @Expose
    @SerializedName("non_member")
    var nonMember: MutableList<Member>? = null
}
