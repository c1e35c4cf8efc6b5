package com.norrelio.presenter

import android.content.Context
import android.media.MediaScannerConnection
import android.os.AsyncTask
import android.os.Environment
import android.util.Log
import android.widget.Toast

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.enums.MediaType
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.util.CommonUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException

import okhttp3.HttpUrl
import okhttp3.ResponseBody

import org.apache.commons.io.FileUtils

import timber.log.Timber

/**
 * It saves a photo or video to the user's mobile storage
 * Show a message after successful saving
 */
class SaveFilePresenter
/************************************************************
 * Initialize the presenter
 * @param context Context of Activity or Fragment or Application
 * @param source Source of file
 * @param isVideo TRUE if file is video else FALSE if it is photo
 * @param showToast TRUE to show message
 * @param copy TRUE to copy file from source otherwise save it.
 */
(private val context: Context,
 private val source: String,
 private val isVideo: Boolean,
 private val showToast: Boolean,
 private val copy: Boolean) {
    val TAG = SaveFilePresenter::class.java.simpleName
    private var listener: FileDownloadListener? = null
    private var destinationFile: File? = null

    /**
     * Interface to handle response of file downloaded
     */
    interface FileDownloadListener {
        fun onDownloadProgress(isDownloaded: Boolean,mediaType: MediaType,destPath:String)
    }

    /************************************************************
     * Set file listener
     * @param listener fileListener
     */
    fun setDownloadListener(listener: FileDownloadListener) {
        this.listener = listener
    }

    /************************************************************
     * Download the media from given source
     * Create the root directory if needed
     * store media as according to source
     */
    fun start() {
        // In copy mode the destinationFile field stays null and the listener is never notified;
        // only the async task's own toasts report the result.
        if (copy) {
            SaveFileAsyncTask(source, isVideo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            val path = Environment.getExternalStorageDirectory().toString()
            val folder = File(path, "Norrelio")

            if (!folder.exists()) {
                val success = folder.mkdirs()

                if (!success) {
                    Timber.d(NorrelioApplication.getAppContext().getString(R.string.failed_create_directory))
                } else {
                    Timber.d(NorrelioApplication.getAppContext().getString(R.string.successfully_created_directory))
                }
            }
            // The file name is the text after the last "/", e.g. ".../media/a.mp4" gives "a.mp4".
            // With no "/", lastIndexOf returns -1, so the index is 0 and the whole source is used.
            val index = source.lastIndexOf("/") + 1
            val djangoFileName = source.substring(index)
            destinationFile = File(folder, djangoFileName)

            // An earlier file of the same name is removed first. RandomAccessFile in "rw" mode
            // does not truncate, so a shorter download would otherwise keep the old file's tail.
            destinationFile?.apply {
                if (exists()) {
                    delete()
                }
            }

            if (isVideo) {
                if (showToast)
                    // The toast appears before the download starts, not after it finishes.
                    Toast.makeText(context, R.string.video_save_to_gallery, Toast.LENGTH_SHORT).show()
                Observable.fromCallable { downloadVideo() }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ isSuccess -> onSuccess(isSuccess!!) }) { throwable ->
                            onFailure(
                                throwable
                            )
                        }
            } else {
                Observable.fromCallable { saveBitmap() }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ isSuccess -> onSuccess(isSuccess!!) }) { throwable ->
                            onFailure(
                                throwable
                            )
                        }
            }
        }
    }

    /************************************************************
     * Call the Retrofit API method to download the video from the API
     * return response is either success or failure
     */
    private fun downloadVideo(): Boolean {
        var isSavingSuccess = false
        // execute() blocks until the response arrives. It stays off the main thread only because
        // it runs inside fromCallable on Schedulers.io().
        val response = Retrofit2Manager.retrofit.create(ApiService::class.java)
                .downloadFileWithDynamicUrlSync(source).execute()

        if (response.isSuccessful) {
            isSavingSuccess = writeResponseBodyToDisk(response.body(), response.raw().request().url(), destinationFile!!)
        } else {
            CommonUtils.logCustomEventForAPI(
                SaveFilePresenter::class.java.simpleName,
                response.errorBody()?.toString()
            )
        }
        return isSavingSuccess
    }

    /************************************************************
     * get the bitmap of given source and save that on given folder
     */
    private fun saveBitmap(): Boolean {
        // submit().get() blocks the calling thread. Both caches are skipped, so the image is
        // always fetched from the source.
        val bitmap = Glide.with(context)
                .asBitmap()
                .load(source)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .submit()
                .get()
        return CommonUtils.storeBitmap(destinationFile, bitmap, true)
    }

    /************************************************************
     * if method successfully call
     * create the toast and set appropriate callback
     * @param isSuccess Successfully store the files to a given path
     */
    private fun onSuccess(isSuccess: Boolean) {
        if (isSuccess && showToast) {
            Toast.makeText(context, R.string.post_saved_successfully, Toast.LENGTH_SHORT).show()
        }
        // The scan runs even when isSuccess is false.
        MediaScannerConnection.scanFile(NorrelioApplication.getAppContext(), arrayOf(destinationFile?.path), null, null)
        val mediaType=(if (isVideo) MediaType.VIDEO else MediaType.PHOTO)
        // When the chain completes without an error, isSuccess is passed on as the result.
        // destinationFile is set in start() before
        // subscribing, so the elvis throw is not reached from there.
        listener?.onDownloadProgress(isSuccess,mediaType,destinationFile?.path ?: throw NullPointerException())
    }

    /************************************************************
     * if method call fail
     * create the toast and set appropriate callback
     * @param throwable Throwable
     */
    private fun onFailure(throwable: Throwable) {
        Timber.e(throwable)
        CommonUtils.logCustomEventForAPI(SaveFilePresenter::class.java.simpleName, throwable.localizedMessage)
        if (showToast) {
            Toast.makeText(context, R.string.saving_failed, Toast.LENGTH_SHORT).show()
        }
        val mediaType=(if (isVideo) MediaType.VIDEO else MediaType.PHOTO)
        listener?.onDownloadProgress(false,mediaType,destinationFile?.path ?: throw NullPointerException())
    }

    /************************************************************
     * save the response body to given file
     * @param body                Response body
     * @param request             Request
     * @param destinationFile     Destination file location in storage
     * @return FALSE if there is no body or an I/O error escapes the cleanup, else TRUE
     */
    private fun writeResponseBodyToDisk(body: ResponseBody?, request: HttpUrl, destinationFile: File): Boolean {
        if (body == null) return false
        try {
            var lock: FileLock? = null
            var inputStream: InputStream? = null
            var randomAccessFile: RandomAccessFile? = null
            var channel: FileChannel? = null
            try {
                // Copies in 4096-byte chunks until read() returns -1 at end of stream.
                val fileReader = ByteArray(4096)
                inputStream = body.byteStream()
                randomAccessFile = RandomAccessFile(destinationFile, "rw")
                channel = randomAccessFile.channel
                // try to lock the file; nothing is written if the lock is not acquired
                lock = channel.tryLock()
                // A null lock means another process holds it. The loop is then skipped and the
                // method still returns true with an empty file.
                if (lock != null) {
                    while (true) {
                        val read = inputStream.read(fileReader)
                        if (read == -1) {
                            break
                        }
                        randomAccessFile.write(fileReader, 0, read)
                    }
                }
                // The finally block still runs after this return, closing the streams and the
                // body.
                return true
            } catch (ex: OverlappingFileLockException) {
                // do nothing
                return true
            } catch (e: IOException) {
                // After a failed read or write, the partial file is deleted and control falls
                // through to the return below. The finally block then releases and closes a second
                // time.
                lock?.release()
                randomAccessFile?.close()
                channel?.close()
                destinationFile.delete()
            } finally {
                lock?.release()
                randomAccessFile?.close()
                channel?.close()
                inputStream?.close()
                body.close()
            }

            return true
        } catch (e: IOException) {
            // Reached only when the release or close calls in cleanup throw an IOException.
            return false
        }
    }

    /**
     * An [AsyncTask] to copy a local file to the app folder in the external storage of the
     * device.
     *
     * @param url      The path of the file to copy.
     * @param isVideo  Indicate that media is of video type.
     */
    private inner class SaveFileAsyncTask(private val url: String, private val isVideo: Boolean) : AsyncTask<Void, Void, Boolean>() {

        /**
         * Returns null when the folder cannot be created. onPostExecute treats null the same as
         * false.
         */
        override fun doInBackground(vararg params: Void): Boolean? {
            val path = Environment.getExternalStorageDirectory().toString()
            val folder = File(path, "Norrelio")
            if (!folder.exists()) {
                val success = folder.mkdirs()

                if (!success) {
                    Log.d(TAG, NorrelioApplication.getAppContext().getString(R.string.failed_create_directory))
                    return null
                } else {
                    Log.d(TAG, NorrelioApplication.getAppContext().getString(R.string.successfully_created_directory))
                }
            }

            val index = url.lastIndexOf("/") + 1
            val djangoFileName = url.substring(index)
            val destinationFile = File(folder, djangoFileName)
            // Unlike the download path, an existing file with the same name is kept and counted as
            // success without copying.
            if (destinationFile.exists()) {
                return true
            }

            val fileURL = File(url)
            try {
                FileUtils.copyFile(fileURL, destinationFile)
                // The media scan runs only after a successful copy.
                MediaScannerConnection.scanFile(NorrelioApplication.getAppContext(), arrayOf(destinationFile.path),
                        null, null)
                return true
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            }

        }

        /************************************************************
         * if method successfully call
         * create the toast
         * @param result Successfully store the files to a given path
         */
        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            // On null or false, the failure toast is shown even when showToast is false.
            if (result != null && result) {
                if (showToast) {
                    val message: String
                    if (isVideo) {
                        message = NorrelioApplication.getAppContext().getString(R.string.post_saved_successfully)
                    } else {
                        message = NorrelioApplication.getAppContext().getString(R.string.post_saved_successfully)
                    }
                    val str = CommonUtils.getStringFromResource(context, R.string.post_saved_successfully)
                    Toast.makeText(context, str, Toast.LENGTH_SHORT).show()
                }
            } else {
                val message = context.getString(R.string.saving_failed)
                Toast.makeText(NorrelioApplication.getAppContext(), message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
