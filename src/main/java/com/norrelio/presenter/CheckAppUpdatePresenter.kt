/*
 * Asks the server whether this app build needs an update and reports the answer through
 * OnUpdateCheckResponse. start() reads the installed version from PackageManager, adds it to the
 * fixed request fields set in init, and enqueues the Retrofit call with this object as its
 * callback. onResponse parses the body as JSON, stores the update and force_update flags in shared
 * preferences, and calls onUpdate when either flag is true. Parse errors, server errors and
 * network failures end in onNext instead.
 */
package com.norrelio.presenter

import android.content.Context
import android.content.pm.PackageManager
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.util.CommonUtils
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.util.HashMap

class CheckAppUpdatePresenter(private val mContext: Context, private val callback: OnUpdateCheckResponse) :
    Callback<JsonElement> {
    private val apiService: ApiService = Retrofit2Manager.retrofit.create(ApiService::class.java)
    /**
     * Sent with integerMap as the two parameter maps of checkAppUpdate; init fills the fixed keys
     * and start adds the version keys.
     */
    private val stringMap: MutableMap<String, String> = HashMap()
    private val integerMap: MutableMap<String, Int> = HashMap()

    init {
        stringMap["request"] = "getUpdateStatus"
        stringMap["version"] = "2.2"
    }

    fun start() {
        try {
            val pInfo = mContext.packageManager.getPackageInfo(mContext.packageName, 0)
            val versionName = pInfo.versionName
            val versionCode = pInfo.versionCode

            stringMap["versionName"] = versionName
            stringMap["os_name"] = "android"
            integerMap["current_version"] = versionCode

            if (SharedData.DEBUG) {
                Timber.d("map=%s", stringMap.toString())
                Timber.d("map=%s", integerMap.toString())
            }

            val call = apiService.checkAppUpdate(stringMap, integerMap)
            call.enqueue(this)
        } catch (e: PackageManager.NameNotFoundException) {
            callback.onNext()
            Timber.e(e)
        }
    }

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        try {
            if (SharedData.DEBUG) {
                Timber.d("code=%s", response.code())
                Timber.d("success=%s", response.raw().toString())
            }

            // A null body becomes the text "null", which JSONObject rejects, so that case ends in
            // the catch below and calls onNext.
            val obj = response.body().toString()

            val data = JSONObject(obj)
            // Success needs an "error" key that is present and false. For example,
            // {"error":false,"force_update":true} stores update=false and force_update=true, then
            // calls onUpdate. A body with no "error" key goes to the else branch.
            if (data.has("error") && !data.getBoolean("error")) {
                var update = false
                if (data.has("update"))
                    update = data.getBoolean("update")
                var forceUpdate = false
                if (data.has("force_update"))
                    forceUpdate = data.getBoolean("force_update")
                val preferences = mContext.getSharedPreferences("androidx.multidex", Context.MODE_PRIVATE)
                val editor = preferences.edit()
                editor.putBoolean("update", update)
                editor.putBoolean("force_update", forceUpdate)
                // commit writes synchronously, so both flags are saved before either callback
                // runs.
                editor.commit()
                if (update || forceUpdate) callback.onUpdate() else callback.onNext()
            } else {
                // Logging happens only when the server sent an "error" key that was true; a
                // missing key skips the log but still tracks the event and calls onNext.
                if (data.has("error")) {
                    val errorLog = response.errorBody().toString()
                    CommonUtils.logCustomEventForAPI(
                        CheckAppUpdatePresenter::class.java.simpleName,
                        errorLog
                    )
                }

                if (SharedData.IS_LIVE) {
                    val name = mContext.getString(R.string.check_app_update_failure)
                    NorrelioApplication.getInstance()
                        .trackEvent(name, "", "", data)
                }
                callback.onNext()
            }
        } catch (e: Exception) {
            Timber.e(e)
            callback.onNext()
        }
    }

    /**
     * On a network or conversion failure, the caller is released with onNext first, and the
     * live-build analytics event is sent afterwards with the throwable message as its reason.
     */
    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        Timber.d(t.localizedMessage)
        callback.onNext()

        if (SharedData.IS_LIVE) {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("reason", t.message)
                val name = mContext.getString(R.string.check_app_update_failure)
                NorrelioApplication.getInstance()
                    .trackEvent(name, "", "", jsonObject)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * onUpdate means the server asked for an update or a forced update; onNext means carry on
     * normally.
     */
    interface OnUpdateCheckResponse {
        fun onUpdate()
        fun onNext()
    }
}
