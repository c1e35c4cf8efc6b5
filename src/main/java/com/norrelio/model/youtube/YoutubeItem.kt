package com.norrelio.model.youtube

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One video of the trending list. Unlike a search result, its "id" is the plain video id.
 */
class YoutubeItem {
    @Expose
    @SerializedName("id")
    var id: String? = null

    @Expose
    @SerializedName("snippet")
    var snippet: Snippet? = null
}
