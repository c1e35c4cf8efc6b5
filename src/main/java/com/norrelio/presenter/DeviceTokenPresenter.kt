/*
 * Registers the device's stored FCM token with the server. init builds plain-text multipart parts
 * for the request name, version, account, session, API key and device OS. start() reads the token
 * from shared preferences, adds it as one more part and enqueues updateDeviceToken, with this
 * object as the callback. Responses are ignored, and only transport failures are logged.
 */
package com.norrelio.presenter

import android.content.Context
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.util.CommonUtils
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

/** Sends the device's FCM token to the server. */

class DeviceTokenPresenter(context: Context) : Callback<JsonElement> {
    private val apiService: ApiService = Retrofit2Manager.getRetrofit().create<ApiService>(ApiService::class.java)
    private val stringMap: MutableMap<String, RequestBody> = HashMap()
    /**
     * Sent along with the request but never filled in, so the integer parameters are always empty.
     */
    private val integerMap: MutableMap<String, Int> = HashMap()
    /**
     * A scratch variable: each assignment creates a new RequestBody before it is stored, so every
     * map entry holds its own part.
     */
    internal var requestBody: RequestBody
    private var call: Call<JsonElement>? = null

    init {

        val loginUser = NorrelioApplication.loginUser
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "updateDeviceToken")
        stringMap["request"] = requestBody
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "2.2")
        stringMap["version"] = requestBody
        requestBody = RequestBody.create(MediaType.parse("text/plain"), NorrelioApplication.encryptedAccountId)
        stringMap["account_id"] = requestBody
        requestBody = RequestBody.create(MediaType.parse("text/plain"), NorrelioApplication.sessionId)
        stringMap["session_id"] = requestBody
        requestBody = RequestBody.create(MediaType.parse("text/plain"), NorrelioApplication.apiKey)
        stringMap["api_key"] = requestBody
        requestBody = RequestBody.create(MediaType.parse("text/plain"), CommonUtils.getOsVersionAndName())
        stringMap["device_os"] = requestBody


    }

    fun start() {
        val sharedPreferenceInstance = SharedPreferenceManager.getInstance()
        val FCMToken = sharedPreferenceInstance.fcmToken
        // Nothing is sent when no token is stored or the stored value starts with the
        // "default_device token" prefix; in that case call stays null.
        if (FCMToken != null && !FCMToken.startsWith("default_device token")) {
            requestBody = RequestBody.create(MediaType.parse("text/plain"), FCMToken)
            stringMap["device_token"] = requestBody
            if (SharedData.DEBUG) {
                Timber.d("Updating FCM Token: $FCMToken")
            }
            call = apiService.updateDeviceToken(stringMap, integerMap)
            call?.enqueue(this)
        }

    }


    /**
     * Both successful and HTTP-error responses are ignored, so the server's reply is never
     * checked.
     */
    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {

    }

    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        CommonUtils.logCustomEventForAPI(DeviceTokenPresenter::class.java.simpleName, t.localizedMessage)
    }

    companion object {
        private val TAG = DeviceTokenPresenter::class.java.simpleName
    }
}
