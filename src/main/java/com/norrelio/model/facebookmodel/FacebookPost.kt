/*
 * Plain mutable record with no Gson annotations, so other code fills it field by field; id starts
 * empty, the numeric fields start at zero, and the rest start null until set.
 */
package com.norrelio.model.facebookmodel

class FacebookPost {
    var id: String = ""
    var createTime: Long = 0
    var mediaType: Int = 0
    var mediaWidth: Int = 0
    var mediaHeight: Int = 0
    var imageSource: String? = null
    var videoSource: String? = null
    var place: FacebookPlace? = null
    var message: String? = null

    override fun toString(): String {
        return "FacebookPost(id='$id', createTime=$createTime, mediaType=$mediaType, mediaWidth=$mediaWidth, mediaHeight=$mediaHeight, imageSource=$imageSource, videoSource=$videoSource, place=$place, message=$message)"
    }
}
