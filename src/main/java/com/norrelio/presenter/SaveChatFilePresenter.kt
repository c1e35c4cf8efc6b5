/*
 * Saves a chat media item into a Norrelio folder on external storage, either by copying a local
 * file or by fetching it from the network. start() picks the path. The copy path runs on an
 * AsyncTask and reports only through toasts. The fetch path runs the work inside an RxJava
 * callable on the io scheduler and hands the Boolean result or the error to onSuccess or onFailure
 * on the main thread, which then notify the listener. The destinationFile field is set in start()
 * before any fetch begins and is read again by both callbacks.
 */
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
import com.norrelio.constants.ChatConstant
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
 * Saves a chat file into the "Norrelio" folder of external storage. It either copies a local file
 * or downloads source and stores it by message type.
 */
class SaveChatFilePresenter(private val context: Context,
                            private val source: String,
                            private val isVideo: Boolean,
                            private val showToast: Boolean,
                            private val copy: Boolean,
                            private val type: Long,
                            private val message_id: String) {

    val TAG: String = SaveChatFilePresenter::class.java.simpleName
    /**
     * Optional, so both callbacks use a safe call and simply skip notification when
     * setDownloadListener was never called.
     */
    private var listener: FileDownloadListener? = null
    /**
     * Assigned only on the non-copy path of start(). The callbacks dereference it with !!, which
     * relies on that assignment happening first.
     */
    private var destinationFile: File? = null

    fun setDownloadListener(listener: FileDownloadListener) {
        this.listener = listener
    }

    interface FileDownloadListener {
        fun onDownloadProgress(isDownloaded: Boolean, mediaType: MediaType, destPath: String)
    }

    /**
     * The copy flag routes the call to SaveFileAsyncTask, which uses its own file name and never
     * touches destinationFile or the listener.
     */
    fun start() {
        if (copy) {
            SaveFileAsyncTask(source, isVideo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            var filename = ""
            val fileFolder = File(Environment.getExternalStorageDirectory().toString(), "Norrelio")
            if (!fileFolder.exists()) {
                if (!fileFolder.mkdirs()) {
                    Timber.d(NorrelioApplication.getAppContext().getString(R.string.failed_create_directory))
                } else {
                    Timber.d(NorrelioApplication.getAppContext().getString(R.string.successfully_created_directory))
                }
            }

            // The file name is built from the message type and message_id, so one message always
            // maps to one file name. For example, an image with id 42 becomes IMAGE_42.jpg.
            if (type != null && type == ChatConstant.MESSGAE_TYPE_IMAGE) {
                filename = "IMAGE_" + message_id + ".jpg"
            } else if (type != null && type == ChatConstant.MESSGAE_TYPE_VIDEO) {
                filename = "VIDEO_" + message_id + ".mp4"
            } else if (type != null && type == ChatConstant.MESSGAE_TYPE_GIF) {
                filename = "GIF_" + message_id + ".gif"
            } else if (type != null && type == ChatConstant.MESSGAE_TYPE_STICKER) {
                filename = "STICKER_" + message_id + ".jpg"
            }

            destinationFile = File(fileFolder, filename)


            // A stale file from an earlier save is removed so the new download replaces it rather
            // than being skipped or mixed with old content.
            if (destinationFile!!.exists()) {
                destinationFile!!.delete()
            }

            // isVideo is checked before the file name, so a video download goes through Retrofit
            // even when the type would have produced an image or GIF name.
            if (isVideo) {
                if (showToast)
                    Toast.makeText(context, R.string.video_save_to_gallery, Toast.LENGTH_SHORT).show()


                Observable.fromCallable {
                    // execute() is a blocking call, which is allowed here because fromCallable
                    // runs on the io scheduler set below.
                    val downloadFileWithDynamicUrlSync = Retrofit2Manager.getRetrofit().create(ApiService::class.java).downloadFileWithDynamicUrlSync(source)
                    val response = downloadFileWithDynamicUrlSync.execute()
                    if (response.isSuccessful)
                        // The request URL taken from the raw response is passed along, but
                        // writeResponseBodyToDisk does not read it.
                        writeResponseBodyToDisk(response.body(), response.raw().request().url(), destinationFile!!)
                    else {
                        CommonUtils.logCustomEventForAPI(this@SaveChatFilePresenter.javaClass.simpleName, response.errorBody()?.toString())
                        false
                    }

                }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { t -> onSuccess(t!!) },
                                { t -> onFailure(t) }
                        )

            } else if (filename.contains("gif")) {
                // submit().get() blocks until Glide has fetched the source into its cache and
                // returns that cached file, which storeGif then writes out.
                Observable.fromCallable {
                    val glideFile = Glide.with(context)
                            .downloadOnly()
                            .load(source)
                            .submit().get()

                    CommonUtils.storeGif(destinationFile, glideFile, false)

                }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { t -> onSuccess(t!!) },
                                { t -> onFailure(t) }
                        )


            } else {
                Observable.fromCallable {
                    // Disk and memory caching are turned off, so the bitmap is decoded fresh from
                    // source before storeBitmap writes it to the destination.
                    val bitmap = Glide.with(context)
                            .asBitmap()
                            .load(source)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .submit().get()

                    CommonUtils.storeBitmap(destinationFile, bitmap, true)
                }.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                { t -> onSuccess(t!!) },
                                { t -> onFailure(t) }
                        )

            }
        }
    }

    /**
     * Runs on the main thread. The media scan is requested even when t is false, while the success
     * toast appears only when t is true.
     */
    private fun onSuccess(t: Boolean) {
        if (t && showToast)
            Toast.makeText(context, R.string.saved_successfully, Toast.LENGTH_SHORT).show()

        MediaScannerConnection.scanFile(NorrelioApplication.getAppContext(), arrayOf(destinationFile?.path), null, null)
        var mediaType = MediaType.PHOTO
        mediaType = if (isVideo) MediaType.VIDEO else MediaType.PHOTO
        // The listener receives t, so it learns whether the file was actually written.
        listener?.onDownloadProgress(t, mediaType, destinationFile!!.path!!)
    }


    /**
     * Reached when the download, the Glide fetch or the store step throws. The listener always
     * receives false, and MediaType follows isVideo just as it does in onSuccess.
     */
    private fun onFailure(t: Throwable) {
        Timber.e(t)
        CommonUtils.logCustomEventForAPI(this.javaClass.simpleName, t.localizedMessage)
        if (showToast)
            Toast.makeText(context, R.string.saving_failed, Toast.LENGTH_SHORT).show()
        var mediaType = MediaType.PHOTO
        mediaType = if (isVideo) MediaType.VIDEO else MediaType.PHOTO
        listener?.onDownloadProgress(false, mediaType, destinationFile!!.path!!)
    }

    /**
     * Streams the body into destinationFile in chunks of up to 4096 bytes. For example, a
     * 10000-byte body can arrive as reads of 4096, 4096 and 1808 bytes, followed by -1 to end the
     * loop.
     */
    private fun writeResponseBodyToDisk(body: ResponseBody?, url: HttpUrl, destinationFile: File): Boolean {
        if (body == null) return false
        try {
            var inputStream: InputStream? = null
            var fileOutputStream: RandomAccessFile? = null
            var channel: FileChannel? = null
            var lock: FileLock? = null
            try {
                val fileReader = ByteArray(4096)

                inputStream = body.byteStream()
                val fileChannel = RandomAccessFile(
                        destinationFile, "rw").also { fileOutputStream = it }.channel.also { channel = it }
                // tryLock returns null without blocking when another process holds the lock. The
                // method then writes nothing but still returns true.
                lock = fileChannel.tryLock()

                // Only write when the file lock could be acquired
                if (lock != null) {
                    while (true) {
                        val length = inputStream!!.read(fileReader)

                        if (length == -1)
                            break
                        fileOutputStream!!.write(fileReader, 0, length)
                    }
                }
            } catch (e: OverlappingFileLockException) {
                // This exception means a lock on the file is already held within this process, so
                // the write is skipped and the call is reported as a success.
                return true
            } catch (e: IOException) {
                // The partly written file is deleted so a truncated download does not remain on
                // disk.
                destinationFile.delete()
                return false
            } finally {
                // The lock is released before the file is closed. The body is closed on every
                // path, including the early returns above.
                lock?.release()
                fileOutputStream?.close()
                channel?.close()
                inputStream?.close()
                body.close()
            }
            return true
        } catch (e: IOException) {
            return false
        }

    }

    private inner class SaveFileAsyncTask(private val source: String, private val isVideo: Boolean) : AsyncTask<Void, Void, Boolean>() {

        /**
         * A null return, produced when the folder cannot be created, is treated as a failure by
         * onPostExecute.
         */
        override fun doInBackground(vararg params: Void): Boolean? {
            val fileFolder = File(Environment.getExternalStorageDirectory().toString(), "Norrelio")
            if (!fileFolder.exists()) {
                if (!fileFolder.mkdirs()) {
                    Log.d(TAG, NorrelioApplication.getAppContext().getString(R.string.failed_create_directory))
                    return null
                } else {
                    Log.d(TAG, NorrelioApplication.getAppContext().getString(R.string.successfully_created_directory))
                }
            }
            // Keeps only the last path segment, so "/a/b/pic.jpg" is saved as "pic.jpg" in the
            // Norrelio folder.
            val newFileName = source.substring(source.lastIndexOf("/") + 1)
            val destFile = File(fileFolder, newFileName)

            // An existing file with that name counts as already saved, so nothing is copied and no
            // scan is requested.
            if (destFile.exists())
                return true

            val sourceFile = File(source)
            try {
                FileUtils.copyFile(sourceFile, destFile)
                MediaScannerConnection.scanFile(NorrelioApplication.getAppContext(), arrayOf(destFile.path), null, null)
                return true
            } catch (e: IOException) {
                e.printStackTrace()
                return false
            }

        }

        override fun onPostExecute(isSavedSuccessfully: Boolean?) {
            super.onPostExecute(isSavedSuccessfully)
            if (isSavedSuccessfully != null && isSavedSuccessfully) {
                if (showToast) {
                    val savedMessage = CommonUtils.getStringFromResource(context, R.string.post_saved_successfully)
                    Toast.makeText(context, savedMessage, Toast.LENGTH_SHORT).show()
                }
            } else {
                // The failure toast is shown even when showToast is false, and it uses the
                // application context rather than the presenter's context.
                val savingFailedMessage = context.getString(R.string.saving_failed)
                Toast.makeText(NorrelioApplication.getAppContext(), savingFailedMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }


}
