/*
 * Fetches one page of reactors for a comment and hands the list to a LikeAllView. start reads the
 * logged-in user from the local database on an IO thread and fills the shared string and integer
 * maps. Then, on the main thread, onSuccess builds a Retrofit call from those maps and enqueues it
 * with the presenter itself as the callback. onFailure re-enqueues clones of that call before
 * reporting failure, and onResponse passes the body's data and the stored positions to the view.
 * loadMoreData advances the stored page and repeats the whole path.
 */
package com.norrelio.presenter

import android.content.Context
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.constants.SharedData
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.quick_react_model.QuickReactBase
import com.norrelio.util.CommonUtils
import com.norrelio.view.LikeAllView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.util.HashMap

/**
 * position and parentPosition are not sent in the request; they are only passed back to the view
 * with the result.
 */
class LikesListPresenter(private val context: Context, private val commentId: String, private val mLikeAllView: LikeAllView, private val position: Int, private val parentPosition: Int) : Callback<QuickReactBase> {
    /**
     * Shared across calls of start, so each request reuses and overwrites the same keys rather
     * than building fresh maps.
     */
    private val stringMap: MutableMap<String, String> = HashMap()
    private val integerMap: MutableMap<String, Int> = HashMap()
    private val mApiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    private var mApiCall: Call<QuickReactBase>? = null
    /**
     * Counts failures over the presenter's lifetime and is never reset, so retries used on one
     * page leave fewer for later pages.
     */
    private var retryCount = 0
    private var page = 1

    fun start(page: Int) {
        val observable = Observable.fromCallable {
            stringMap["version"] = "1.0"
            val loginUserEntity = NorrelioAppDatabaseManager.getDb().loginUserDao().loginUser
            stringMap["api_key"] = loginUserEntity.apiKey
            stringMap["account_id"] = loginUserEntity.accountId
            stringMap["comment_id"] = commentId

            integerMap["page"] = page
            this.page = page
            // The 0 only lets the chain emit once the maps are filled; onSuccess ignores the
            // value.
            0
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        observable.subscribe({ integer -> onSuccess(integer) }) { throwable -> onError(throwable) }
    }

    fun loadMoreData(){
        // After start(1) this sends page 2; start also overwrites the field, so calling start(5)
        // directly makes the next loadMoreData ask for page 6.
        page++
        start(page)
    }

    private fun onSuccess(s: Int) {
        // The call is kept in a field so onFailure can clone it, since an already executed
        // Retrofit call cannot be enqueued again.
        mApiCall = mApiService.quickReactorsList(stringMap, integerMap)
        mApiCall!!.enqueue(this)
        Timber.d(TAG,mApiCall!!.request().toString())
    }

    private fun onError(throwable: Throwable) {
        Timber.e(throwable)
    }

    override fun onFailure(call: Call<QuickReactBase>?, t: Throwable?) {
        CommonUtils.logCustomEventForAPI(LikesListPresenter::class.java.simpleName,t?.message)
        if(SharedData.DEBUG){
            Timber.d(TAG, "url=%s",t.toString())
            Timber.d(TAG, "failure=%s",t?.localizedMessage)
        }
        // Retry the same request up to three times before reporting the failure
        if (retryCount++ < 3) {
            if (SharedData.DEBUG) {
                Timber.e(TAG, "%s)", "Retrying... ($retryCount out of 3")
            }
            // The post-increment compares the old value, so failures one to three each trigger a
            // retry and the fourth reaches the view.
            mApiCall?.clone()?.enqueue(this)
        } else {
            mLikeAllView.onLikeAllAPIFailure(t?.message,position)
            if(SharedData.IS_LIVE){
                val jsonObject  = JSONObject()
                try {
                    jsonObject.put("reason",t?.localizedMessage)
                }catch (e: Exception){
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onResponse(call: Call<QuickReactBase>?, response: Response<QuickReactBase>?) {
        if (SharedData.DEBUG) {
            Timber.d("********** Like list response ***********")
            Timber.d("code=%s", response?.code())
            Timber.d("success=%s", response?.raw().toString())
        }
        // Any exception thrown while building the result or inside the view callback is caught
        // here and not passed on.
        try {
            // A missing body falls back to an empty QuickReactBase, so the view is still called;
            // if data is null the view receives null instead of a list.
            var parentCommentBase = QuickReactBase()
            if(response?.body() != null)
                parentCommentBase = response.body()!!
            mLikeAllView.onLikeAllAPISuccess(parentCommentBase.data?.toMutableList(),position,parentPosition)
        }catch (e: JSONException){
            e.printStackTrace()
        }catch (e: Exception){

        }
    }

    companion object {
        private val TAG = LikesListPresenter::class.java.simpleName
    }

}
