/*
 * Sends a club's new category and subcategory to the server and, once the server accepts them,
 * copies the change into the local club table before telling the view. start loads the logged-in
 * user on an IO thread, then on the main thread builds the request fields and enqueues the call
 * with this presenter as its callback. onResponse then either reports failure or runs a second
 * database update, and that update's result triggers the success callback.
 */
package com.norrelio.presenter

import android.content.Context
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.view.UpdateClubCategoryView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class UpdateClubCategoryPresenter (private val context: Context, var clubId: Int, var categoryId: Int,
    var subcategoryId: Int, var categoryName: String, var subCategoryName: String, var updateClubCategoryView: UpdateClubCategoryView):
        Callback<JsonElement> {
    private val mApiService: ApiService = Retrofit2Manager.retrofit.create(ApiService::class.java)
    /**
     * Scratch holder, reassigned for each text part; every body is kept in stringMap, so reusing
     * this variable loses nothing.
     */
    private var requestBody: RequestBody? = null
    /**
     * These maps are fields, and HashMap keys overwrite, so a repeated start sends the same fields
     * again rather than duplicates.
     */
    private val stringMap: MutableMap<String, RequestBody> = HashMap()
    private val integerMap: MutableMap<String, Int> = HashMap()
    private var mApiCall: Call<JsonElement>? = null

    companion object {
        private val TAG = UpdateClubCategoryPresenter::class.java.simpleName
    }

    fun start() {
        Observable.fromCallable {
            // If this query yields null, RxJava 2 signals an error, so onLoginError runs and no
            // request is sent.
            NorrelioAppDatabaseManager.db.loginUserDao().loginUser
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { loginUserEntity ->
                    onLoginSuccess(loginUserEntity)
                },
                { error ->
                    onLoginError(error)
                },
                {
                    // For this one-item stream, completion follows onLoginSuccess, so it only
                    // logs.
                    onLoginComplete()
                }
            )
    }

    private fun onLoginSuccess(loginUserEntity: LoginUserEntity){
        // The version field is always the fixed text "1.0", unlike the user-specific fields below.
        requestBody = RequestBody.create(MediaType.parse("text/plain"), "1.0")
        stringMap["version"] = requestBody!!

        requestBody = RequestBody.create(MediaType.parse("text/plain"), loginUserEntity.apiKey)
        stringMap["api_key"] = requestBody!!

        requestBody = RequestBody.create(MediaType.parse("text/plain"), loginUserEntity.accountId)
        stringMap["account_id"] = requestBody!!

        integerMap["club_id"] = clubId
        integerMap["category_id"] = categoryId
        integerMap["subcategory_id"] = subcategoryId

        mApiCall = mApiService.updateClubCategory(stringMap, integerMap)
        mApiCall!!.enqueue (this)
    }

    /**
     * Only logs; the view receives no callback, so nothing on screen reflects the failure.
     */
    private fun onLoginError(throwable: Throwable){
        Timber.e("onLoginError")
    }

    private fun onLoginComplete(){
        Timber.d("onLoginComplete")
    }

    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        updateClubCategoryView?.onUpdateClubCategoryApiFailure(t.localizedMessage);
    }

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>){
        Timber.d("onResponse")
        Timber.d("onResponse=%s", response.raw().toString())
        Timber.d("onResponse=%s", response.body().toString())
        Timber.d("onResponse=%s", response.toString())
            // Only an HTTP 200 copies the change into the local club row. Any other status,
            // including other 2xx codes, leaves the database untouched and reports a failure to the view.
            if (response.raw().code() == 200) {
                // The local row is matched by clubId as a string, and it stores the category names
                // rather than the ids.
                Observable.fromCallable {
                    NorrelioAppDatabaseManager.db
                        .subClubDao().updateClubCategory(categoryName,
                        subCategoryName, clubId.toString())
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { rowsUpdated ->
                            onFinish(rowsUpdated)
                        },
                        { error ->
                            onDBError(error)
                        }
                    )
        } else {
            updateClubCategoryView?.onUpdateClubCategoryApiFailure(response.message())
        }
    }

    /**
     * rowsUpdated is not checked, so success is reported even when no local row matched.
     */
    private fun onFinish(rowsUpdated: Int){
        Timber.d("Db insert success")
        updateClubCategoryView?.onUpdateClubCategoryApiSuccess(categoryId, subcategoryId,
            categoryName, subCategoryName)
    }

    /**
     * Only logs; the view receives neither callback after a local write error.
     */
    private fun onDBError(throwable: Throwable){
        Timber.e(throwable)
    }
}
