/*
 * Loads one tag's posts page by page and hands them to an AllPhotosView. Each request reads the
 * signed-in user from the local database on an IO thread, adds that user's key and account to the
 * query, and sends it through Retrofit with this presenter as the callback. The requested page
 * lives in integerMap and is copied to page only when a response arrives.
 */
package com.norrelio.presenter

import android.content.Context

import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.database.entity.LoginUserEntity
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.recentFeed.RecentFeedMetaData
import com.norrelio.model.recentFeed.TopRecentModel
import com.norrelio.view.AllPhotosView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.lang.ref.WeakReference
import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class PostInSameTagPresenter(context: Context, postView: AllPhotosView, val tagId: String) : Callback<RecentFeedMetaData> {
    private var call: Call<RecentFeedMetaData>? = null
    /**
     * Set by start and loadMoreData and cleared by onResponse or onFailure; while it is set,
     * loadMoreData does nothing.
     */
    private var isRequestIsInProgress: Boolean = false
    private val context: Context
    private val stringMap = HashMap<String, String>()
    private val apiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    /**
     * The view is held weakly, so a view that has been collected simply gets no result.
     */
    private val activityRef = WeakReference<AllPhotosView>(postView)
    private val integerMap = HashMap<String, Int>()
    private var page = 1

    init {
        this.context = context
        stringMap["version"] = "1.0"
        integerMap["page"] = page
    }

    fun start() {
        isRequestIsInProgress = true

        // The database read runs on an IO thread and its result is delivered on the main thread,
        // so onLoginSuccess runs on the main thread.
        val getLoginDetails = Observable.fromCallable<LoginUserEntity> {
            NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        getLoginDetails.subscribe(
                { onLoginSuccess(it) }, { onLoginError(it) }, { onLoginComplete() }
        )

    }

    /**
     * Requests the posts of this tag with the stored login credentials.
     */
    private fun onLoginSuccess(loginUserEntity: LoginUserEntity) {
        stringMap["api_key"] = loginUserEntity.apiKey
        stringMap["account_id"] = loginUserEntity.accountId
        stringMap["tag_id"] = tagId
        call = apiService.getPostInTag(stringMap, integerMap)
        call?.enqueue(this)
    }

    private fun onLoginError(t: Throwable?) {
        Timber.e("onLoginError%s", t.toString())
        Timber.e("onLoginError%s", t?.message)
        Timber.e("onLoginError%s", t?.toString())
    }

    private fun onLoginComplete() {
        Timber.d("onLoginComplete")
    }

    override fun onResponse(call: Call<RecentFeedMetaData>, response: Response<RecentFeedMetaData>) {
        Timber.d("onResponse")
        Timber.d(response.raw().toString())
        isRequestIsInProgress = false
        // For example, loadMoreData with page 1 writes 2 into the map, and a response then sets
        // page to 2, so the next call asks for 3.
        page = integerMap["page"] ?: page

        try {
            val await = activityRef.get()
            if (await != null) {
                // A missing body or data throws here and falls through to the catch below.
                val data = response.body()!!.data ?: throw NullPointerException()

                await.onAllPhotosAPISuccess(data)
            }

        } catch (e: Exception) {
            e.printStackTrace()
            val allPhotosView = activityRef.get()
            // On any error the view still gets a callback, with an empty model.
            allPhotosView?.onAllPhotosAPISuccess(TopRecentModel(null, null))
        }
    }

    override fun onFailure(call: Call<RecentFeedMetaData>, t: Throwable) {
        Timber.d(t.toString())

        Timber.d(t.localizedMessage)
        // Only the flag is cleared and page stays as it was, so the next loadMoreData asks for the
        // same page again.
        isRequestIsInProgress = false

    }

    fun loadMoreData() {
        if (isRequestIsInProgress) {
            return
        }
        isRequestIsInProgress = true
        integerMap["page"] = page + 1

        // The first page comes with the tag's screen, so each further page reads the signed-in
        // user's key through start.
        start()

    }

    companion object {
        private val TAG = PostInSameTagPresenter::class.java.simpleName
    }
}
