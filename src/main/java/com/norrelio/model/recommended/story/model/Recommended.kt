/*
 * Gson response wrapper pairing a nullable list of Datum story entries with a post Meta object.
 */
package com.norrelio.model.recommended.story.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.post.model.Meta

class Recommended (
    @SerializedName("data")
    @Expose
    var data: List<Datum>?,
    @SerializedName("meta")
    @Expose
    var meta: Meta?
)
