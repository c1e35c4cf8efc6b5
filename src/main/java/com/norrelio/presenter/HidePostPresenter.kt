/*
 * Asks the server to hide one post from a club and, once the server confirms, deletes that post
 * from the local database. The constructor fills the request form, start sends it asynchronously
 * with this object as the callback, and every outcome reports back to HidePostView with the same
 * list position so the view can update that row. A server rejection passes the server's own
 * message through, while HTTP errors and network failures show a generic string.
 */
package com.norrelio.presenter

import android.content.Context

import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.post.model.DeletePostModel
import com.norrelio.util.CommonUtils
import com.norrelio.view.HidePostView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class HidePostPresenter(context: Context, hidePostView: HidePostView, subClubID: String,
                        postId: String, private var position: Int) : Callback<DeletePostModel> {

    private var mContext: Context?
    private var stringMap: MutableMap<String, String> = HashMap()
    private var mHidePostView: HidePostView? = hidePostView
    private var mApiService: ApiService? = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    private var mPostId: String? = null
    private var callback: Call<DeletePostModel>? = null

    /**
     * Fills the request form once, and start reads it unchanged, so repeated calls to start send
     * the same account, post, club, key and version values.
     */
    init {
        this.mPostId = postId
        this.mContext = context
        val encryptedAccountId = NorrelioApplication.encryptedAccountId
        stringMap["account_id"] = encryptedAccountId
        stringMap["post_id"] = postId
        stringMap["club_id"] = subClubID
        val apiKey = NorrelioApplication.apiKey
        stringMap["api_key"] = apiKey
        stringMap["version"] = "1.0"
    }

    fun start() {
        callback = mApiService?.hidePostfromClub(stringMap)
        callback?.enqueue(this)
    }

    override fun onResponse(call: Call<DeletePostModel>, response: Response<DeletePostModel>) {
        Timber.d("onResponse")
        Timber.d("onResponse=%s", response.raw().toString())
        Timber.d("onResponse=" + response.body()?.toString())
        try {
            if (response.isSuccessful) {
                // HTTP success alone is not enough: the body's meta.status must also be 200,
                // otherwise the body's data.msg, which may be null, is passed on as the failure.
                if (response.body()?.meta?.status == 200) {
                    // The view hears of success before the local delete runs, because the delete
                    // happens later on an io thread and its result is not observed here.
                    mHidePostView?.onHidePostAPISuccess(position)
                    // Remove the hidden post from the local database
                    Observable.fromCallable {
                        mPostId?.let { NorrelioAppDatabaseManager.getDb().postDao().deletePost(it) }
                    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe()
                } else {
                    val msg = response.body()?.data?.msg
                    mHidePostView?.onHidePostAPIFailure(msg, position)
                }
            } else {
                // The error body is only logged as a custom event, and the view gets a generic
                // message rather than anything from the server.
                val errorBody = response.errorBody().toString()
                CommonUtils.logCustomEventForAPI(HidePostPresenter::class.java.simpleName, errorBody)
                mHidePostView?.onHidePostAPIFailure(mContext?.getString(R.string.oops_something_went_wrong), position)
            }
        } catch (e: JSONException) {
            CommonUtils.logCustomEventForAPI(HidePostPresenter::class.java.simpleName, e.localizedMessage)
            mHidePostView?.onHidePostAPIFailure(mContext?.getString(R.string.oops_something_went_wrong), position)
            Timber.d("JSON parsing error response")
            e.printStackTrace()
        } catch (e: Exception) {
        }

    }

    override fun onFailure(call: Call<DeletePostModel>, t: Throwable) {
        Timber.d("Failure Block")
        Timber.d(t.localizedMessage)
        mHidePostView?.onHidePostAPIFailure(mContext?.getString(R.string.oops_something_went_wrong), position)
        CommonUtils.logCustomEventForAPI(HidePostPresenter::class.java.simpleName, t.localizedMessage)
    }
}
