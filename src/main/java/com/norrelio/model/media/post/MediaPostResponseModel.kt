/*
 * Models a server reply about a media post as a Gson-mapped data class. It carries an error flag
 * with optional msg and error_msg texts, wrong-club and duplicate flags, and post details such as
 * id, comment count, timestamp, order and shared or rejected club id lists. It nests Moment, Media
 * and Owner, each nullable with a null default.
 */
package com.norrelio.model.media.post

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.post.model.Moment

/**
 * external_id is read into youtubeId, which is nullable but has no default. msg, errorMsg,
 * isWrongClub and isDuplicate are var, so callers can change them after parsing.
 */
data class MediaPostResponseModel(
    @Expose
    @SerializedName("error")
    val error: Boolean,
    @Expose
    @SerializedName("msg")
    var msg: String? = null,
    @Expose
    @SerializedName("error_msg")
    var errorMsg: String? = null,
    @Expose
    @SerializedName("wrong_club")
    var isWrongClub : Boolean,
    @Expose
    @SerializedName("duplicate")
    var isDuplicate : Boolean,
    @Expose
    @SerializedName("post_id")
    val postId: Int,
    @Expose
    @SerializedName("total_comments")
    val totalComments: Int,
    @Expose
    @SerializedName("date_time")
    val dateTime: Long,
    @Expose
    @SerializedName("read_only")
    val readOnly: Boolean,
    @Expose
    @SerializedName("seen")
    val seen: Boolean,
    @Expose
    @SerializedName("link")
    val link: String,
    @Expose
    @SerializedName("moment")
    val moment: Moment? = null,
    @Expose
    @SerializedName("order")
    val order: Int,
    @Expose
    @SerializedName("media")
    val media: Media? = null,
    @Expose
    @SerializedName("owner")
    val owner: Owner? = null,
    @Expose
    @SerializedName("shared_with")
    val sharedWith: List<Int>,
    @Expose
    @SerializedName("rejected_clubs")
    val rejectedClubs: List<Int>,
    @Expose
    @SerializedName("external_id")
    val youtubeId: String?
)
