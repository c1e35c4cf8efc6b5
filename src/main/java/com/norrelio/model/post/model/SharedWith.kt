package com.norrelio.model.post.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Where a post is shared: sharing options ("2" = the story) and clubs. Stored as JSON in the local
 * post tables.
 */
class SharedWith {
    @Expose
    @SerializedName("sharing_option_ids")
    var sharingOptionIds: MutableList<String>? = null

    @Expose
    @SerializedName("sub_clubs")
    var subClubs: SubClubs? = null
}
