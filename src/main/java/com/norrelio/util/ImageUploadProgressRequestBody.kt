package com.norrelio.util

import android.os.Handler
import android.os.Looper

import java.io.File
import java.io.FileInputStream
import java.io.IOException

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink

import timber.log.Timber

/**
 * Streams mFile as an image request body and reports percentage progress to mListener on the main
 * thread, as VideoUploadProgressRequestBody does for videos. A null listener gets nothing.
 */
open class ImageUploadProgressRequestBody(private val mFile: File, private val mListener: UploadCallbacks?) : RequestBody() {

    /**
     * Implementers override either naming: the onImageUpload* methods, which this body calls, or
     * the short ones they forward to by default.
     */
    interface UploadCallbacks {
        fun onImageUploadProgressUpdate(percentage: Int) = onProgressUpdate(percentage)
        fun onImageUploadError() = onError()
        fun onImageUploadFinish() = onFinish()

        fun onProgressUpdate(percentage: Int) {}
        fun onError() {}
        fun onFinish() {}
    }

    override fun contentType(): MediaType? {
        return MediaType.parse("image/*")
    }

    override fun contentLength(): Long {
        return mFile.length()
    }

    /**
     * Each call reads the file from the start. Progress is posted after each chunk is written; the
     * finish callback follows a complete copy and the error callback a failed one.
     */
    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val fileLength = mFile.length()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        val handler = Handler(Looper.getMainLooper())
        var uploaded: Long = 0
        try {
            FileInputStream(mFile).use { inputStream ->
                var read = inputStream.read(buffer)
                while (read != -1) {
                    sink.write(buffer, 0, read)
                    uploaded += read.toLong()
                    val percentage = (100 * uploaded / fileLength).toInt()
                    mListener?.let { listener -> handler.post { listener.onImageUploadProgressUpdate(percentage) } }
                    read = inputStream.read(buffer)
                }
            }
            mListener?.let { listener -> handler.post { listener.onImageUploadFinish() } }
        } catch (e: IOException) {
            Timber.d("image upload failed: %s", e.message)
            mListener?.let { listener -> handler.post { listener.onImageUploadError() } }
            throw e
        }
    }

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 2048
    }
}
