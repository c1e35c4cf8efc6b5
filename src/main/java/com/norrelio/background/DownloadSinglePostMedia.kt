/*
 * Downloads one media file from a URL on a background thread into private app storage, putting
 * names with an "mp4" extension (any case) under ".videos" and all others under ".images".
 * doInBackground sets up both directories, skips the network when the target file already exists,
 * and otherwise runs a blocking Retrofit call whose body writeResponseBodyToDisk streams to disk
 * under an exclusive file lock. getDestinationFile reads the directory fields that doInBackground
 * sets, so it only works after that setup. When the task finishes, the weakly held listener
 * receives position and clubId, whatever the outcome.
 */
package com.norrelio.background

import android.content.Context
import android.content.ContextWrapper
import android.os.AsyncTask

import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.app.NorrelioApplication
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.util.CommonUtils

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.lang.ref.WeakReference
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException

import okhttp3.HttpUrl
import okhttp3.ResponseBody

import org.apache.commons.io.FilenameUtils

import timber.log.Timber

class DownloadSinglePostMedia(
        private val url: String?, private val listener: DownloadListener?,
        val position: Int = -1, val clubId: String
) : AsyncTask<Void, Void, File>() {

    /**
     * Held weakly so a pending download does not keep the listener alive; if it has been
     * collected, completion is silently dropped.
     */
    private var activityRef: WeakReference<DownloadListener?>? = null
    private var hiddenImageDir: File? = null
    private var hiddenVideoDir: File? = null

    init {
        activityRef = WeakReference<DownloadListener?>(listener)
    }

    private var isSuccessfullyDownloaded = false

    override fun doInBackground(vararg voids: Void?): File? {

        try {

            // A null or empty URL skips all work and the task yields null.
            if (!url.isNullOrEmpty()) {

                val cw = ContextWrapper(NorrelioApplication.getAppContext())
                // Context.getDir creates the directory if needed and keeps it private to the app.
                val file = cw.getDir("data", Context.MODE_PRIVATE)
                hiddenImageDir = File(file, ".images")
                hiddenVideoDir = File(file, ".videos")
                createDir(hiddenImageDir)
                createDir(hiddenVideoDir)
                val apiService = Retrofit2Manager.retrofit.create(ApiService::class.java)

                // The name is the last path segment, e.g. ".../clip.MP4" gives "clip.MP4" and
                // extension "MP4", which counts as video.
                val fileName = FilenameUtils.getName(url)
                val extension = FilenameUtils.getExtension(fileName)
                val isVideoFile = extension.equals("mp4", true)
                if (hiddenImageDir == null)
                    createDir(hiddenImageDir)
                if (hiddenVideoDir == null)
                    createDir(hiddenVideoDir)
                val localFile = if (isVideoFile) File(hiddenVideoDir, fileName) else File(hiddenImageDir, fileName)
                // An already present file is not downloaded again, and the task then yields null
                // rather than that file.
                if (!localFile.exists()) {
                    // The non-null assertion holds because of the isNullOrEmpty check above.
                    val responseBodyCall = apiService.downloadFileWithDynamicUrlSync(url!!)
                    val downloadResponse = responseBodyCall.execute()
                    if (downloadResponse.isSuccessful) {
                        val body = downloadResponse.body()
                        // The saved file's name comes from the final request URL, while the
                        // returned File uses the original url, so the two match only when both end
                        // in the same name.
                        val rawUrl = downloadResponse.raw().request().url()
                        isSuccessfullyDownloaded = writeResponseBodyToDisk(body, rawUrl)
                        // Returned whatever the write reported; isSuccessfully Downloaded holds
                        // that result.
                        return localFile
                    } else
                        CommonUtils.logCustomEventForAPI(DownloadSinglePostMedia::class.java.simpleName, downloadResponse.errorBody()?.toString())
                }
            }
        } catch (e: Exception) {
        }
        // Reached on an error response, a cached file, or any exception, including the
        // NullPointerException from createDir.
        return null
    }

    /**
     * A null directory throws; a failed mkdirs is only logged and work continues.
     */
    private fun createDir(illocalImageDir: File?) {
        if (illocalImageDir == null) {
            throw NullPointerException()
        }
        if (!illocalImageDir.exists()) {
            if (illocalImageDir.mkdirs())
                Timber.d("Successfully created directory=%s", illocalImageDir.toString())
            else
                Timber.d("Failed to create directory=" + illocalImageDir.path)
        }
    }


    /**
     * Returns false only for a null body; a skipped write, lock conflict or IOException still
     * returns true.
     */
    private fun writeResponseBodyToDisk(body: ResponseBody?, url: HttpUrl): Boolean {

        try {
            body ?: return false
            val fileName = FilenameUtils.getName(url.toString())
            val extension = FilenameUtils.getExtension(fileName)
            val isVideoFile = extension.equals("mp4", true)
            val localFile = getDestinationFile(fileName, isVideoFile)
            var inputStream: InputStream? = null
            var randomAccessFile: RandomAccessFile? = null
            var channel: FileChannel? = null
            var lock: java.nio.channels.FileLock? = null
            try {
                // Copies in 4096-byte chunks: a 10000-byte body takes reads of 4096, 4096 and
                // 1808, then -1 ends the loop.
                val fileReader = ByteArray(4096)

                inputStream = body.byteStream()

                // Mode "rw" creates the file if missing and writes from offset 0 without
                // truncating.
                randomAccessFile = RandomAccessFile(localFile, "rw")
                channel = randomAccessFile.channel
                // tryLock returns null when another program holds the lock, and throws
                // OverlappingFileLockException when this process already holds an overlapping one.
                lock = channel.tryLock()
                // Only write when the exclusive lock was obtained
                if (lock != null) {
                    while (true) {
                        val read = inputStream.read(fileReader)
                        if (read == -1) {
                            break
                        }
                        randomAccessFile.write(fileReader, 0, read)
                    }
                }

            } catch (e: OverlappingFileLockException) {
            } catch (e: IOException) {
                // On a read or write failure the partly written file is deleted.
                if (lock != null) {
                    lock.release()
                }
                randomAccessFile?.close()
                channel?.close()
                localFile.delete()
            } finally {
                // Runs on every path, so the stream and response body are closed whether or not
                // anything was written.
                if (lock != null) {
                    lock.release()
                }
                randomAccessFile?.close()
                channel?.close()
                inputStream?.close()
                body.close()
            }
        } catch (e: IOException) {
        }
        return true
    }

    private fun getDestinationFile(fileName: String, isVideo: Boolean): File {
        // Relies on doInBackground having set both directory fields first; otherwise the assertion
        // throws.
        return if (isVideo) File(hiddenVideoDir!!.path + File.separator + fileName) else File(hiddenImageDir!!.path + File.separator + fileName)
    }

    interface DownloadListener {
        fun onDownloadCompleted(position: Int, clubId: String)
    }

    override fun onPostExecute(mediaFile: File?) {
        super.onPostExecute(mediaFile)
        // Runs on the main thread for every result, including null.
        if (activityRef != null) {
            activityRef!!.get()?.onDownloadCompleted(position, clubId)
        }
    }

    companion object {
        private val TAG = DownloadSinglePostMedia::class.java.simpleName
    }
}
