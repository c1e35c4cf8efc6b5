/*
 * Fetches the logged-in user's notifications through Retrofit and caches each successful page as
 * JSON on the login user row, reporting results to a NotificationView that is held only weakly.
 * start reads the login row on an IO thread, copies its api key and account id into the shared
 * request map, resets the paging cursor and enqueues the request. loadMore reuses that same map
 * with a cursor id, so it depends on start having filled in the credentials first. A successful
 * response is saved to the database off the main thread and then handed to the view, just as the
 * cached copy read back by loadFromDB is. isLoadMoreData, set before each request, tells the view
 * whether to append or replace.
 */
package com.norrelio.presenter

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.notification.NotificationData
import com.norrelio.model.notification.NotificationMetaData
import com.norrelio.util.CommonUtils
import com.norrelio.view.NotificationView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class GetUserNotificationPresenter(private val context: Context, notificationView: NotificationView) :
    Callback<NotificationMetaData> {
    private val apiService: ApiService = Retrofit2Manager.retrofit.create<ApiService>(ApiService::class.java)
    /**
     * A weak reference keeps a pending callback from holding the view alive; once the view is
     * collected, results and failures are dropped without notice.
     */
    private val activityRef: WeakReference<NotificationView> = WeakReference(notificationView)
    private var isLoadMoreData = false

    /**
     * Query parameters shared by every request: "version" and "next" are set at construction, and
     * the credentials are added by onLoginSuccess.
     */
    private val stringMap = hashMapOf<String, String>()
    private var call: Call<NotificationMetaData>? = null
    private var retryCount = 0

    init {
        stringMap["version"] = "1.0"
        stringMap["next"] = ""
    }

    companion object {
        private val TAG: String = GetUserNotificationPresenter::class.java.simpleName
    }

    fun loadFromDB() {
        val observable = Observable.fromCallable {
            val loginUserEntity = NorrelioAppDatabaseManager.db.loginUserDao().loginUser
            // In RxJava 2 a null result from fromCallable becomes an error, so a missing or null
            // activityLog ends in onNotificationSaveError rather than reaching the view.
            Gson().fromJson(loginUserEntity.activityLog, object : TypeToken<NotificationData>() {}.type) as NotificationData?
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(this::onNotificationSaveSuccess, this::onNotificationSaveError, this::onNotificationSaveComplete)
    }

    /**
     * Method that loads list of user notification.
     */
    fun start() {
        val observable = Observable.fromCallable {
            return@fromCallable NorrelioAppDatabaseManager.db.loginUserDao().loginUser
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(this::onLoginSuccess, this::onLoginError, this::onLoginComplete)
    }

    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        Timber.d("onLoginSuccess")
        stringMap["api_key"] = loginUserEntity.apiKey
        stringMap["account_id"] = loginUserEntity.accountId
        // Marks the coming response as a fresh first page, so the view replaces its list instead
        // of appending.
        isLoadMoreData = false
        // A refresh asks for the first page again, not the one after the last loadMore.
        stringMap["next"] = ""
        // Only the most recent call is kept in the field; an earlier call still in flight will
        // still invoke onResponse or onFailure.
        call = apiService.getUserNotification(stringMap)
        call?.enqueue(this)
    }

    private fun onLoginError(throwable: Throwable) {
        Timber.e("onLoginError")
        Timber.e(throwable.toString())
    }

    private fun onLoginComplete() {
        Timber.d("onLoginComplete")
    }


    /**
     * Asks for the page after id, using the credentials stored by the last onLoginSuccess; if this
     * runs before that, the map has no api_key or account_id.
     */
    fun loadMore(id: String) {
        isLoadMoreData = true
        stringMap["next"] = id
        call = apiService.getUserNotification(stringMap)
        call?.enqueue(this)
    }

    override fun onResponse(call: Call<NotificationMetaData>, response: Response<NotificationMetaData>) {
        Timber.d("onResponse")
        Timber.d(response.raw().toString())
        if (response.isSuccessful) {
            val observable = Observable.fromCallable {
                val loginUserEntity =
                    NorrelioAppDatabaseManager.db.loginUserDao().loginUser
                // The cached log is overwritten with only this response's data, so after a
                // loadMore it holds that page alone, not the merged list.
                loginUserEntity.activityLog = Gson().toJson(response.body()?.data)
                NorrelioAppDatabaseManager.db.loginUserDao().insert(loginUserEntity)
                return@fromCallable response.body()?.data
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            observable.subscribe(this::onNotificationSaveSuccess, this::onNotificationSaveError, this::onNotificationSaveComplete)
        } else {
            // For a non-2xx response Retrofit's body() is null, so the view receives null here and
            // the error text reaches only the custom event log.
            activityRef.get()?.onUserNotificationAPIFailure(response.body()?.meta?.msg)
            CommonUtils.logCustomEventForAPI(GetUserNotificationPresenter::class.java.simpleName, "${response.errorBody()}")
        }

    }

    override fun onFailure(call: Call<NotificationMetaData>, t: Throwable) {
        Timber.e("failure")
        Timber.e("${t.localizedMessage}")
        activityRef.get()?.onUserNotificationAPIFailure(t.toString())
        CommonUtils.logCustomEventForAPI(GetUserNotificationPresenter::class.java.simpleName, t.message)
    }

    private fun onNotificationSaveSuccess(notificationData: NotificationData?) {
        Timber.d("onNotificationSaveSuccess")
        activityRef.get()?.let {
            // The third argument lets the view choose between appending and replacing; on the
            // loadFromDB path it keeps whatever value the last request set.
            it.onUserNotificationAPISuccess(notificationData?.notifications, notificationData?.next, isLoadMoreData)
        }
    }

    private fun onNotificationSaveError(throwable: Throwable) {
        Timber.e("onNotificationSaveError")
        Timber.e(throwable.toString())
    }

    private fun onNotificationSaveComplete() {
        Timber.d("onNotificationSaveComplete")

    }

}
