/*
 * Keeps a cached sticker catalogue in sync with the server by comparing checksums. startDownload()
 * fetches the server checksum, and the presenter is its callback. If the checksum differs from the
 * saved one, the sticker details are fetched, saved along with the new checksum, handed to the
 * view, and the StickerDownloadTask service is started. If the checksum matches, the cached
 * details are delivered again, and the service is restarted only if the all-downloaded flag is
 * false. loadLocalData() and a failed checksum request both fall back to the cached details in
 * preferences.
 */
package com.norrelio.presenter

import android.content.Context
import android.content.Intent

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.constants.SharedData
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.model.stickerpojo.Sticker
import com.norrelio.services.StickerDownloadTask
import com.norrelio.util.CommonUtils
import com.norrelio.view.SendStickInterface

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class GetStickerPresenter(private val context: Context, private val sendStickInterface: SendStickInterface?) : Callback<ResponseBody> {

    /**
     * Set by startDownload() and passed to the download service as the "should_delete_data" extra.
     */
    var shouldDelete = false

    private val apiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    private val prefs: SharedPreferenceManager = SharedPreferenceManager.getInstance()

    /**
     * Malformed cached JSON throws, and the exception is only printed; the view gets no callback
     * in that case.
     */
    fun loadLocalData() {
        try {
            val preStickerDetails = prefs.stickerDetails
            val sticker = Gson().fromJson(preStickerDetails, Sticker::class.java)
            sendStickInterface?.onStickerApiSuccess(sticker)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun startDownload(shouldDeleteOldStickers: Boolean) {

        shouldDelete = shouldDeleteOldStickers
        // A null call from the service means no request is sent and no callback follows.
        val call = apiService.getStickerMd5(CommonUtils.getChecksumUrl())
        call?.enqueue(this)
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {

        if (SharedData.DEBUG)
            Timber.d("server_sticker_md5==%s", t.localizedMessage)

        // A network failure still serves the cached catalogue, so the view sees success built from
        // saved data.
        CommonUtils.logCustomEventForAPI(TAG,t.localizedMessage)
        try {
            val preStickerDetails = prefs.stickerDetails
            val sticker = Gson().fromJson(preStickerDetails, Sticker::class.java)
            sendStickInterface?.onStickerApiSuccess(sticker)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        try {
            // The whole body is read as text and compared against the saved checksum without
            // regard to case.
            val responseBodyStream = response.body()?.source()?.inputStream()
            val serverMd5 = CommonUtils.convertStreamToString(responseBodyStream)
            if (SharedData.DEBUG)
                Timber.d("server_sticker_md5= $serverMd5")

            // Sticker details are fetched again only when the server checksum differs from the saved one
            if (!prefs.stickerDetailsMd5.equals(serverMd5, ignoreCase = true)) {
                // The new checksum is stored once the details are received. Clearing the
                // all-downloaded flag makes a later unchanged-checksum check restart the download.
                prefs.setAllStickersDownloaded(false)

                val stickerCall = apiService.getSticker(CommonUtils.getStickerUrl())
                stickerCall?.enqueue(object : Callback<JsonElement> {

                    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {

                        if (SharedData.DEBUG) {
                            Timber.d(response.raw().toString())
                            Timber.d("${response.body()}")
                        }
                        // On a non-2xx status or an empty body, neither the details nor the new
                        // checksum is saved, so the next checksum check triggers this fetch again.
                        if (!response.isSuccessful || response.body() == null) {
                            sendStickInterface?.onStickerApiFailure(response.message())
                            return
                        }
                        // The details are saved before the checksum, and the body's JSON text is
                        // stored as is.
                        prefs.saveStickerDetails("${response.body()}")
                        prefs.saveStickerDetailsMd5(serverMd5)
                        val sticker = Gson().fromJson("${response.body()}", Sticker::class.java)

                        sendStickInterface?.onStickerApiSuccess(sticker)

                        val mServiceIntent = Intent(context, StickerDownloadTask::class.java)
                        mServiceIntent.putExtra("should_delete_data", shouldDelete)

                        // A service flagged as running is stopped first, so startService begins a
                        // fresh run carrying the current delete flag.
                        if (prefs.areStickerBeingDownloaded()) {
                            context.stopService(mServiceIntent)
                        }
                        prefs.setStickerBeingDownloaded(true)
                        context.startService(mServiceIntent)
                    }

                    override fun onFailure(call: Call<JsonElement>, t: Throwable) {

                        if (SharedData.DEBUG)
                            Timber.d("DATA error=%s", t.localizedMessage)
                        sendStickInterface?.onStickerApiFailure(t.localizedMessage)
                        CommonUtils.logCustomEventForAPI(TAG,t.localizedMessage)
                    }

                })
            }
            else{

                // The checksum matches, so the cached details are delivered without a new fetch.
                val preStickerDetails = prefs.stickerDetails
                val sticker = Gson().fromJson(preStickerDetails, Sticker::class.java)
                sendStickInterface?.onStickerApiSuccess(sticker)

                // This resumes an earlier download that never set the all-downloaded flag.
                if(!prefs.areAllStickersDownloaded()) {
                    prefs.setStickerBeingDownloaded(true)

                    val mServiceIntent = Intent(context, StickerDownloadTask::class.java)
                    mServiceIntent.putExtra("should_delete_data", shouldDelete)

                    // The flag was set just above, so this check always holds here and any running
                    // service is stopped before the start.
                    if (prefs.areStickerBeingDownloaded()) {
                        context.stopService(mServiceIntent)
                    }
                    context.startService(mServiceIntent)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * The name passed to the API event logging on failures.
         */
        val TAG = GetStickerPresenter::class.java.simpleName
    }
}
