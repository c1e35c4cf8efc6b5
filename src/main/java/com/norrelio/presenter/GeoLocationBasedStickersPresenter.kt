/*
 * Fetches location-based custom sticker names through Retrofit and caches them in shared
 * preferences as a JSON string list. The fixed request fields (version, API key, language id,
 * account id) are set once in init. start() refreshes the coordinates and enqueues the call with
 * the presenter itself as the callback. A successful response rewrites the cache and notifies the
 * optional view. loadFromLocal reads that cache back, and falls back to ["", "location"] when it
 * holds nothing usable.
 */
package com.norrelio.presenter

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.locale.LocaleManager
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.model.customstickers.CustomStickersResponse
import com.norrelio.util.CommonUtils
import com.norrelio.view.GeoLocationBasedStickerView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class GeoLocationBasedStickersPresenter(private var context: Context, private var geoLocationBasedStickerView: GeoLocationBasedStickerView?) : Callback<CustomStickersResponse> {

    private var call: Call<CustomStickersResponse>? = null
    private var apiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    private var sharedPrefs: SharedPreferenceManager = SharedPreferenceManager.getInstance()
    /**
     * Built once in init and reused for every start(); only the coordinates are overwritten later.
     */
    private var stringMap: MutableMap<String, String> = HashMap()
    private var doubleMap: MutableMap<String, Double> = HashMap()

    companion object {
        private val TAG: String = GeoLocationBasedStickersPresenter::class.java.simpleName
    }

    init {
        val languageID = CommonUtils.getLanguageId(LocaleManager.getLanguage())
        stringMap["version"] = "1.0"
        stringMap["api_key"] = NorrelioApplication.apiKey
        stringMap["language_id"] = languageID
        stringMap["account_id"] = NorrelioApplication.encryptedAccountId
        doubleMap["latitude"] = SharedPreferenceManager.getInstance().latitude
        doubleMap["longitude"] = SharedPreferenceManager.getInstance().longitude
    }

    fun loadFromLocal(): List<String> {
        val list = sharedPrefs.customStickersList
        val listType = object : TypeToken<List<String>>() {
        }.type
        val fromJson: MutableList<String>? = Gson().fromJson<MutableList<String>>(list, listType)
        // The fallback is used when nothing parses or the cache holds only the leading empty
        // entry; for example, a stored [""] yields ["", "location"].
        if (fromJson == null || (fromJson[0] == "" && fromJson.size == 1)) {
            val arrayList: MutableList<String> = ArrayList()
            arrayList.add(0, "")
            arrayList.add(1, "location")
            return arrayList
        }
        return fromJson
    }

    fun start() {
        // Re-read on each call, so a reused presenter sends the latest stored location rather than
        // the one captured in init.
        doubleMap["latitude"] = SharedPreferenceManager.getInstance().latitude
        doubleMap["longitude"] = SharedPreferenceManager.getInstance().longitude
        call = apiService.getCustomStickers(stringMap, doubleMap)
        // Asynchronous; on Android, Retrofit delivers onResponse or onFailure on the main thread.
        call?.enqueue(this)
    }

    override fun onResponse(call: Call<CustomStickersResponse>, response: Response<CustomStickersResponse>?) {
        if (SharedData.DEBUG) {
            Timber.d("onResponse")
            Timber.d(response?.raw().toString())
        }
        // Only a non-null body with non-null data replaces the cache and reports success. With a
        // null body, a 401 triggers logout, the message is logged, and the view gets no callback.
        if (response != null) {
            if (response.body() != null) {
                var listOfCustomStickers = response.body()?.data
                if (listOfCustomStickers != null) {
                    // The old list is cleared first, and the new list always starts with an
                    // empty-string entry at index 0.
                    SharedPreferenceManager.getInstance().clearCustomStickersList()
                    val arrayList: MutableList<String> = ArrayList()
                    arrayList.add(0, "")
                    // Each group is appended in order. With groups [a1, a2] and [b1,
                    // b2] the result is ["", a1, a2, b1, b2].
                    for (i in listOfCustomStickers.indices) {
                        arrayList.addAll(listOfCustomStickers[i].customStickersList)
                    }
                    val customStickersList = Gson().toJson(arrayList)
                    SharedPreferenceManager.getInstance().customStickersList = customStickersList
                    geoLocationBasedStickerView?.onGeoLocationBasedStickerAPISuccess()
                }
            } else {
                if (response.code() == 401) {
                    CommonUtils.showLogout(context)
                }
                CommonUtils.logCustomEventForAPI(TAG, response.message())
            }
        }
    }

    override fun onFailure(call: Call<CustomStickersResponse>, t: Throwable?) {
        // Reached on network or conversion errors. The view, if present, gets a localized generic
        // message, and the throwable's message is logged.
        geoLocationBasedStickerView?.onGeoLocationBasedStickerAPIFailure(context.resources.getString(R.string.oops_something_went_wrong))
        CommonUtils.logCustomEventForAPI(TAG, t?.localizedMessage)
    }
}
