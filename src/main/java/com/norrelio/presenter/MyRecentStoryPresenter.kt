/*
 * Loads the signed-in user's recent story summary, either from a local database cache or from the
 * network, and passes it to a view that is held only weakly. start reads the login user off the
 * main thread, adds its credentials to a shared parameter map and enqueues a Retrofit call whose
 * callbacks are this presenter. A successful response starts a full-story presenter, stores the
 * summary as a story-type person row and delivers it on the main thread. HTTP errors and transport
 * failures are retried through one shared counter before a generic failure is reported.
 */
package com.norrelio.presenter

import android.content.Context

import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.enums.PersonType
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.mystory.MyRecentStoryModel
import com.norrelio.model.mystory.MyStory
import com.norrelio.util.CommonUtils
import com.norrelio.view.MyRecentStoryView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.util.HashMap

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class MyRecentStoryPresenter(private val context: Context, private val mMyRecentStoryView: MyRecentStoryView?) : Callback<MyRecentStoryModel?> {
    companion object {
        private val TAG = MyRecentStoryPresenter::class.java.simpleName
    }

    private var call: Call<MyRecentStoryModel>? = null
    /**
     * Shared by onResponse and onFailure, so both kinds of failure draw on the same three retries
     * for the presenter's lifetime.
     */
    private var retryCount = 0
    /**
     * Query parameters for every request: version is set in init and the credentials in
     * onLoginSuccess, so start must run before a request is sent.
     */
    private val stringMap = HashMap<String, String>()
    private val apiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    /**
     * Held weakly so pending callbacks do not keep the view alive; if it has been collected,
     * results and failures are dropped silently.
     */
    private var activityReference: WeakReference<MyRecentStoryView>? = WeakReference(mMyRecentStoryView)

    init {
        stringMap["version"] = "1.0"
    }

    fun start() {
        // The DAO query runs on the IO scheduler and the result is handled on the main thread; a
        // null login user ends up in onLoginError, because RxJava 2 does not allow null from
        // fromCallable.
        Observable.fromCallable { NorrelioAppDatabaseManager.db.loginUserDao().loginUser }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { loginUserEntity -> onLoginSuccess(loginUserEntity) },
                        { throwable -> onLoginError(throwable) },
                        { onLoginComplete() }
                )
    }

    private fun onLoginSuccess(loginUser: LoginUserEntity) {
        Timber.d("onLoginSuccess")
        stringMap["api_key"] = loginUser.apiKey
        stringMap["account_id"] = loginUser.accountId
        // Keeps the call and enqueues it with this presenter as callback, so onResponse or
        // onFailure follows.
        call = apiService.getMyRecentStory(stringMap)
        call?.enqueue(this)
    }

    private fun onLoginError(throwable: Throwable?) {
        Timber.e("onLoginError")
        Timber.e(throwable.toString())
    }

    private fun onLoginComplete() {
        Timber.d("onLoginComplete")
    }

    fun loadFromDB() {
        Observable.fromCallable {
            val loginUser = NorrelioAppDatabaseManager.db.loginUserDao().loginUser
            val myStory = NorrelioAppDatabaseManager.db.personDao().findStoryByAccountId(loginUser.accountId, PersonType.MYSTORY.value)

            // Epoch seconds; yesIndex is exactly one day earlier.
            val todayIndex = System.currentTimeMillis() / 1000
            val yesIndex = todayIndex - 86400

            // only use the cached story if it is from the last 24 hours
            return@fromCallable if (myStory != null && myStory.timestamp in (yesIndex + 1)..(todayIndex + 10)) {
                MyStory(myStory.recentMediaUrl, myStory.storiesCount, myStory.timestamp)
            } else {
                // Stale or missing rows still reach the view, as an empty MyStory.
                MyStory()
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { it.isLoadFromDB = true; onMyStorySuccess(it) },
                        { throwable -> onMyStoryError(throwable) },
                        { onMyStoryComplete() }
                )
    }

    override fun onResponse(call: Call<MyRecentStoryModel?>, response: Response<MyRecentStoryModel?>) {
        Timber.d("onResponse")
        Timber.d("${response.raw()}")
        if (response.isSuccessful) {
            val myRecentStoryModel = response.body()

            val myRecentFullStoryPresenter = MyRecentFullStoryPresenter(context, null)
            // Passes 0 when the body or its data is null.
            myRecentFullStoryPresenter.start(myRecentStoryModel?.data?.count ?: 0)

            val myStoryOne = myRecentStoryModel?.data ?: MyStory()
            Observable.fromCallable {
                val loginUser = NorrelioAppDatabaseManager.db.loginUserDao().loginUser
                // Edits the copy() result and inserts it with the story type, which is the row
                // loadFromDB later finds by account id and MYSTORY.
                val person = NorrelioAppDatabaseManager.db.personDao().findPersonByAccountIdAndType(loginUser.accountId, PersonType.MYSELF.value).copy()
                person.recentMediaUrl = myStoryOne.thumbUrl
                person.storiesCount = myStoryOne.count
                person.timestamp = myStoryOne.dateTime
                person.clubId = "2"
                person.type = PersonType.MYSTORY.value
                NorrelioAppDatabaseManager.db.personDao().insert(person)
                return@fromCallable myStoryOne
            }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            { onMyStorySuccess (it) },
                            { throwable -> onMyStoryError(throwable) },
                            { onMyStoryComplete() }
                    )
        } else {
            // After a 401 the error is still logged like any other failed response, but not retried.
            if (response.code() == 401) {
                CommonUtils.showLogout(context)
            }
            CommonUtils.logCustomEventForAPI(TAG, "${response.errorBody()}")
            // Post-increment compares the old value, so 0, 1 and 2 pass: three retries, logged as
            // 1, 2 and 3. For a 401 the && stops before the increment, so the counter is not used.
            if (response.code() != 401 && retryCount++ < 3) {
                // retry the call
                Timber.e("Retrying... ($retryCount out of 3)")
                // A Retrofit Call can run only once, so each retry enqueues a clone.
                call.clone().enqueue(this)
            } else {
                activityReference?.get()?.onMyRecentStoryFailure(context.resources.getString(R.string.oops_something_went_wrong))
            }
        }
    }

    override fun onFailure(call: Call<MyRecentStoryModel?>, throwable: Throwable) {
        Timber.e("onFailure")
        Timber.e("${call.request()}")
        CommonUtils.logCustomEventForAPI(RecentStoryPresenter::class.java.simpleName, throwable.localizedMessage)
        // Analytics only when IS_LIVE; an exception from building or tracking the event is
        // printed, and the retry logic below still runs.
        if (SharedData.IS_LIVE) {
            val eventObj = JSONObject()
            try {
                eventObj.put("reason", throwable.message)
                NorrelioApplication.getInstance().trackEvent(context.getString(R.string.get_public_club_around_me_failure), "", "", eventObj)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // No status code exists here, so every failure counts against the same three retries.
        if (retryCount++ < 3) {
            // retry the call
            Timber.e("Retrying... ($retryCount out of 3)")
            call.clone().enqueue(this)
        } else {
            activityReference?.get()?.onMyRecentStoryFailure(context.resources.getString(R.string.oops_something_went_wrong))
        }
    }

    private fun onMyStorySuccess(myStory: MyStory) {
        Timber.d("onMyStorySuccess")
        Timber.d("$myStory")
        // Both network and cached results arrive here; only loadFromDB sets isLoadFromDB.
        activityReference?.get()?.onMyRecentStoryResponse(myStory)
    }

    /**
     * Database errors are only logged, and the view is never told.
     */
    private fun onMyStoryError(throwable: Throwable) {
        Timber.e("onMyStoryError")
        Timber.e(throwable.toString())
    }

    private fun onMyStoryComplete() {
        Timber.d("onMyStoryComplete")
    }
}
