package com.norrelio.services

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.AsyncTask
import android.os.IBinder
import android.util.Log
import android.widget.ImageView
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.corrupt.jpeg.detector.CorruptJPEGDetector
import com.norrelio.manager.Retrofit2Manager
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.util.concurrent.RejectedExecutionException
import okhttp3.HttpUrl
import okhttp3.ResponseBody
import org.apache.commons.io.FilenameUtils
import retrofit2.Call
import retrofit2.Response

/**
 * Downloads the URLs passed in the "urls" extra into app-private hidden folders. Names ending in
 * .mp4 go to .videos and everything else goes to .images. One task works through the queue, then
 * the service stops itself.
 */
class PostMediaDownloadService : Service() {

    /**
     * Lives as long as the service and is only appended to, so each new task walks every URL
     * queued since onCreate. Files already on disk are skipped.
     */
    private var downloadUrlsList: MutableList<String>? = null

    private var hiddenImageDir: File? = null
    private var hiddenVideoDir: File? = null
    private var size: Int = 0
    private var isServiceRunning: Boolean = false
    private var apiService: ApiService? = null


    companion object {
        private val TAG = PostMediaDownloadService::class.java.simpleName
        val imageView = ImageView(NorrelioApplication.getAppContext())
    }

    override fun onCreate() {
        super.onCreate()
        if (SharedData.DEBUG) {
            Log.d(TAG, "onCreate")
        }

        val cw = ContextWrapper(this)
        // getDir creates the directory if needed, and MODE_PRIVATE keeps it inside this app's
        // storage.
        val directory = cw.getDir("data", Context.MODE_PRIVATE)
        hiddenImageDir = File(directory, ".images")
        hiddenVideoDir = File(directory, ".videos")
        createDir(hiddenImageDir)
        createDir(hiddenVideoDir);
        apiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
        downloadUrlsList = ArrayList()

    }

    /**
     * A null directory throws. A failed mkdirs is only logged, so later writes into the missing
     * folder fail with an IOException.
     */
    private fun createDir(dir: File?) {
        if (dir == null) {
            throw NullPointerException()
        }
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                if (SharedData.DEBUG) {
                    Log.d(TAG, "Failed to create directory=" + dir.toString())
                }
            } else {
                if (SharedData.DEBUG) {
                    Log.d(TAG, "Successfully created directory=" + dir.toString())
                }
            }

        }
    }

    //noinspection deprecation
    override fun onStart(intent: Intent?, startId: Int) {
        super.onStart(intent, startId)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // URLs from every start request are appended, duplicates included, even while a task is
        // running.
        val mediaList = intent?.getStringArrayListExtra("urls")
        if (!(mediaList == null || mediaList.isEmpty())) {
            downloadUrlsList?.addAll(mediaList)
            size += mediaList.size
        }

        // A running task owns the queue, so this start only adds its URLs.
        if (isServiceRunning == true) {
            return super.onStartCommand(intent, flags, startId)
        }

        if (downloadUrlsList != null) {
            if (!downloadUrlsList!!.isEmpty()) {
                // Resets the count to the whole list, which now includes URLs handled by earlier
                // tasks.
                size = downloadUrlsList!!.size;
                try {
                    // The shared thread pool runs this alongside other AsyncTasks instead of
                    // queuing it behind them on the serial executor.
                    DownloadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                } catch (e: RejectedExecutionException) {
                    e.printStackTrace()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                stopSelf()
            }
        } else {
            stopSelf()

        }

        return super.onStartCommand(intent, flags, startId)
    }

    @SuppressLint("StaticFieldLeak")
    private inner class DownloadAsyncTask : AsyncTask<Void, Int, Void>() {

        private val count = size

        override fun doInBackground(vararg voids: Void?): Void? {
            isServiceRunning = true
            for (i in 0 until count) {
                var mediaUrl: String? = downloadUrlsList?.get(i) ?: throw NullPointerException()
                try {
                    // The file name is the last path segment of the URL, so ".../media/clip.MP4"
                    // is stored as "clip.MP4". The extension test ignores case, so this one counts
                    // as a video.
                    var fname = FilenameUtils.getName(mediaUrl)
                    var downloadFileFname: File
                    var isVideo: Boolean = FilenameUtils.getExtension(fname).equals("mp4", ignoreCase = true)
                    if (hiddenImageDir == null) {
                        createDir(hiddenImageDir)
                    }
                    if (hiddenVideoDir == null) {
                        createDir(hiddenVideoDir)
                    }


                    if (isVideo) {
                        downloadFileFname = File(hiddenVideoDir, fname)
                    } else {
                        downloadFileFname = File(hiddenImageDir, fname)
                    }
                    // Existing videos are kept as they are. Existing images are fetched again only
                    // if the JPEG check reports them corrupt.
                    if (!downloadFileFname.exists()) {
                        startDownload(mediaUrl.toString())/* file does not exist hence download */
                    } else {
                        if (!isVideo && CorruptJPEGDetector(downloadFileFname).isCorrupt) {
                            deleteFile(downloadFileFname)
                            startDownload(mediaUrl.toString())
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return null
        }

        @Throws(IOException::class)
        private fun startDownload(mediaUrl: String) {
            var call: Call<ResponseBody>? = apiService?.downloadFileWithDynamicUrlSync(mediaUrl)

            // This is a synchronous call, which is why it runs on the worker thread. Network
            // errors reach the loop above as an IOException.
            var resp: Response<ResponseBody>? = call?.execute()
            if (resp != null) {
                if (resp.isSuccessful) {
                    // Non-2xx responses are dropped. The raw request is the last one sent, so
                    // after a redirect the saved name comes from the redirected URL, not the one
                    // checked above.
                    writeResponseBodyToDisk(resp.body(), resp.raw().request().url())
                }
            }
        }

        /**
         * Returns false only for a null body. Lock contention and copy errors still return true.
         */
        private fun writeResponseBodyToDisk(body: ResponseBody?, url: HttpUrl): Boolean {
            if (body == null) {
                return false
            }

            try {
                var downloadFileFname: String = FilenameUtils.getName(url.toString())
                val isVideo = FilenameUtils.getExtension(downloadFileFname).equals("mp4", ignoreCase = true)
                val destinationFile: File = getDestinationFile(downloadFileFname, isVideo)

                var inputStream: InputStream? = null
                var outputStream: RandomAccessFile? = null
                var fileChannel: FileChannel? = null
                var fileLock: FileLock? = null

                var deleteIfSomethingWrong = false
                try {
                    // Copies in 4096-byte chunks, so a 10,000-byte body takes reads of 4096, 4096
                    // and 1808 bytes.
                    val fileReader = ByteArray(4096)

                    inputStream = body.byteStream()
                    // Mode "rw" creates the file if it is missing and does not truncate one that
                    // exists.
                    outputStream = RandomAccessFile(destinationFile, "rw")
                    fileChannel = outputStream.channel
                    fileLock = fileChannel.tryLock() // null when another program holds a lock on the file
                    if (fileLock != null) {
                        // File is not locked, so you can write to it
                        while (true) {
                            val read = inputStream!!.read(fileReader)

                            if (read == -1) {
                                break
                            }

                            outputStream.write(fileReader, 0, read);
                        }
                    }
                } catch (e: OverlappingFileLockException) {
                    // Another thread in this JVM already holds a lock on this file
                } catch (e: IOException) {
                    // Only an I/O error during the copy removes the partial file.
                    deleteIfSomethingWrong = true
                } finally {
                    if (fileLock != null) {
                        // The lock is released before the channel closes, because releasing it on
                        // a closed channel throws.
                        fileLock?.release()
                    }
                    outputStream?.close()
                    fileChannel?.close()
                    if (deleteIfSomethingWrong) {
                        destinationFile.delete()
                    }
                    inputStream?.close()
                    // Closing the body frees the HTTP connection even when nothing was written.
                    body.close()
                }
            } catch (e: IOException) {
                // failures while cleaning up are ignored
            }
            return true
        }

        private fun deleteFile(cacheFile: File) {
            cacheFile.delete()
        }

        fun getDestinationFile(fileName: String, isVideo: Boolean): File {
            var destinationFile: File
            if (isVideo) {
                destinationFile = File(hiddenVideoDir?.getPath() + File.separator + fileName)
            } else {
                destinationFile = File(hiddenImageDir?.getPath() + File.separator + fileName)
            }
            return destinationFile
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            // Runs on the main thread after the loop. URLs queued while the loop ran start
            // another task. stopSelf() without a start id ends the service regardless of later
            // start requests.
            isServiceRunning = false
            if (downloadUrlsList != null && downloadUrlsList!!.size > count) {
                size = downloadUrlsList!!.size
                try {
                    DownloadAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
                } catch (e: Exception) {
                    e.printStackTrace()
                    stopSelf()
                }
            } else {
                stopSelf()
            }
        }
    }

    override fun onDestroy() {
        if (SharedData.DEBUG) {
            Log.d(TAG, "onDestroy")
        }
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }
}
