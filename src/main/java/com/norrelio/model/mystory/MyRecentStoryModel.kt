/*
 * Wraps one MyStory under the JSON key data beside a Meta status block, and either one stays null
 * when absent.
 */
package com.norrelio.model.mystory

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.newClub.Meta

data class MyRecentStoryModel(
    @Expose
    @SerializedName("data")
    var data: MyStory? = null,
    @Expose
    @SerializedName("meta")
    var meta: Meta? = null
)
