/*
 * Gson maps a story list response onto this class. Its Meta is the one from the newClub package,
 * not the post model's Meta used by quick reacts.
 */
package com.norrelio.model.recent.story

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.newClub.Meta

data class RecentStoryModel(
    @SerializedName("data")
    @Expose
    var data:List<Story>? = null,
    @SerializedName("meta")
    @Expose
    var meta: Meta? = null

)
