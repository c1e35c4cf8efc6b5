package com.norrelio.services

import android.app.IntentService
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import com.google.gson.Gson
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.constants.SharedData
import com.norrelio.locale.LocaleManager
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.model.stickerpojo.Sticker
import com.norrelio.util.CommonUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import okhttp3.HttpUrl
import okhttp3.ResponseBody
import org.apache.commons.io.FilenameUtils
import timber.log.Timber

/**
 * IntentService runs each intent in turn on a worker thread, so the blocking execute() calls below
 * stay off the main thread.
 */
class StickerDownloadTask : IntentService("StickerDownloadTask") {

    private var prefs: SharedPreferenceManager = SharedPreferenceManager.getInstance()
    private var isServiceRunning: Boolean = false
    private var mApiService: ApiService? = null
    private var stickerDir: File? = null
    private var finalList: MutableList<String>? = null

    override fun onCreate() {
        super.onCreate()
        Timber.d("onCreate")
        prefs = SharedPreferenceManager.getInstance()
        val lang = LocaleManager.getLanguage()
        val cw = ContextWrapper(applicationContext)
        // Files go under the app-private "data" dir, then ".sticker", then the current language,
        // so each language keeps its own sticker folder.
        var rootDir = cw.getDir("data", Context.MODE_PRIVATE)
        rootDir = File(rootDir, ".sticker")
        stickerDir = File(rootDir.path, lang)
        mApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
        finalList = ArrayList()
        if (!stickerDir!!.exists()) {
            stickerDir!!.mkdirs()
        }
    }

    override fun onHandleIntent(intent: Intent?) {
        val data = prefs.stickerDetails
        val shouldDelete = intent?.getBooleanExtra("should_delete_data", false)
        val stickerList: Sticker? = Gson().fromJson<Sticker>(data, Sticker::class.java)

        if (stickerList != null) {
            for (i in 0 until stickerList.contents.size) {
                // Flattens contents, then each entry's sectionData, then its inner sectionData
                // list into one flat list of URLs.
                for (j in 0 until stickerList.contents[i]?.sectionData!!.size) {
                    this.finalList!!.addAll(stickerList.contents[i]?.sectionData?.get(j)?.sectionData!!)
                }
            }
            // Extra URLs passed in the intent are added after the ones from stored sticker
            // details.
            val urls = intent?.getStringArrayListExtra("urls")
            if (urls != null)
                this.finalList!!.addAll(urls)

            runStickerDownloadTask(finalList, shouldDelete)
            // The in-progress flag is cleared on both branches, whether or not sticker details
            // parsed.
            prefs.stickerBeingDownloaded = false
            this.stopSelf()
        } else {
            this.stopSelf()
            prefs.stickerBeingDownloaded = false
        }
    }

    private fun getDestinationFile(fileName: String): File? =
        if (this.stickerDir != null)
            File(stickerDir!!.path + File.separator + fileName)
        else {
            null
        }


    private fun writeResponseBodyToDisk(bodyResponse: ResponseBody?, url: HttpUrl): Boolean {
        try {
            bodyResponse?.let {
                // Name is the last path segment of the response's request URL, e.g.
                // ".../set/cat.png" gives "cat.png".
                val fileName = FilenameUtils.getName(url.toString())
                val destinationFileObject = getDestinationFile(fileName)
                var success = false
                var inputStream: InputStream? = null
                var outputStream: OutputStream? = null

                try {
                    // With a 4096-byte buffer, a 10000-byte body takes three writes: 4096, 4096
                    // and 1808.
                    val fileReader = ByteArray(4096)

                    inputStream = bodyResponse.byteStream()
                    outputStream = FileOutputStream(destinationFileObject!!)

                    while (true) {
                        val read = inputStream!!.read(fileReader)

                        // read() returns -1 only at end of stream.
                        if (read == -1) {
                            break
                        }

                        outputStream.write(fileReader, 0, read)
                    }

                    outputStream.flush()
                    success = true
                } catch (e: IOException) {

                } finally {
                    // Streams are closed after both a full copy and an IOException; success stays
                    // false in the latter case.
                    if (inputStream != null) {
                        inputStream!!.close()
                    }

                    if (outputStream != null) {
                        outputStream!!.close()
                    }
                }
                // Returns from the method inside let; a null body falls through to false.
                return success
            }
        } catch (e: IOException) {

        }
        return false
    }

    private fun runStickerDownloadTask(mUrlList: List<String>?, shouldDelete: Boolean?) {
        var isSuccess = true
        isServiceRunning = true
        try {

            for (currentIndex in 0 until mUrlList!!.size) {
                val fileName = FilenameUtils.getName(mUrlList[currentIndex])
                // Files already in stickerDir are skipped, so a later run fetches only missing
                // ones.
                if (!File(stickerDir, fileName).exists()) {
                    if (SharedData.DEBUG) Timber.d("Downloading file= %s", mUrlList[currentIndex])
                    val response =
                        mApiService?.downloadFileWithDynamicUrlSync(mUrlList[currentIndex])?.execute()
                    if (response!!.isSuccessful) {

                        val writtenToDisk = writeResponseBodyToDisk(
                            response.body(),
                            response.raw().request().url()
                        )

                        if (SharedData.DEBUG)
                            Timber.d("file download was a success? $writtenToDisk")
                    } else {
                        if (SharedData.DEBUG) Timber.d("server contact failed")
                        CommonUtils.logCustomEventForAPI(
                            StickerDownloadTask::class.java.simpleName,
                            response.errorBody()?.toString()
                        )
                        // One unsuccessful HTTP response marks the whole run as not fully
                        // downloaded.
                        isSuccess = false
                    }
                } else {
                    if (SharedData.DEBUG) Timber.d("Already downloaded")
                }
            }
        } catch (e: Exception) {
            isServiceRunning = false
            e.printStackTrace()
        } finally {
            // Runs whether the loop finishes or throws.
            prefs.allStickersDownloaded = isSuccess
        }
        isServiceRunning = false
    }

    companion object {
        private val TAG: String = StickerDownloadTask::class.java.simpleName
    }
}
