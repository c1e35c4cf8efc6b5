/*
 * Sends a new club description to the server and, once it succeeds, saves it to the local sub-club
 * table. start puts the description into a shared parameter map and reads the logged-in user on an
 * IO thread. On the main thread, onLoginSuccess adds the user and club fields and enqueues the
 * Retrofit call, with this presenter as its callback. onResponse and onFailure then report to the
 * view. They read the description field and the map that start filled, so start must run first.
 */
package com.norrelio.presenter

import android.content.Context
import android.widget.Toast
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.util.CommonUtils
import com.norrelio.view.UpdateClubDescriptionView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.util.HashMap

/**
 * Implements Callback itself, so the request enqueued in onLoginSuccess delivers its result to
 * onResponse or onFailure below.
 */
class UpdateClubDescriptionPresenter(private val context: Context,
                                     private val mSubClubId: String?,
                                     private val updateDescView: UpdateClubDescriptionView) : Callback<JsonElement> {
    companion object {
        private val TAG = UpdateClubDescriptionPresenter::class.java.simpleName
    }

    /**
     * Holds the most recent request and is replaced each time onLoginSuccess runs.
     */
    internal var call: Call<JsonElement>? = null
    internal var description: String? = null
    private var position: Int = 0
    /**
     * club_description is set in start and the other keys in onLoginSuccess, so the request
     * carries both sets of fields.
     */
    private val stringMap = HashMap<String, String?>()
    private val apiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    private var activityReference: WeakReference<UpdateClubDescriptionView>? = WeakReference(updateDescView)

    /**
     * Each call overwrites the description field, and onResponse reads that field when the
     * response arrives rather than when the request was sent.
     */
    fun start(description: String?) {
        this.description = description
        stringMap["club_description"] = description
        // Load the logged-in user off the main thread, then send the update request
        Observable.fromCallable { NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ this.onLoginSuccess(it) },
                        { this.onLoginError(it) },
                        { this.onLoginComplete() })
    }

    /**
     * Runs on the main thread because of observeOn. A null club id is stored as a null map value.
     */
    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        stringMap["api_key"] = loginUserEntity.apiKey
        stringMap["version"] = "1.0"
        stringMap["account_id"] = loginUserEntity.accountId
        stringMap["club_id"] = mSubClubId
        call = apiService.updateClubDescription(stringMap)
        call?.enqueue(this)
    }

    private fun onLoginError(t:Throwable?) {
        Timber.e("onLoginError")
    }

    private fun onLoginComplete() {
        Timber.d("onLoginComplete")
    }

    override fun onResponse(call: Call<JsonElement>?, response: Response<JsonElement>?) {
        // Only a non-null response with a successful HTTP code counts as success.
        if (response != null && response.isSuccessful) {
            Timber.d("********** Update Club Description Response ***********")
            Timber.d("code=%s", response.code())
            Timber.d("success=%s", response.raw().toString())

            // Store the new description in the local database
            Observable.fromCallable {
                // The lambda returns Unit, so onFinish receives Unit and the updated row count is
                // only logged. The club id is parsed as an Int, so "42" becomes 42.
                Timber.d("name update== at row" + NorrelioAppDatabaseManager.getDb().subClubDao()
                        .updateClubDesc(description!!, Integer.parseInt(mSubClubId!!)))
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ this.onFinish(it) },
                            { this.onDBError(it) })

            // The view is notified as soon as the database write is scheduled, without waiting for
            // it to finish.
            updateDescView.onUpdateClubDescAPISuccess(response.body(), description)
        } else {
            // Both a null response and a non-2xx code reach this branch, and both log the same
            // "Response is null" message.
            Toast.makeText(context, context.resources.getString(R.string.oops_something_went_wrong), Toast.LENGTH_SHORT).show()
            CommonUtils.logCustomEventForAPI(UpdateClubDescriptionPresenter::class.java.simpleName, "Response is null")
        }
    }

    private fun onFinish(value: Unit) {
        Timber.d("Db insert success :"+value)
    }

    private fun onDBError(t:Throwable) {
        Timber.e(t)
    }

    override fun onFailure(call: Call<JsonElement>?, t: Throwable?) {
        CommonUtils.logCustomEventForAPI(UpdateClubDescriptionPresenter::class.java.simpleName, t?.message)
        // Analytics tracking happens only when IS_LIVE is set, and a failure while building the
        // JSON is caught.
        if (SharedData.IS_LIVE) {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("reason", t?.message ?: null)
                NorrelioApplication.getInstance().trackEvent(context.getString(R.string.pTF_follow_failure), "", "", jsonObject)

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // The view is told about the failure whether or not tracking ran.
        updateDescView.onUpdateClubDescAPIFailure(context.resources.getString(R.string.oops_something_went_wrong))
    }

}
