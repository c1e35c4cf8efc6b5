/*
 * Reports which posts the user has seen to the server through a Retrofit call, after reading the
 * login user's credentials from the database on an IO thread. There are two paths. In the first,
 * recordSeenStatus builds the "seen" parameter, and onDBComplete then enqueues the request. In the
 * second, start runs doInBackground, and onPostExecute then sets "seen" and enqueues. Both paths
 * share stringMap: it is written on the IO thread and read on the main thread when the call is
 * enqueued. The instance is its own Retrofit callback, so after a failure or a non-200 "meta"
 * status the ids in seenJson are written back to preferences.
 */
package com.norrelio.presenter

import android.content.Context
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.util.CommonUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.util.HashMap

/**
 * When seenJson is not null, recordSeenStatus sends it unchanged, and keepSeenIdsForRetry reads it
 * as the list of ids to keep.
 */
class SendPostSeenStatusPresenter(private val context: Context, private val seenJson: String?) : Callback<JsonElement> {

    private val apiService = Retrofit2Manager.getRetrofit().create<ApiService>(ApiService::class.java)
    private var apiCall: Call<JsonElement>? = null
    private var encId: String? = null
    private var seenStatusJsonObj: JSONObject? = null

    /**
     * Holds the request parameters; it is filled before each sendPostSeenStatus call.
     */
    private val stringMap: MutableMap<String, String> = HashMap()


    /**
     * These defaults come from the application object, and both send paths replace them with the
     * login user's values.
     */
    init {
        stringMap["version"] = "1.0"
        stringMap["api_key"] = NorrelioApplication.apiKey
        stringMap["account_id"] = NorrelioApplication.encryptedAccountId
    }

    fun start() {
        // doInBackground runs on the io scheduler, and its JSONObject reaches onPostExecute on the
        // main thread; errors go to handleError.
        Observable.just(1).map(::doInBackground).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(::onPostExecute, ::handleError, ::onComplete)
    }

    fun start(encId: String) {
        this.encId = encId

        start()
    }

    fun recordSeenStatus() {
        // The callable's 1 or 0 is passed to onDBComplete on the main thread, which enqueues the
        // request.
        val observable = Observable.fromCallable {
            var feedId: String

            // This is a database read, so the whole callable is subscribed on Schedulers.io().
            val loginUser = NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser

            stringMap["version"] = "1.0"
            stringMap["api_key"] = loginUser.apiKey
            stringMap["account_id"] = loginUser.accountId

            if (seenJson != null) {
                stringMap["seen"] = seenJson
                return@fromCallable 1
            } else {
                // Without explicit seen data, the post ids stored in preferences are sent
                val seenStatusString = SharedPreferenceManager.getInstance().getSeenStatusString()

                val jsonP = JSONObject()
                var jsonArray = JSONArray()

                // If preferences return null, the !! throws, onDBError runs and no request is
                // sent.
                if (!seenStatusString!!.isEmpty()) {
                    val iterator = seenStatusString.iterator()

                    while (iterator.hasNext()) {
                        feedId = iterator.next()

                        // Each stored id must be numeric; otherwise NumberFormatException goes to
                        // onDBError and no request is sent.
                        jsonArray.put(Integer.parseInt(feedId))

                        SharedPreferenceManager.getInstance().setSeenStatusString(feedId)
                    }

                    // For example, stored ids "15" and "42" give {"2":[15,42]}.
                    jsonP.put("2", jsonArray)
                }

                val json = jsonP.toString()

                if (!json.isEmpty()) {
                    stringMap["seen"] = json
                    return@fromCallable 1
                }
            }

            return@fromCallable 0
        }

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(::onDBComplete, ::onDBError)
    }

    private fun onDBComplete(unit: Int) {
        // The call runs asynchronously, and Retrofit reports the result to onResponse or
        // onFailure.
        apiCall = apiService.sendPostSeenStatus(stringMap)
        apiCall?.enqueue(this)
    }

    private fun onDBError(t: Throwable) {
        if (SharedData.DEBUG) {
            Timber.e("Error occurred while reading from DB")
        }
    }

    override fun onResponse(call: Call<JsonElement>?, response: Response<JsonElement>?) {
        if (SharedData.DEBUG) {
            Timber.d("onResponse")
            Timber.d("onResponse=%s", response?.raw().toString())
            Timber.d("onResponse=%s", response?.body().toString())
            Timber.d(seenStatusJsonObj.toString())
        }

        var jSonObject: JSONObject
        if (response != null && response.isSuccessful) {
            try {
                // The Gson body is turned back into JSON text so that org.json can read it.
                jSonObject = JSONObject(response.body().toString())

                // A body without "meta" leaves the stored ids as they are.
                if (jSonObject.has("meta")) {
                    jSonObject = jSonObject.getJSONObject("meta")

                    val sharedPreferenceManager = SharedPreferenceManager.getInstance()

                    // Only a status of 200 inside "meta" clears the stored ids; any other status
                    // keeps the ids for a later attempt.
                    if (jSonObject.getInt("status") == 200) {
                        sharedPreferenceManager.setSeenStatusString(null)

                    } else {

                        CommonUtils.logCustomEventForAPI(SendPostSeenStatusPresenter::class.java.simpleName, response.errorBody()?.toString())
                        keepSeenIdsForRetry()
                    }
                }
            } catch (e: JSONException) {
                // A malformed body or a missing "status" is only printed, and the stored ids stay
                // as they are.
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun onFailure(call: Call<JsonElement>?, t: Throwable?) {
        if (SharedData.DEBUG) {
            Timber.d("onFailure")
            Timber.d(t?.toString())
            Timber.d(t?.localizedMessage)
        }

        CommonUtils.logCustomEventForAPI(SendPostSeenStatusPresenter::class.java.simpleName, t?.message)
        // Network or conversion failures keep the ids for a later attempt, just as a non-200 status does.
        keepSeenIdsForRetry()
    }

    private fun keepSeenIdsForRetry() {
        // Ids are restored only for requests built from seenJson.
        val json = seenJson ?: return
        try {
            val obj = JSONObject(json)
            val keys = obj.keys()
            while (keys.hasNext()) {
                // Values that are not arrays are skipped. For example, {"2":[7,9]} stores "7" and
                // then "9".
                val ids = obj.optJSONArray(keys.next()) ?: continue
                for (i in 0 until ids.length()) {
                    SharedPreferenceManager.getInstance().setSeenStatusString(ids.get(i).toString())
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    private fun onComplete() {
        if (SharedData.DEBUG) {
            Timber.d("Reading done")
        }
    }

    private fun handleError(t: Throwable?) {
        if (SharedData.DEBUG) {
            Timber.e("Error occurred while reading from DB")
        }
    }

    /**
     * Runs on the IO thread. It swaps the login user's credentials into stringMap and returns an
     * empty object, which onPostExecute sends as "seen".
     */
    fun doInBackground(value: Int): JSONObject {

        val loginUser = NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser

        stringMap["version"] = "1.0"
        stringMap["api_key"] = loginUser.apiKey
        stringMap["account_id"] = loginUser.accountId

        return JSONObject()
    }

    private fun formParameters(jsonObject: JSONObject) {
    }

     fun onPostExecute(jsonObject: JSONObject) {
        // The result is kept so that onResponse can log it in debug builds.
        seenStatusJsonObj = jsonObject
        if (SharedData.DEBUG) {
            Timber.d("seen=%s", jsonObject.toString())
        }
        // With doInBackground's result, this sets "seen" to "{}".
        stringMap["seen"] = jsonObject.toString()
        apiCall = apiService.sendPostSeenStatus(stringMap)
        apiCall?.enqueue(this)
    }


}
