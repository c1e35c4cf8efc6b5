/*
 * Sends one add-members request for a club and reports the outcome to an AddMembersView. start()
 * loads the stored login user on an IO thread, then on the main thread fills the form maps and
 * enqueues the Retrofit call, with this object as its callback. Network failures are retried by
 * cloning the call up to three times before the view is told. HTTP and API errors are reported at
 * once. The maps and retry counter live on the instance, so calling start again reuses them.
 */
package com.norrelio.presenter

import android.content.Context

import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.newClub.AddMembersSuccess
import com.norrelio.util.CommonUtils
import com.norrelio.view.AddMembersView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class AddMembersPresenter(val context: Context, val clubId: String, val memberIds: String?, val contacts: String?,
                          private val listener: AddMembersView) : Callback<AddMembersSuccess> {

    companion object {
        private val TAG = AddMembersSuccess::class.java.simpleName
    }

    private val apiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)

    private var call: Call<AddMembersSuccess>? = null

    private val stringMap: MutableMap<String, String> = HashMap()
    private val intMap: MutableMap<String, Int> = HashMap()

    /**
     * Counts network-failure retries. onFailure is the only place that reads and increments it.
     */
    private var retryCount = 0

    fun start() {
        // In RxJava 2, a null result from the callable becomes an error, so a missing login user
        // goes to onError rather than onNext.
        Observable.fromCallable {
            NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onNext(it) }, { onError(it) })

    }

    private fun onNext(loginUserEntity: LoginUserEntity) {
        stringMap["account_id"] = loginUserEntity.accountId
        stringMap["version"] = "1.0"
        stringMap["api_key"] = loginUserEntity.apiKey
        stringMap["club_id"] = clubId

        // Null or empty member ids and contacts are left out of the request instead of being sent
        // as empty values.
        if (memberIds != null && memberIds.isNotEmpty()) {
            stringMap["account_ids"] = memberIds
        }

        if (contacts != null && contacts.isNotEmpty()) {
            stringMap["contacts"] = contacts
        }

        call = apiService.addMembersInvitees(stringMap, intMap)

        // Asynchronous: Retrofit later calls onResponse or onFailure on this presenter.
        call!!.enqueue(this)
    }

    /**
     * Only logs, so the view gets no callback when the login user cannot be loaded.
     */
    private fun onError(throwable: Throwable) {
        Timber.e(throwable.localizedMessage)
    }

    /**
     * Reached for I/O errors or exceptions, not for HTTP error codes. Each failure is logged and,
     * on live builds, tracked before the retry decision.
     */
    override fun onFailure(call: Call<AddMembersSuccess>, t: Throwable) {
        CommonUtils.logCustomEventForAPI(AddMembersPresenter::class.java.simpleName, t.message)

        if (SharedData.DEBUG) {
            Timber.d("onFailure=%s", t.message)
            Timber.d("onFailure=%s", call.request().toString())
        }
        if (SharedData.IS_LIVE) {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("reason", t.message)
                NorrelioApplication.getInstance().trackEvent(context.getString(R.string.get_public_club_around_me_failure), "", "", jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Retry up to three times before reporting the failure
        if (retryCount++ < 3) {
            if (SharedData.DEBUG) {
                Timber.d("Retrying... ($retryCount out of 3)")
            }
            // The post-increment check sees 0, 1 and 2 and retries, so the fourth failure, at
            // count 3, reaches the listener. clone() is needed because a Retrofit call runs only
            // once.
            call.clone().enqueue(this)
        } else {
            listener.onAddMemberToClubAPIFailure(t.message)
        }
    }

    override fun onResponse(call: Call<AddMembersSuccess>, response: Response<AddMembersSuccess>) {
        if (SharedData.DEBUG) {
            // Wrapped so that an exception while logging cannot stop the handling below.
            try {
                Timber.d("onResponse")
                Timber.d("onResponse=%s", response.toString())
                Timber.d("onResponse=%s", response.raw().toString())
                Timber.d("onResponse=%s", response.body().toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // HTTP 200 is not enough. The body's meta status must also be 200, or the view gets the
        // generic message from getAPIErrorMsg(null).
        if (response.raw().code() == 200) {
            val status = response.body()?.meta?.status

            if (status == 200) {
                // Either list may be null when the body or its data is absent, and the view
                // receives it as it is.
                val rejectedMembers = response.body()?.data?.rejectedMembers
                val invitedMembers = response.body()?.data?.invitedMembers

                listener.onAddMemberToClubAPISuccess(rejectedMembers, invitedMembers)
            } else {
                listener.onAddMemberToClubAPIFailure(CommonUtils.getAPIErrorMsg(null))
            }
        } else {
            // After logout is triggered, the code still falls through and reports the failure to
            // the view.
            if (response.code() == 401) {
                CommonUtils.showLogout(context)
            }

            CommonUtils.logCustomEventForAPI(AddMembersPresenter::class.java.simpleName, "${response.errorBody()}")
            // OkHttp response bodies can be read only once, so string() is called a single time
            // and its text goes to getAPIErrorMsg.
            val errorJsonString = response.errorBody()?.string()

            listener.onAddMemberToClubAPIFailure(CommonUtils.getAPIErrorMsg(errorJsonString))
        }
    }

}
