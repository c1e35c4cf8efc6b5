/*
 * Fetches pages of engaging public clubs for one tag and passes them to a view. Each request first
 * reads the logged-in user from the local database on an IO thread. It then adds that user's
 * api_key and account_id to the shared query maps and enqueues the Retrofit call with this object
 * as the callback. The page number is kept in both startPage and integerMap. loadMore moves it
 * forward, and a final network failure moves it back one step. isRequestIsInProgress, isMoreData
 * and retryCount are shared between the request methods and the two callbacks.
 */
package com.norrelio.presenter

import android.content.Context
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.newClub.NewClubParent
import com.norrelio.model.newClub.NewClubResponseModel
import com.norrelio.util.CommonUtils
import com.norrelio.view.EngageClubOfCategoryView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class GetEngagingPublicClubForCategoryPresenter(private val context: Context, engageClubOfCategoryView: EngageClubOfCategoryView?, tagId: Int, var startPage: Int = 1) : Callback<NewClubResponseModel> {
    private var call: Call<NewClubResponseModel>? = null
    /**
     * String query parameters sent with every request: version from init, plus api_key and
     * account_id once the user has been loaded.
     */
    private val stringMap = HashMap<String, String>()
    /**
     * Integer query parameters page and tag_id; tag_id is written only in init, so assigning the
     * tagId property later does not change what is sent.
     */
    private val integerMap = HashMap<String, Int>()
    private val apiService: ApiService
    /**
     * Held weakly so the presenter does not keep its view reachable; every use reads it with get()
     * and calls it null-safely.
     */
    private val activityRef: WeakReference<EngageClubOfCategoryView?> = WeakReference(engageClubOfCategoryView)
    var isRequestIsInProgress: Boolean = false
        private set
    // true while no further page is expected (last page came back empty)
    private var isMoreData = true
    /**
     * Only ever incremented, in onResponse and onFailure, so the three retries are counted over
     * the presenter's lifetime rather than per page.
     */
    private var retryCount = 0
    var tagId: Int = 0

    companion object {
        private val TAG = GetEngagingPublicClubForCategoryPresenter::class.java.simpleName
    }

    init {
        apiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java!!)
        this.tagId = tagId
        stringMap["version"] = "1.0"
        integerMap["page"] = this.startPage
        integerMap["tag_id"] = this.tagId
    }

    /**
     * The in-progress flag and page are set before the asynchronous user lookup, so loadMore
     * refuses a second request while this one is pending.
     */
    fun start(page: Int) {
        isRequestIsInProgress = true
        startPage = page
        integerMap["page"] = startPage
        // The DAO read runs on Schedulers.io and its result is delivered on the main thread, where
        // onLoginSuccess builds and sends the API call.
        val observable = Observable.fromCallable { NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe({ this.onLoginSuccess(it!!) }, ({ this.onLoginError(it!!) }), ({ this.onLoginComplete() }))
    }

    fun start() {
        start(startPage)
    }

    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        // Credentials are written on every start, overwriting the previous values in the shared
        // map before the call is built from it.
        stringMap["api_key"] = loginUserEntity.apiKey
        stringMap["account_id"] = loginUserEntity.accountId
        call = apiService.getEngagingClubOnCategory(stringMap, integerMap)
        call?.enqueue(this)
    }

    private fun onLoginError(t: Throwable) {
        Timber.e("onLoginError")
    }

    private fun onLoginComplete() {
        Timber.d("onLoginComplete")
    }

    /**
     * Loads the next page only when the last response held data (isMoreData false) and no request
     * is running; isMoreData starts true, so before the first successful response this returns at
     * once.
     */
    fun loadMore() {
        if (isMoreData) {
            Timber.d("********* No more data available. ************")
            return
        }
        if (isRequestIsInProgress) {
            Timber.d("Request already in progress. Loading more not allowed")
            return
        }
        Timber.d("********* Loading more... ************")
        val tagFollowActivity = activityRef.get()
        tagFollowActivity?.showLoader(true)
        isRequestIsInProgress = true
        // Example: after page 1 has loaded, startPage becomes 2 and start() sends page 2.
        integerMap["page"] = ++startPage
        start()
    }

    override fun onResponse(call: Call<NewClubResponseModel>, response: Response<NewClubResponseModel>) {
        Timber.d("onResponse")
        Timber.d(response.raw().toString())
        // Logout is shown, and a 401 takes the failure path below without a retry.
        if (response.code() == 401) {
            CommonUtils.showLogout(context)
        }
        if (response.isSuccessful()) {
            isRequestIsInProgress = false
            val clubs = response.body()?.data
            // A null or empty data list marks the end, so later loadMore calls stop; the view
            // still receives an empty list.
            isMoreData = clubs == null || clubs.isEmpty()
            val engClubList = response.body()?.data?.toMutableList() ?: ArrayList<NewClubParent>()
            val tagFollowActivity = activityRef.get()
            tagFollowActivity?.showLoader(false)
            tagFollowActivity?.onEngageClubOfCategoryAPISuccess(engClubList)
        } else {
            CommonUtils.logCustomEventForAPI(GetEngagingPublicClubForCategoryPresenter::class.java.simpleName, response.errorBody().toString())
            // Post-increment lets counts 0, 1 and 2 retry, logging 1 to 3, and the next failure
            // reaches the else branch; clone() is needed because a Retrofit Call can be enqueued
            // only once.
            if (response.code() != 401 && retryCount++ < 3) {
                Timber.e("Retrying... ($retryCount out of 3)")
                call.clone().enqueue(this)
            } else {
                isRequestIsInProgress = false
                val tagFollowActivity = activityRef.get()
                tagFollowActivity?.showLoader(false)
            }
        }
    }


    override fun onFailure(call: Call<NewClubResponseModel>, t: Throwable) {
        isRequestIsInProgress = false
        CommonUtils.logCustomEventForAPI(GetEngagingPublicClubForCategoryPresenter::class.java.simpleName, t.message)
        Timber.d("failure : " + t.localizedMessage)
        if (retryCount++ < 3) {
            Timber.d("Retrying... ($retryCount out of 3)")
            call.clone().enqueue(this)
        } else {
            // Undoes the increment from loadMore so the next attempt asks for the same page again;
            // page 1 is never decremented.
            if (startPage > 1) startPage--
            val engageClubFragment = activityRef.get()
            // The view hears of the failure only after the retries are used up.
            engageClubFragment?.onEngageClubOfCategoryAPIFailure(t.toString())
        }
    }


}
