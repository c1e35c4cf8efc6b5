/*
 * Fetches club categories for the stored login user over the network, caches them as JSON in that
 * user's tags, and hands them to a weakly held view. start reads the login user on an IO thread,
 * fills the shared request map with its credentials, and enqueues a Retrofit call with this
 * presenter as the callback. A successful response is saved off the main thread, then delivered on
 * the main thread. loadFromDB skips the network and parses the cached JSON instead, using the same
 * success handler.
 */
package com.norrelio.presenter

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.clubcategory.ClubCategory
import com.norrelio.model.clubcategory.ClubCategoryData
import com.norrelio.util.CommonUtils
import com.norrelio.view.ClubCategoryView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.lang.ref.WeakReference

class GetClubCategoryPresenter(private val context: Context, clubCategoryView: ClubCategoryView) : Callback<ClubCategoryData> {
    /**
     * Request parameters shared by every call: version is set once in init, and the credential
     * entries are overwritten each time a login user is read.
     */
    private val stringMap = HashMap<String, String?>()
    private val apiService: ApiService = Retrofit2Manager.retrofit.create(ApiService::class.java)
    /**
     * Held weakly so a pending request does not keep the view alive; if the view has been
     * collected, results are dropped without notice.
     */
    private val activityRef: WeakReference<ClubCategoryView> = WeakReference(clubCategoryView)
    private var call: Call<ClubCategoryData>? = null
    private var retryCount: Int = 0

    init {
        stringMap["version"] = "1.0"
    }

    fun start() {
        val observable = Observable.fromCallable {
            NorrelioAppDatabaseManager.db.loginUserDao().loginUser
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe(this::onLoginSuccess, this::onLoginError, this::onLoginComplete)
    }

    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        stringMap["api_key"] = loginUserEntity.apiKey
        stringMap["account_id"] = loginUserEntity.accountId
        // The same account id is sent as both account_id and to_account_id.
        stringMap["to_account_id"] = loginUserEntity.accountId
        call = apiService.getClubCategory(stringMap)
        call?.enqueue(this)
    }

    private fun onLoginError(error: Throwable) {
        Timber.e("onLoginError")
    }

    private fun onLoginComplete() {
        Timber.d("onLoginComplete")
    }

    override fun onResponse(call: Call<ClubCategoryData>, response: Response<ClubCategoryData>) {
        Timber.d("onResponse")
        Timber.d(response.raw().toString())
        // Logout is triggered but the method goes on; a 401 is not successful, so the else branch
        // also logs the error body.
        if (response.code() == 401) {
            CommonUtils.showLogout(context)
        }
        if (response.isSuccessful) {
            // A null body or null data throws inside fromCallable, so it reaches onSaveClubError
            // instead of crashing the callback thread.
            val clubCategoryDataObservable = Observable.fromCallable { response.body()?.data!!.toMutableList() }
            val saveObservable = clubCategoryDataObservable.map(this::saveClubsInBackground)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())

            saveObservable.subscribe(this::onSaveClubsSuccess, this::onSaveClubError, this::onSaveComplete)
        } else {
            CommonUtils.logCustomEventForAPI(GetClubCategoryPresenter::class.java.simpleName, response.errorBody().toString())
        }
    }

    override fun onFailure(call: Call<ClubCategoryData>, t: Throwable) {
        Timber.d("failure: " + t.localizedMessage)
        CommonUtils.logCustomEventForAPI(GetClubCategoryPresenter::class.java.simpleName, t.localizedMessage)
    }

    // Stores the fetched categories as JSON in the logged-in user's tags
    private fun saveClubsInBackground(clubList: MutableList<ClubCategory>): MutableList<ClubCategory> {
        Timber.d("saveClubsInBackground")
        val loginUserEntity = NorrelioAppDatabaseManager.db.loginUserDao().loginUser
        // The login user is read again on the IO thread, its tags are replaced with the serialized
        // list, and it is written back through insert.
        loginUserEntity.tags = Gson().toJson(clubList, object : TypeToken<MutableList<ClubCategory>>() {

        }.type)
        NorrelioAppDatabaseManager.db.loginUserDao().insert(loginUserEntity)
        return clubList
    }

    private fun onSaveClubsSuccess(clubList: MutableList<ClubCategory>) {
        Timber.d("onSaveClubsSuccess")
        activityRef.get()?.onSuccessOfClubCategoryApi(clubList)
    }

    private fun onSaveClubError(error: Throwable?) {
        Timber.e("onSaveClubError")
        Timber.e(error?.message.toString())
    }

    private fun onSaveComplete() {
        Timber.d("onSaveComplete")
    }

    fun loadFromDB() {
        val observable = Observable.fromCallable {
            val loginUserEntity = NorrelioAppDatabaseManager.db.loginUserDao().loginUser
            val type = object : TypeToken<MutableList<ClubCategory>>() {

            }.type
            // If tags is null, Gson returns null, which fromCallable turns into an error routed to
            // onSaveClubError.
            Gson().fromJson<MutableList<ClubCategory>>(loginUserEntity.tags, type)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // Reusing onSaveClubsSuccess means the view receives cached and freshly fetched lists
        // through the same method.
        observable.subscribe(this::onSaveClubsSuccess, this::onSaveClubError, this::onLoginComplete)
    }

    companion object {
        private val TAG = GetClubCategoryPresenter::class.java.simpleName
    }
}
