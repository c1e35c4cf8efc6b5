/*
 * Reads the signed-in user from the local database off the main thread, then sends a block request
 * for one other profile through Retrofit, with the presenter acting as its own callback. A 200
 * response leads to a second background step that stores the blocked profile locally, and only
 * after that insert is the view told of success. Other status codes are logged and retried by
 * cloning the stored call, while 401 and transport failures report failure at once. The caller
 * must invoke start(), which fills the shared request map and the stored call that later retries
 * reuse.
 */
package com.norrelio.presenter

import android.content.Context

import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.database.entity.PersonEntity
import com.norrelio.enums.PersonType
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.util.CommonUtils
import com.norrelio.view.BlockUserInterface

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class BlockUserPresenter(private val mContext: Context, private val mBlockUserInterface: BlockUserInterface, private val mOtherProfileEncryptedID: String) : Callback<JsonElement?> {
    /**
     * Kept so that a retry can clone it, since a Retrofit call can be executed only once.
     */
    private var callback: Call<JsonElement>? = null
    private var retryCount: Int = 0
    private val mApiService: ApiService
    /**
     * Form fields for the block request; each start() overwrites the same four keys.
     */
    private val stringMap: MutableMap<String, String?>
    fun start() {
        val observable: Observable<LoginUserEntity> = Observable.fromCallable {
            NorrelioAppDatabaseManager.getDb().loginUserDao()
                .loginUser
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // Errors while reading the login user are only logged, and the view gets no callback on
        // that path.
        observable.subscribe({ loginUserEntity: LoginUserEntity -> onLoginSuccess(loginUserEntity) }) { throwable: Throwable -> onLoginError(throwable) }
    }

    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        stringMap["account_id"] = loginUserEntity.accountId
        stringMap["api_key"] = loginUserEntity.apiKey
        stringMap["block_account_id"] = mOtherProfileEncryptedID
        stringMap["version"] = "1.0"
        // The map is passed as it is right now, after all four keys have been set.
        callback = mApiService.blockUser(stringMap)
        callback!!.enqueue(this)
        Timber.d(callback!!.request().toString())
    }

    private fun onLoginError(throwable: Throwable?) {
        Timber.e("onLoginError: %s", throwable?.localizedMessage)
    }

    override fun onResponse(call: Call<JsonElement?>, response: Response<JsonElement?>) {
        Timber.d("onResponse")
        Timber.d("onResponse=%s", response.raw().toString())
        if (response.code() == 200) {
            val observable = Observable.fromCallable {
                // Only the encrypted ID and the BLOCK person type carry data; the other columns
                // get empty strings, zeros or null.
                val personEntity = PersonEntity(
                    mOtherProfileEncryptedID,
                    "",
                    "",
                    null,
                    PersonType.BLOCK.value,
                    "",
                    0,
                    0,
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    0,
                    0,
                    0,
                    0,
                    ""
                )
                val row = NorrelioAppDatabaseManager.getDb().personDao().insert(personEntity)
                Timber.d("row==$row")
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            // Success reaches the view only after the insert finishes; an insert error is only
            // logged.
            observable.subscribe({ unit: Unit -> onFinish(unit) }) { throwable: Throwable -> onDBError(throwable) }
        } else {
            // A 401 shows the logout prompt, then continues to the logging below, without a retry.
            if (response.code() == 401) {
                CommonUtils.showLogout(mContext)
            }
            CommonUtils.logCustomEventForAPI(
                BlockUserPresenter::class.java.simpleName,
                response.errorBody().toString()
            )
            // Post-increment compares the old count: values 0, 1 and 2 retry, so one request plus
            // three retries, and the fourth non-200 reply reports failure. For 401 the first check
            // fails, so the count does not change.
            if (response.code() != 401 && retryCount++ < 3) {
                callback!!.clone().enqueue(this)
            } else {
                mBlockUserInterface.onBlockUserAPIFailure(mContext.resources.getString(R.string.oops_something_went_wrong))
            }
        }
    }

    private fun onFinish(unit: Unit) {
        Timber.d(
            "Db insert success :$unit"
        )
        mBlockUserInterface.onBlockUserAPISuccess()
    }

    private fun onDBError(throwable: Throwable) {
        Timber.e(throwable)
    }

    /**
     * Network or conversion failures are reported straight away, without a retry.
     */
    override fun onFailure(call: Call<JsonElement?>, t: Throwable) {
        Timber.d(t.toString())
        Timber.d("Failure Block=%s", call.request().toString())
        mBlockUserInterface.onBlockUserAPIFailure(mContext.resources.getString(R.string.oops_something_went_wrong))
        CommonUtils.logCustomEventForAPI(
            BlockUserPresenter::class.java.simpleName,
            t.localizedMessage
        )
    }

    /**
     * Runs at construction, so the service and the empty map exist before start() is called.
     */
    init {
        mApiService = Retrofit2Manager.getRetrofit().create(
            ApiService::class.java
        )
        stringMap = HashMap()
    }
}
