/*
 * Reads the logged-in user row from Room on an IO thread. Then, on the main thread, it sends that
 * row's account id and api key with the other profile's id to unblockUser. An HTTP 200 deletes
 * that profile's blocked row on an IO thread and reports success with mPosition. Any other code
 * retries through clones of the stored call, up to three times, unless the code is 401.
 */
package com.norrelio.presenter

import android.content.Context

import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.enums.PersonType
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.util.CommonUtils
import com.norrelio.view.UnBlockUserInterface

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * Sends the unblock request for one profile and, on success, drops that profile's local blocked
 * row. The view gets back the list position it passed in.
 */
class UnBlockUserPresenter(private val mContext: Context, private val mUnBlockUserInterface: UnBlockUserInterface, private val mOtherProfileEncryptedID: String, private val mPosition: Int) : Callback<JsonElement?> {
    /**
     * Kept so that a retry can clone it, since a Retrofit call can be executed only once.
     */
    private var callback: Call<JsonElement>? = null
    private var retryCount: Int = 0
    private val mApiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    private val stringMap: MutableMap<String, String?> = HashMap()

    fun start() {
        // RxJava 2 rejects null values, so a missing login row ends in onLoginError instead of a
        // request.
        val observable: Observable<LoginUserEntity> = Observable.fromCallable {
            NorrelioAppDatabaseManager.db.loginUserDao().loginUser
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe({ loginUserEntity: LoginUserEntity -> onLoginSuccess(loginUserEntity) }) { throwable: Throwable -> onLoginError(throwable) }
    }

    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        // Each start reads the session from the stored login row rather than from a cached value.
        stringMap["account_id"] = loginUserEntity.accountId
        stringMap["api_key"] = loginUserEntity.apiKey
        stringMap["unblock_account_id"] = mOtherProfileEncryptedID
        stringMap["version"] = "1.0"
        callback = mApiService.unblockUser(stringMap)
        callback!!.enqueue(this)
        Timber.d(callback!!.request().toString())
    }

    private fun onLoginError(throwable: Throwable?) {
        Timber.e("onLoginError: %s", throwable?.localizedMessage)
        mUnBlockUserInterface.onUnBlockUserAPIFailure()
    }

    override fun onResponse(call: Call<JsonElement?>, response: Response<JsonElement?>) {
        Timber.d("onResponse=%s", response.raw().toString())
        // Only exactly 200 counts as success; any other 2xx code goes through the retry path.
        if (response.code() == 200) {
            val observable = Observable.fromCallable {
                // Removes only this profile's row of the BLOCK person type; the number of deleted
                // rows is only logged.
                val row = NorrelioAppDatabaseManager.db.personDao().deleteBlockUser(mOtherProfileEncryptedID, PersonType.BLOCK.value)
                Timber.d("deleted row==$row")
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // Success reaches the view only after the delete finishes, so its list refreshes once
            // the local row is gone.
            observable.subscribe({ onFinish() }) { throwable: Throwable -> onDBError(throwable) }
        } else {
            if (response.code() == 401) {
                CommonUtils.showLogout(mContext)
            }
            CommonUtils.logCustomEventForAPI(
                UnBlockUserPresenter::class.java.simpleName,
                response.errorBody().toString()
            )
            // Retries while the count is 0, 1 and 2, then reports the failure.
            if (response.code() != 401 && retryCount++ < 3) {
                callback!!.clone().enqueue(this)
            } else {
                mUnBlockUserInterface.onUnBlockUserAPIFailure()
            }
        }
    }

    private fun onFinish() {
        mUnBlockUserInterface.onUnBlockUserAPISuccess(mPosition)
    }

    /**
     * The server has already unblocked the profile, so a failed local delete still counts as done.
     */
    private fun onDBError(throwable: Throwable) {
        Timber.e(throwable)
        mUnBlockUserInterface.onUnBlockUserAPISuccess(mPosition)
    }

    override fun onFailure(call: Call<JsonElement?>, t: Throwable) {
        Timber.d("Failure UnBlock=%s", call.request().toString())
        // A network failure is not retried, unlike an error response.
        mUnBlockUserInterface.onUnBlockUserAPIFailure()
        CommonUtils.logCustomEventForAPI(
            UnBlockUserPresenter::class.java.simpleName,
            t.localizedMessage
        )
    }
}
