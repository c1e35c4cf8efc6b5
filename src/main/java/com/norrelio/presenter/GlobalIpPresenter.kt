/*
 * Looks up a global IP string through ApiService, stores the result in SharedData.GLOBAL_IP, and
 * then tells the optional GlobalIPResponseView whether it succeeded. start queues the request with
 * this object as its Retrofit callback, so every answer arrives in onResponse or onFailure. A JSON
 * null body triggers one follow-up request with SharedData.ALT_GET_GLOBAL_IP. Every final outcome
 * resets the retry flag and sets GLOBAL_IP either to the body text or to a single space.
 */
package com.norrelio.presenter

import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.constants.SharedData
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.util.CommonUtils
import com.norrelio.view.GlobalIPResponseView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class GlobalIpPresenter(val listener: GlobalIPResponseView?) : Callback<JsonElement> {

    val apiService: ApiService? = Retrofit2Manager.getRetrofit().create(ApiService::class.java)

    /**
     * True only while the follow-up request is in flight, which allows a single retry: a null from
     * the first call retries, and a null from the second call fails.
     */
    private var retrying = false

    fun start(globalIP: String) {
        val callback = apiService?.getGlobalIp(globalIP)
        callback?.enqueue(this)
    }

    override fun onFailure(call: Call<JsonElement>?, t: Throwable?) {
        Timber.d("onFailure=%s", t?.message)
        retrying = false
        listener?.onFailureIPResponse(t?.message)
        SharedData.GLOBAL_IP = " "
        CommonUtils.logCustomEventForAPI(GlobalIpPresenter::class.java.simpleName, t?.message)
    }

    override fun onResponse(call: Call<JsonElement>?, response: Response<JsonElement>?) {
        try {
            Timber.e("Global Ip==%s", response?.body().toString())
            // A JSON null body means the lookup failed; retry with the alternative endpoint
            if (response?.body() != null && response.body().toString().equals("null", ignoreCase = true) && !retrying) {
                retrying = true
                // Uses this same callback, so the second answer comes back into onResponse with
                // retrying already true.
                start(SharedData.ALT_GET_GLOBAL_IP)
                CommonUtils.logCustomEventForAPI(GetBlockedUserPresenter::class.java.simpleName, response.body().toString())
            } else if (response?.body() != null && response.body().toString().equals("null", ignoreCase = true)) {
                retrying = false
                SharedData.GLOBAL_IP = " "
                listener?.onFailureIPResponse(response.body().toString())
                CommonUtils.logCustomEventForAPI(GetBlockedUserPresenter::class.java.simpleName, response.body().toString())
            } else {
                retrying = false
                // Stores the body's toString, so GLOBAL_IP holds the JSON text form of whatever
                // the server returned.
                SharedData.GLOBAL_IP = response?.body().toString()
                listener?.onSuccessfulIPResponse()
            }
        } catch (e: Exception) {
            retrying = false
            SharedData.GLOBAL_IP = " "
            listener?.onFailureIPResponse(e.localizedMessage)
            CommonUtils.logCustomEventForAPI(GetBlockedUserPresenter::class.java.simpleName, e.message)
        }

    }

    companion object {
        val TAG = GlobalIpPresenter::class.java.simpleName
    }
}
