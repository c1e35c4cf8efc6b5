package com.norrelio.util

import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.manager.Retrofit2Manager
import timber.log.Timber
import java.io.File

/**
 * Downloads a media URL into a file and waits for it. The download runs on its own thread, so a
 * caller on the main thread is blocked but does no network I/O itself.
 */
object SaveImageFromUrl {

    /**
     * Returns file. It exists afterwards only when the download succeeded.
     */
    fun getImagePath(url: String?, file: File): File {
        if (url.isNullOrEmpty()) {
            return file
        }
        val download = Thread {
            try {
                val response = Retrofit2Manager.retrofit.create(ApiService::class.java)
                    .downloadFileWithDynamicUrlSync(url).execute()
                val body = response.body()
                if (response.isSuccessful && body != null) {
                    file.parentFile?.mkdirs()
                    body.byteStream().use { input -> file.outputStream().use { output -> input.copyTo(output) } }
                } else {
                    Timber.d("download of %s failed: %d", url, response.code())
                }
            } catch (e: Exception) {
                Timber.d("download of %s failed: %s", url, e.message)
                file.delete()
            }
        }
        download.start()
        download.join()
        return file
    }
}
