package com.norrelio.model.MediaUploadProgressModel

/**
 * A queued post as stored (as JSON) in UploadMediaEntity: the request maps to upload plus the local
 * state of the upload. mediaType is 2 for a photo and 4 for a video; percentage is -1 after a
 * failure.
 */
data class MediaUploadModel(
    var postingId: Long = 0,
    var integerMap: HashMap<String, Int>? = null,
    var doubleMap: HashMap<String, Double>? = null,
    var stringMap: HashMap<String, String>? = null,
    var mediaType: Int = 0,
    var thumb: String? = null,
    var file: String = "",
    var percentage: Int = 0,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var source: Int = 0,
    var isLoaded: Boolean = false,
    var mediaWidth: Int = 0,
    var mediaHeight: Int = 0,
    var notificationId: Int = 0,
    var postingStatus: String? = null
)
