package com.norrelio.services

import android.annotation.SuppressLint
import android.app.Service
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.AsyncTask
import android.os.IBinder
import android.util.Log
import com.google.gson.Gson
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.constants.SharedData
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.model.stickerpojo.Sticker
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.HttpUrl
import okhttp3.ResponseBody
import org.apache.commons.io.FilenameUtils
import retrofit2.Call
import retrofit2.Response

/**
 * Downloads every sticker URL from the stored sticker details, plus any passed in the "urls"
 * extra, into the app-private .sticker folder, then stops itself.
 */
class StickerDownloadService : Service() {

    private var hiddenDir: File? = null
    private var isServiceRunning: Boolean = false
    private var apiService: ApiService? = null
    /**
     * Never cleared, so every start appends the full sticker set again. Duplicates are skipped by
     * the exists check, because the first copy creates the file.
     */
    private var finalList: MutableList<String>? = null


    companion object {
        private val TAG = StickerDownloadService::class.java.simpleName
    }

    override fun onCreate() {
        super.onCreate()
        Log.d(TAG, "onCreate")
        val cw = ContextWrapper(applicationContext)
        val directory = cw.getDir("data", Context.MODE_PRIVATE)
        hiddenDir = File(directory, ".sticker")
        apiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
        finalList = mutableListOf()
        // The result of mkdirs is not checked; if it fails, writes into the folder fail too.
        if (!hiddenDir!!.exists()) {
            hiddenDir!!.mkdirs()
        }
    }

    //noinspection deprecation
    override fun onStart(intent: Intent?, startId: Int) {
        super.onStart(intent, startId)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Unlike the post media service, a start that arrives while a task runs is dropped
        // entirely, its extra URLs included.
        if (isServiceRunning == true) {
            return super.onStartCommand(intent, flags, startId)
        }
        val sp = SharedPreferenceManager.getInstance()
        val stickerJson = sp.getStickerDetails()

        // Gson returns null for null input, which leads to stopSelf below.
        val sticker = Gson().fromJson(stickerJson, Sticker::class.java)
        // nothing to download without stored sticker details
        if (sticker != null) {
            val contentsize = sticker.getContents().size
            // Flattens contents, then sections, then URLs: 2 contents with 3 sections of 4 URLs
            // each add 24 entries.
            for (contentindex in 0 until contentsize) {
                val content = sticker.getContents()[contentindex]
                val sectiondatasize = content.getSectionData().size
                for (awayDataIndex in 0 until sectiondatasize) {
                    finalList!!.addAll(content.getSectionData().get(awayDataIndex).getSectionData())
                }
            }

            // extra urls passed with the intent
            val stickerUrls = intent?.getStringArrayListExtra("urls")
            if(stickerUrls != null) {
                finalList!!.addAll(stickerUrls)
            }
            // The task receives this same list object, not a copy.
            DownloadAsynctask(finalList).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        } else {
            stopSelf()
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    private fun getDestinationFile(fileName: String): File? {
        var file: File? = null
        if (hiddenDir != null) {
            file = File(hiddenDir?.getPath() + File.separator + fileName)
        }
        return file
    }

    @SuppressLint("StaticFieldLeak")
    private inner class DownloadAsynctask(private val mUrlList: List<String>?) : AsyncTask<Void, Int, Void>() {
        override fun doInBackground(vararg voids: Void?): Void? {
            isServiceRunning = true
            // A single try wraps the whole loop, so the first failing URL, including a null
            // response, ends this run. Later URLs wait for the next start.
            try {
                val urlListSize = mUrlList?.size ?: throw NullPointerException()
                for (i in 0 until urlListSize) {
                    val fname: String = FilenameUtils.getName(mUrlList!![i])
                    // An existing file is treated as complete, and no content check is made.
                    if (!File(hiddenDir, fname).exists()) {
                        if (SharedData.DEBUG) {
                            Log.d(TAG, "Downloading file= " + mUrlList!![i])
                        }
                        val call: Call<ResponseBody>? = apiService?.downloadFileWithDynamicUrlSync(mUrlList!![i])
                        val response: Response<ResponseBody>? = call?.execute()
                        if (response == null) {
                            throw NullPointerException()
                        }
                        if (response.isSuccessful) {
                            // The name comes from the last request sent, which differs from the
                            // listed URL after a redirect.
                            val isFileDownloadedSuccessfully = writeResponseBodyToDisk(response.body(), response.raw().request().url())
                            if (SharedData.DEBUG) {
                                Log.d(TAG, "file download was a success? $isFileDownloadedSuccessfully")
                            }
                        } else {
                            if (SharedData.DEBUG) {
                                Log.d(TAG, "server contact failed")
                            }
                        }
                    } else {
                        if (SharedData.DEBUG) {
                            Log.d(TAG, "Already downloaded")
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            isServiceRunning = false
            return null
        }

        override fun onPostExecute(aVoid: Void?) {
            super.onPostExecute(aVoid)
            stopSelf()
        }
    }


    /**
     * Returns false for a null body or an I/O error during the copy or close, and true once the
     * stream is fully written.
     */
    private fun writeResponseBodyToDisk(body: ResponseBody?, url: HttpUrl): Boolean {
        if (body == null) {
            return false
        }
        try {
            var downloadFileFname: String = FilenameUtils.getName(url.toString())
            var destinationFile = getDestinationFile(downloadFileFname)
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                val fileReader = ByteArray(4096)
                inputStream = body.byteStream()
                // FileOutputStream truncates any existing file. A null destination throws
                // NullPointerException, which reaches the task's catch rather than the IOException
                // handlers.
                outputStream = FileOutputStream(destinationFile!!)
                while (true) {
                    val read = inputStream!!.read(fileReader)

                    if (read == -1) {
                        break
                    }
                    outputStream.write(fileReader, 0, read);

                }
                outputStream.flush();

            } catch (e: IOException) {
                destinationFile?.delete()
                return false;
            } finally {
                if (inputStream != null) {
                    inputStream.close()
                }
                if (outputStream != null) {
                    outputStream.close()
                }
            }
        } catch (e: IOException) {
            return false;
        }
        return true
    }
}
