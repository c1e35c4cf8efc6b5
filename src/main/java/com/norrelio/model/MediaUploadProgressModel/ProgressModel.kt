package com.norrelio.model.MediaUploadProgressModel

/**
 * Upload progress of one queued post, sent over EventBus. progress runs from 0 to 100; -1 (with
 * isCancelled) means the upload was cancelled. postingId is the UploadMediaEntity row id and
 * clubIds the comma-separated target clubs.
 */
class ProgressModel {
    var progress: Int = 0
    var postingId: Long = 0
    var clubIds: String? = null
    var imagePath: String? = null
    var isCancelled: Boolean = false
}
