package com.norrelio.util

import okhttp3.MediaType
import java.io.File

/**
 * An upload body with progress, like ImageUploadProgressRequestBody, for a file of the given MIME
 * type.
 */
class ProgressRequestBodyTypedFile(private val mimeType: String, file: File, listener: ImageUploadProgressRequestBody.UploadCallbacks?) :
    ImageUploadProgressRequestBody(file, listener) {

    override fun contentType(): MediaType? {
        return MediaType.parse(mimeType)
    }
}
