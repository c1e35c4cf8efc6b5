/*
 * Gson fills this class from the data object of a QR code response, one field per JSON key given
 * in @SerializedName. Most values, counts included, are kept as nullable strings, so callers must
 * parse and null-check them. toString prints every field for logging.
 */
package com.norrelio.model.qrcode

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class QrCodeData {
    @SerializedName("ID")
    @Expose
     var id: String? = null

    @SerializedName("name")
    @Expose
     var name: String? = null

    /**
     * Counts arrive as text, so "12" is kept as a string and not checked to be numeric here.
     */
    @SerializedName("post_count")
    @Expose
     var postCount: String? = null


    @SerializedName("members_count")
    @Expose
     var membersCount: String?=null

    @SerializedName("photo_id")
    @Expose
     var photoId: String?=null

    /**
     * Only this value and clubType are Int; both stay 0 when the key is missing.
     */
    @SerializedName("modify_timestamp")
    @Expose
     var modifyTimestamp:Int = 0

    @SerializedName("topic_arns")
    @Expose
     var topicArns: String?=null

    @SerializedName("is_admin")
    @Expose
     var isAdmin: String? = null

    @SerializedName("status_id")
    @Expose
    var statusId: String? = null

    @SerializedName("image_url")
    @Expose
     var imageUrl: String?=null

    @SerializedName("unseen_posts")
    @Expose
     var unseenPosts: String? = null

    /**
     * Read from the "type" key, not a key named for clubs.
     */
    @SerializedName("type")
    @Expose
    var clubType = 0
    override fun toString(): String {
        return "QrCodeData(id=$id, name=$name, postCount=$postCount, membersCount=$membersCount, photoId=$photoId, modifyTimestamp=$modifyTimestamp, topicArns=$topicArns, isAdmin=$isAdmin, statusId=$statusId, imageUrl=$imageUrl, unseenPosts=$unseenPosts, clubType=$clubType)"
    }

}
