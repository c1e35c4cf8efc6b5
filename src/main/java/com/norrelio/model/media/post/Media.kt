/*
 * Describes one media item mapped by Gson from the JSON keys in the annotations, with @Expose on
 * every field.
 */
package com.norrelio.model.media.post

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only thumbUrl has a default, an empty string, so Kotlin callers may omit it; every other field
 * must be passed.
 */
data class Media(
    @Expose
    @SerializedName("id")
    val id: Int,
    @Expose
    @SerializedName("url")
    val url: String,
    @Expose
    @SerializedName("enc_id")
    val encId: String,
    @Expose
    @SerializedName("type")
    val type: Int,
    @Expose
    @SerializedName("thumb")
    val thumbUrl: String = "",
    @Expose
    @SerializedName("height")
    val height: Int,
    @Expose
    @SerializedName("width")
    val width: Int
)
