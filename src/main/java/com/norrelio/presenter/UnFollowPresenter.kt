/*
 * Sends an unfollow request for one account on behalf of the signed-in user and reports the result
 * to an optional view. start() reads the stored login user on an IO thread. Then, on the main
 * thread, it builds the form fields and enqueues the Retrofit call with this presenter as its
 * callback. onResponse and onFailure pass either the JSON body or a generic error message to the
 * view, together with position.
 */
package com.norrelio.presenter

import android.content.Context
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.util.CommonUtils
import com.norrelio.view.UnFollowView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.util.HashMap

class UnFollowPresenter(
    private val context: Context,
    private val unFollowView: UnFollowView?,
    private val otherProfileAccountId: String?
) : Callback<JsonElement> {

    companion object {
        private val TAG = UnFollowPresenter::class.java.simpleName
    }

    /**
     * Form fields for the request; the same map is reused and overwritten on each start(), so its
     * key set stays the same across calls.
     */
    private val stringMap: MutableMap<String, String?> = HashMap()

    private val apiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    /**
     * Sent to the view with every result; nothing in this class assigns it, so it stays 0.
     */
    private var position = 0

    /**
     * Holds the most recently enqueued request; it is internal so code in the same module can
     * reach it.
     */
    internal var call: Call<JsonElement>? = null

    fun start() {
        // If the DAO read throws, onLoginError runs instead and the view never receives a success
        // or failure callback.
        Observable
            .fromCallable { NorrelioAppDatabaseManager.db.loginUserDao().loginUser }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { loginUserEntity -> onLoginSuccess(loginUserEntity) },
                { error -> onLoginError(error) },
                { onLoginComplete() }
            )
    }

    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        stringMap["account_id"] = loginUserEntity.accountId
        stringMap["unfollow_id"] = otherProfileAccountId
        stringMap["api_key"] = loginUserEntity.apiKey
        stringMap["version"] = "1.0"
        call = apiService.unFollowUser(stringMap)
        call?.enqueue(this)
    }

    private fun onLoginError(error: Throwable?) {
        Timber.e("onLoginError")
    }

    private fun onLoginComplete() {
        Timber.d("onLoginComplete")
    }

    override fun onResponse(call: Call<JsonElement>?, response: Response<JsonElement>?) {
        val jsonObject = response?.body()
        Timber.d("onComplete==$jsonObject")
        // A 2xx reply with an empty body, or any non-2xx reply, goes to the failure branch.
        if (jsonObject != null && response?.isSuccessful == true) {
            unFollowView?.onUnFollowAPISuccess(jsonObject, position)
        } else {
            unFollowView?.onUnFollowAPIFailure(context.resources.getString(R.string.oops_something_went_wrong), position)
            CommonUtils.logCustomEventForAPI(UnFollowPresenter::class.java.simpleName, "" + response?.errorBody())
        }
    }

    override fun onFailure(call: Call<JsonElement>?, t: Throwable?) {
        // Analytics tracking runs only when IS_LIVE is set; the logging and view callback below
        // run either way.
        if (SharedData.IS_LIVE) {
            val obj = JSONObject()
            try {
                obj.put("reason", t?.message)
                NorrelioApplication.getInstance().trackEvent(
                    context.getString(R.string.pTF_follow_failure),
                    "", "", obj
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        CommonUtils.logCustomEventForAPI(UnFollowPresenter::class.java.simpleName, t?.message)
        unFollowView?.onUnFollowAPIFailure(context.resources.getString(R.string.oops_something_went_wrong), position)
    }
}
