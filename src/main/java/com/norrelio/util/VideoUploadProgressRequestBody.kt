/*
 * Streams a file to OkHttp as a video/mp4 request body, copying it in chunks of up to 2048 bytes
 * and reporting percent progress. writeTo posts one ProgressUpdater per chunk to a main-thread
 * Handler before writing that chunk, so the listener is called on the main thread while the copy
 * runs on whichever thread OkHttp writes from.
 */
package com.norrelio.util

import android.os.Handler
import android.os.Looper
import android.util.Log

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.lang.ref.WeakReference

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink

class VideoUploadProgressRequestBody(private val mFile: File, private val mListener: UploadCallbacks?) : RequestBody() {

    init {
        Log.d(TAG, "File size=" + mFile.length() + " bytes")
    }

    /**
     * Holds one snapshot of bytes sent and total; the weak reference lets queued updates skip a
     * collected listener instead of keeping it alive.
     */
    private inner class ProgressUpdater(private val mUploaded: Long, private val mTotal: Long, private val mListener: UploadCallbacks?) : Runnable {
        private var activityRef: WeakReference<UploadCallbacks>? = null

        init {
            this.activityRef = WeakReference(mListener)
        }

        override fun run() {
            val callbacks = if (activityRef != null) activityRef!!.get() else null
            // Long math, multiplying first: 2048 of 5000 bytes gives 204800 / 5000 = 40.
            callbacks?.onVideoUploadProgressUpdate(((100 * mUploaded / mTotal).toInt()))
        }
    }

    interface UploadCallbacks {
        fun onVideoUploadProgressUpdate(percentage: Int)
        fun onVideoUploadError()
        fun onVideoUploadFinish()
    }

    override fun contentType(): MediaType? {
        return MediaType.parse("video/mp4")
    }

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val fileLength = mFile.length()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        val inputStream = FileInputStream(mFile)
        var uploaded: Long = 0
        val startTime = System.currentTimeMillis()
        Log.d(TAG, "video uploading started...")
        try {
            // progress updates are delivered on the main thread
            val handler = Handler(Looper.getMainLooper())
            var read = inputStream.read(buffer)
            while (read != -1) {
                // Posts the count from before this chunk, so a 5000-byte file read as 2048, 2048
                // and 904 reports 0, 40 and 81; an empty file never enters the loop.
                handler.post(ProgressUpdater(uploaded, fileLength, mListener))
                uploaded += read.toLong()

                sink.write(buffer, 0, read)
                read = inputStream.read(buffer)
            }
        } finally {
            val endTime = System.currentTimeMillis()
            Log.d(TAG, "video uploaded successfully.")
            Log.d(TAG, "video upload total time taken=" + (endTime - startTime))
            // Closed in finally so the file is released even if a read or sink write throws.
            inputStream.close()
        }
    }

    internal fun concatenateByteArrays(a: ByteArray, b: ByteArray): ByteArray {
        val result = ByteArray(a.size + b.size)
        System.arraycopy(a, 0, result, 0, a.size)
        System.arraycopy(b, 0, result, a.size, b.size)
        return result
    }

    companion object {
        private val TAG = VideoUploadProgressRequestBody::class.java.simpleName
        private var DEFAULT_BUFFER_SIZE = 2048
    }
}
