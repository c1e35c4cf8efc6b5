/*
 * Checks an email and fb_id pair against the server and reports the result to a
 * CheckEmailFbIdView. start() fills the shared parameter map, keeps the Call in a field and
 * enqueues it with this presenter as the callback. A status other than 200 or 202 is logged and,
 * unless it is 401, re-sent by cloning the stored Call. Once retries run out, or after a network
 * failure, the view gets a generic failure message.
 */
package com.norrelio.presenter

import android.content.Context
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.util.CommonUtils
import com.norrelio.view.CheckEmailFbIdView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.io.IOException
import java.util.HashMap

class CheckEmailFbIdPresenter(
    private val mContext: Context,
    private val mCheckEmailInterface: CheckEmailFbIdView
) : Callback<JsonElement> {
    private val stringMap: MutableMap<String, String> = HashMap()
    private val mApiService: ApiService = Retrofit2Manager.retrofit.create(ApiService::class.java)
    /**
     * Kept so onResponse can clone it for a retry; start() must run before any response arrives,
     * since the field is dereferenced with !!.
     */
    private var callback: Call<JsonElement>? = null
    /**
     * Counts retries: failures while it reads 0, 1 and 2 are re-sent, so the fourth non-success
     * response reports failure.
     */
    private var retryCount = 0
    fun start(email: String, fbId: String) {
        stringMap["email"] = email
        stringMap["fb_id"] = fbId
        callback = mApiService.getCheckEmailFbId(stringMap)
        callback!!.enqueue(this)
        Timber.d(callback!!.request().toString())
    }

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        Timber.d("onResponse")
        Timber.d("onResponse=%s", response.raw().toString())
        Timber.d("onResponse=%s", response.raw().toString())
        if (response.code() != 200 && response.code() != 202) {
            try {
                // A 401 response shows the logout screen, and the request is not retried.
                if (response.code() == 401) CommonUtils.showLogout(mContext)
                CommonUtils.logCustomEventForAPI(
                    CheckEmailFbIdPresenter::class.java.simpleName,
                    response.errorBody()?.string() ?: response.message()
                )
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // Retry the request up to three times before reporting failure
            if (response.code() != 401 && retryCount++ < 3) {
                // A Retrofit Call can be executed only once, so each retry enqueues a fresh clone
                // of the same request.
                callback!!.clone().enqueue(this)
            } else {
                val failureMessage = mContext.resources.getString(R.string.oops_something_went_wrong)
                mCheckEmailInterface.onCheckEmailFbIdAPIFailure(failureMessage)
            }
            return
        }
        // Both 200 and 202 pass the raw Response to the view, which reads the body itself.
        mCheckEmailInterface.onCheckEmailFbIdAPISuccess(response)
    }

    /**
     * Transport failures are not retried; the view is told at once.
     */
    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        Timber.d(t.toString())
        Timber.d("Failure Block=%s", call.request().toString())
        val failureMessage = mContext.resources.getString(R.string.oops_something_went_wrong)
        mCheckEmailInterface.onCheckEmailFbIdAPIFailure(failureMessage)
        CommonUtils.logCustomEventForAPI(CheckEmailPresenter::class.java.simpleName, t.localizedMessage)
    }

    companion object {
        private val TAG = CheckEmailPresenter::class.java.simpleName
    }

}
