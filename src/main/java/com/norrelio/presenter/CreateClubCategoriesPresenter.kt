/*
 * Fetches the logged-in user's club categories from the API, caches them as JSON on the stored
 * login user row, and passes the list to a weakly held view. start reads the login user on an io
 * thread, builds the request parameters from its api key and account id, and enqueues the call
 * with this presenter as the callback. A successful response is written to the database off the
 * main thread before the view is notified, while loadFromDB reads the cached JSON instead. Failed
 * calls are retried by cloning them, counted by one shared counter.
 */
package com.norrelio.presenter

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.create_club_category.CreateClubCategory
import com.norrelio.model.create_club_category.CreateClubCategoryBase
import com.norrelio.util.CommonUtils
import com.norrelio.view.ClubCategoriesView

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

class CreateClubCategoriesPresenter(private val context: Context, private val clubCategoriesView: ClubCategoriesView?) : Callback<CreateClubCategoryBase> {

    /**
     * Held weakly so a pending request or Rx chain does not keep the view alive; each callback
     * checks for null before using it.
     */
    val activityRef: WeakReference<ClubCategoriesView> = WeakReference(clubCategoriesView)
    private val mApiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    /**
     * Request parameters sent with getCategories; version is set once in init, and api_key and
     * account_id are overwritten on each start.
     */
    private var stringMap: MutableMap<String, String> = HashMap()
    private var callback: Call<CreateClubCategoryBase>? = null
    /**
     * Shared by both retry paths and never reset, so at most three retries happen in the
     * presenter's lifetime. The check reads the value before incrementing, so counts 0, 1 and 2
     * retry and 3 does not.
     */
    private var retryCount: Int = 0
    private var position: Int = 0
    private var call: Call<CreateClubCategoryBase>? = null
    /**
     * Passed to the view with each list to tell cached data from fresh data; start clears it and
     * loadFromDB sets it.
     */
    private var isLoadedFromDB = false

    init {
        stringMap["version"] = "1.0"
    }

    override fun onFailure(call: Call<CreateClubCategoryBase>, t: Throwable) {
        Timber.d("onFailure : " + t.message)

        CommonUtils.logCustomEventForAPI(CreateClubCategoriesPresenter::class.java.simpleName, t.localizedMessage)
        if (SharedData.IS_LIVE) {
            val `object` = JSONObject()
            try {
                `object`.put("reason", t.message)
                NorrelioApplication.getInstance().trackEvent(context.getString(R.string.get_public_club_around_me_failure), "", "", `object`)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        // Post-increment: with retryCount at 0 the test compares 0 < 3 and the log then shows 1. A
        // Retrofit call runs only once, so a clone is enqueued.
        if (retryCount++ < 3) {
            Timber.d("Retrying... ($retryCount out of 3")
            // retry the call
            call.clone().enqueue(this)
        }

        val view = activityRef.get()

        view?.onClubCategoriesAPIFailure(context.getString(R.string.oops_something_went_wrong))
    }

    override fun onResponse(call: Call<CreateClubCategoryBase>, response: Response<CreateClubCategoryBase>) {
        Timber.d("onResponse")
        Timber.d(response.raw().toString())
        if (response.isSuccessful) {

            val base = response.body()
            // A successful response with no body or no data is reported to the view as a failure.
            val data = base?.data
            if (data == null) {
                activityRef.get()?.onClubCategoriesAPIFailure(context.getString(R.string.oops_something_went_wrong))
                return
            }
            // The map step runs saveCategoriesInBackground on the io scheduler, so the database
            // write finishes before onSaveCategoriesSuccess delivers the same list on the main
            // thread. A write error goes to onSaveCategoriesError, and the view is not notified.
            Observable.just(data)
                    .map { categories: List<CreateClubCategory> -> saveCategoriesInBackground(categories) }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ categories: List<CreateClubCategory> -> onSaveCategoriesSuccess(categories) }, { t -> onSaveCategoriesError(t) },
                            { onSaveCategoriesComplete() })

        } else {
            // A 401 shows logout and is not retried below.
            if (response.code() == 401) {
                CommonUtils.showLogout(context)
            }
            CommonUtils.logCustomEventForAPI(CreateClubCategoriesPresenter::class.java.simpleName, response.errorBody().toString())
            // Non-401 errors retry through the same counter as onFailure; once it reaches 3, the
            // view is told of the failure.
            if (response.code() != 401 && retryCount++ < 3) {
                Timber.d("Retrying... ($retryCount out of 3)")
                // retry the call
                call.clone().enqueue(this)
            } else {
                activityRef.get()?.onClubCategoriesAPIFailure(context.getString(R.string.oops_something_went_wrong))
            }

        }

    }

    fun loadFromDB() {
        isLoadedFromDB = true
        // Reads the categories cached by saveCategoriesInBackground. A null or empty string yields
        // an empty list, so the view still receives a result.
        Observable.fromCallable {
            val loginUser = NorrelioAppDatabaseManager.db.loginUserDao().loginUser
            val strCategories: String? = loginUser.categories
            val categoryList =
                    if (strCategories.isNullOrEmpty()) {
                        ArrayList<CreateClubCategory>()
                    } else {
                        // The TypeToken subclass keeps the generic ArrayList<CreateClubCategory>
                        // type, so Gson builds CreateClubCategory elements.
                        Gson().fromJson<ArrayList<CreateClubCategory>>(loginUser.categories, object : TypeToken<ArrayList<CreateClubCategory>>() {

                        }.type)
                    }
            categoryList
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ categories: List<CreateClubCategory> -> onSaveCategoriesSuccess(categories) },
                        { t -> onSaveCategoriesError(t) },
                        { onSaveCategoriesComplete() })
    }

    fun start() {
        isLoadedFromDB = false
        // The database read runs on io; the request is built only after the login user arrives on
        // the main thread.
        Observable.fromCallable { NorrelioAppDatabaseManager.db.loginUserDao().loginUser }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loginUserEntity -> onLoginSuccess(loginUserEntity) },
                        { t -> onLoginError(t) },
                        { onLoginComplete() })
    }

    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        stringMap["api_key"] = loginUserEntity.apiKey
        stringMap["account_id"] = loginUserEntity.accountId

        // Retries clone the call handed to the callbacks, which is this call or a clone of it.
        call = mApiService.getCategories(stringMap)
        call?.enqueue(this)
    }

    private fun onLoginError(t: Throwable) {
        // A failed login read only logs, so no request is made and the view is not notified.
        Timber.e("onLoginError")
    }

    private fun onLoginComplete() {
        Timber.d("onLoginComplete")
    }


    private fun saveCategoriesInBackground(categoryList: List<CreateClubCategory>): List<CreateClubCategory> {
        val strCategory = Gson().toJson(categoryList, ArrayList<CreateClubCategory>().javaClass)
        // Runs on the io thread inside the map step. The login user row is read again, given the
        // JSON string, and passed to insert so loadFromDB can find the categories later.
        val loginUser = NorrelioAppDatabaseManager.db.loginUserDao().loginUser
        loginUser.categories = strCategory
        NorrelioAppDatabaseManager.db.loginUserDao().insert(loginUser)
        return categoryList
    }

    private fun onSaveCategoriesSuccess(categoryList: List<CreateClubCategory>) {
        val view = activityRef.get()
        // The flag tells the view whether this list came from the cache or from the network.
        view?.onClubCategoriesAvailable(categoryList, isLoadedFromDB)
    }

    private fun onSaveCategoriesError(t: Throwable?) {
        Timber.d("onSaveCategoriesError")
        Timber.d(t?.localizedMessage)
        Timber.d(t?.toString())
    }

    private fun onSaveCategoriesComplete() {
        Timber.d("onSaveComplete")
    }
}
