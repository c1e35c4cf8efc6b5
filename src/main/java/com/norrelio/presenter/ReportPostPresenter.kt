/*
 * Sends a report-abuse request for one post through Retrofit and passes the outcome to a
 * ReportPostView. A constructor builds the request fields, and start() enqueues the call with this
 * object as its own callback, so onResponse or onFailure runs when the call ends. When the body
 * reports no error, the post is deleted from the local database on the io scheduler and observed
 * on the main thread. The view is told of success without waiting for that deletion. Every view
 * callback passes position back unchanged, which stays -1 when the three-argument constructor is
 * used.
 */
package com.norrelio.presenter

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.reportpost.ReportPost
import com.norrelio.util.CommonUtils
import com.norrelio.view.ReportPostView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class ReportPostPresenter : Callback<JsonElement> {

    private var mContext: Context? = null
    private var stringMap: MutableMap<String, String>? = HashMap()
    private var mHidePostView: ReportPostView? = null
    private var mApiService: ApiService? = null
    private var mPostId: String? = null
    /**
     * Stays -1 unless the four-argument constructor supplies a value, and is only echoed back to
     * the view.
     */
    private var position = -1
    /**
     * Holds the call created by start(); each start() replaces it with a new call.
     */
    private var callback: Call<JsonElement>? = null

    /**
     * Fills the five request fields once; start() sends this same map, so later changes to the
     * application values are not picked up.
     */
    constructor(context: Context, reportPostView: ReportPostView, postId: String) {
        mContext = context
        mHidePostView = reportPostView
        mApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)

        mPostId = postId

        stringMap?.put("request", "reportAbuse")
        stringMap?.put("post_id", postId.toString())
        stringMap?.put("api_key", NorrelioApplication.apiKey)
        stringMap?.put("account_id", NorrelioApplication.encryptedAccountId)
        stringMap?.put("version", "2.2")
    }

    /**
     * Builds the same fields as the other constructor and also keeps position, so the view can
     * match the result to an item.
     */
    constructor(context: Context, reportPostView: ReportPostView, postId: String, position: Int) {
        mContext = context
        mHidePostView = reportPostView
        mApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)

        mPostId = postId
        this.position = position

        stringMap?.put("request", "reportAbuse")
        stringMap?.put("post_id", postId.toString())
        stringMap?.put("api_key", NorrelioApplication.apiKey)
        stringMap?.put("account_id", NorrelioApplication.encryptedAccountId.toString())
        stringMap?.put("version", "2.2")
    }

    /**
     * Must follow construction; enqueue returns at once and the result arrives later in onResponse
     * or onFailure.
     */
    fun start() {
        callback = mApiService?.reportAbuse(stringMap)
        callback?.enqueue(this)
    }

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        Timber.d("onResponse")
        Timber.d("onResponse=%s", response.raw().toString())
        Timber.d("onResponse=%s", response.body().toString())
        try {
            if (response.isSuccessful) {
                val strResponse = response.body().toString()
                val jResponce = JSONObject(strResponse)
                // The body is expected to carry a boolean "error" and, when it is true, a "msg"
                // text; a missing key throws JSONException, which the first catch below handles.
                if (jResponce.getBoolean("error")) {
                    val error = jResponce.getString("msg").trim()
                    val errorMsg = CommonUtils.getErrorMessage(mContext, error)
                    mHidePostView?.onReportPostAPIFailure(errorMsg, position)
                    CommonUtils.logCustomEventForAPI(ReportPostPresenter::class.java.simpleName, errorMsg)
                } else {
                    // The same body is parsed a second time into ReportPost so it can be handed to
                    // the view.
                    val reportPost = Gson().fromJson(response.body().toString(),
                            ReportPost::class.java)
                    // remove the reported post from the local database
                    val queryPostHide = Observable
                            .fromCallable<Int> {
                                val postDao = NorrelioAppDatabaseManager.getDb().postDao()
                                // mPostId is set by both constructors, so the elvis branch is
                                // reached only if that changes; the returned Int goes to
                                // onPostExecute.
                                postDao.deletePost(mPostId ?: throw NullPointerException())
                            }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                    queryPostHide.subscribe(this::onPostExecute,this::handleError,this::onComplete)
                    // Runs right after subscribe returns, so the view learns of success while the
                    // deletion may still be pending.
                    mHidePostView?.onReportPostAPISuccess(reportPost, position)
                }
            } else {
                // A non-2xx HTTP status gets the generic string resource rather than the server
                // text.
                mHidePostView?.onReportPostAPIFailure(mContext?.getString(R.string.oops_something_went_wrong), position)
                CommonUtils.logCustomEventForAPI(ReportPostPresenter::class.java.simpleName, response.errorBody().toString())
            }
        } catch (e: JSONException) {
            mHidePostView?.onReportPostAPIFailure(mContext?.getString(R.string.oops_something_went_wrong), position)
            Timber.d("JSON parsing error  response")
            e.printStackTrace()
        } catch (e: Exception) {
        }
    }

    private fun onPostExecute(row: Int){
        Timber.tag(TAG).d("rows= %s",row)
    }

    private fun onComplete(){
        Timber.tag(TAG).d("Completed")
    }

    private fun handleError(t : Throwable){
        Timber.tag(TAG).d("Error occurred while deleting post")
    }

    /**
     * Called for transport failures; the message is trimmed before lookup, e.g. "timeout " becomes
     * "timeout".
     */
    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        Timber.d(t.toString())
        Timber.d(t.localizedMessage)
        Timber.d("Failure Block")
        val message = t.message
        if (message != null) {
            val error = message.trim()
            val errorMsg = CommonUtils.getErrorMessage(mContext, error)
            mHidePostView?.onReportPostAPIFailure(errorMsg, position)
            CommonUtils.logCustomEventForAPI(ReportPostPresenter::class.java.simpleName, errorMsg)
        }
    }

    companion object{
        /**
         * Tag for the three subscriber methods, which only log the deletion result.
         */
        private val TAG : String = ReportPostPresenter::class.java.simpleName
    }
}
