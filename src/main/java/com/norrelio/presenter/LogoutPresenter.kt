/*
 * Sends a logout request for the stored user and retries it on network failure. The constructor
 * puts the fixed request and version parts into a multipart map. start then reads the login user
 * from the local database on an IO thread. Back on the main thread, onLoginSuccess adds the
 * account, session and API key parts and enqueues the call with the presenter as the callback.
 * onResponse only logs after passing true through a short Observable chain, while onFailure
 * re-enqueues clones up to three times, then logs a custom event and tracks an analytics event
 * when IS_LIVE is set.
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
import com.norrelio.view.LogoutView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.util.HashMap

class LogoutPresenter(private val context: Context, private val logoutView: LogoutView) : Callback<JsonElement> {
    /**
     * Each value is a text/plain RequestBody, so each entry becomes its own multipart field; the
     * map persists, so a second start overwrites the user fields.
     */
    private val stringMap: MutableMap<String, RequestBody> = HashMap()
    /**
     * Passed to the API call, but nothing in this class adds entries to it.
     */
    private val integerMap: MutableMap<String, Int> = HashMap()
    private val apiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    private var call: Call<JsonElement>? = null
    private var retryCount = 0

    init {
        // Set once in init, so these two parts go out with every request this instance sends.
        stringMap["request"] = RequestBody.create(MediaType.parse("text/plain"), "logout")
        stringMap["version"] = RequestBody.create(MediaType.parse("text/plain"), "2.2")
    }

    fun start() {
        // Keeps the database read off the main thread; an error from the lookup ends in
        // onLoginError, and no request is sent.
        Observable.fromCallable { doInBackground() }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loginUserEntity -> onLoginSuccess(loginUserEntity) },
                        { throwable -> onLoginError(throwable) },
                        { onLoginComplete() })
    }

    private fun doInBackground(): LoginUserEntity {
        return NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser
    }

    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        stringMap["account_id"]= RequestBody.create(MediaType.parse("text/plain"), loginUserEntity.accountId)
        stringMap["session_id"]= RequestBody.create(MediaType.parse("text/plain"), loginUserEntity.sessionId)
        stringMap["api_key"]= RequestBody.create(MediaType.parse("text/plain"), loginUserEntity.apiKey)
        // Enqueued from the main thread; the presenter receives the outcome through onResponse or
        // onFailure.
        call = apiService.logoutApi(stringMap, integerMap)
        call!!.enqueue(this)
    }

    private fun onLoginError(throwable: Throwable) {
        Timber.e("onLoginError: %s", throwable.localizedMessage)
    }

    private fun onLoginComplete() {
        Timber.d("onLoginComplete")
    }

    /**
     * Retrofit calls this for any HTTP response, including error status codes, so a rejected
     * logout takes the same path as a successful one.
     */
    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        Timber.d("******** Logout API Success *******")
        // doInBackgroundLogout returns its input unchanged, so logoutSuccess always receives true,
        // on the main thread.
        Observable.just(true)
                .map { success -> doInBackgroundLogout(success) }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ success -> logoutSuccess(success) }, { throwable -> logoutError(throwable) })
        Timber.d(response.body()?.toString())
    }

    private fun doInBackgroundLogout(success: Boolean): Boolean {
        return success
    }

    private fun logoutSuccess(isLogoutSuccess: Boolean) {
        Timber.d("********** logoutSuccess ********")
    }

    private fun logoutError(throwable: Throwable) {
        Timber.e(" logoutError: %s", throwable.message)
    }

    override fun onFailure(call: Call<JsonElement>, throwable: Throwable) {
        Timber.e("******** Logout API Failure *******")
        // Retry the same request up to three times before reporting the failure
        if (retryCount++ < 3) {
            Timber.d("Retrying... ($retryCount out of 3)")
            // Clones the call passed in, which gives a fresh call with the same request; the
            // post-increment check lets failures one to three retry and sends the fourth to the
            // else branch.
            call.clone().enqueue(this)
        }else{
            // retryCount is never reset, so once this branch is reached, every later failure on
            // this instance also lands here without a retry.
            CommonUtils.logCustomEventForAPI(LogoutPresenter::class.java.simpleName,throwable.message)
            if(SharedData.IS_LIVE){
                NorrelioApplication.getInstance().trackEvent(context.getString(R.string.logout_failure), "", "", null)
            }
        }
    }

}
