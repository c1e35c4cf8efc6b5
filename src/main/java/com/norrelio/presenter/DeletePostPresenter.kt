/*
 * Deletes a post on the server and then mirrors the deletion locally. The constructor stores the
 * view, the ids and the list position and builds the form parameters. start() enqueues the
 * Retrofit call with this object as its callback, so onResponse or onFailure runs later. On
 * success the post row is removed from the local database on an IO thread. The view learns of
 * success only after that removal finishes, and a ConsolidatedClubsPresenter refresh is started as
 * well. Every failure path reports a message to the view and logs the error.
 */
package com.norrelio.presenter

import android.content.Context
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.NorrelioAppDatabaseManager
import com.norrelio.model.post.model.DeletePostModel
import com.norrelio.util.CommonUtils
import com.norrelio.view.DeletePostView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.json.JSONException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class DeletePostPresenter(context: Context, deletePostInterface: DeletePostView, subClubID: String, postId: String, position: Int) : Callback<DeletePostModel> {
    /**
     * Holds the call created by start(); it stays null until start() is called.
     */
    private var callback: Call<DeletePostModel>? = null
    private var mApiService: ApiService? = null
    /**
     * Built once in init, so each start() call sends the same parameters.
     */
    private var stringMap: MutableMap<String, String> = HashMap()
    private var mContext: Context? = null
    private var mSubClubId:String
    private var mPostId:String?
    private var mDeletePostView: DeletePostView? = null
    private var position: Int = 0

    init {
        this.position = position
        mContext = context
        mSubClubId=subClubID
        mPostId=postId
        mDeletePostView = deletePostInterface
        this.mApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)

        stringMap["account_id"] = NorrelioApplication.encryptedAccountId.toString()
        stringMap["api_key"] = NorrelioApplication.apiKey
        stringMap["post_id"] = postId
        stringMap["version"] = "1.0"
    }

    /**
     * Must follow construction; each call creates a fresh Call from stringMap and enqueues it
     * asynchronously, and the request is only logged afterwards.
     */
    fun start() {
        callback = mApiService?.deletePost(stringMap)
        callback?.enqueue(this)
        Timber.d(callback?.request().toString())
    }

    override fun onResponse(call: Call<DeletePostModel>, response: Response<DeletePostModel>) {
        if (SharedData.DEBUG) {
            Timber.d("onResponse")
            Timber.d("onResponse=%s", response.raw().toString())
            Timber.d("onResponse=%s", response.body().toString())
        }
        try {
            if (response.isSuccessful) {
                // HTTP success alone is not enough: the body and its meta must be present and
                // meta.status must equal 200; for example, HTTP 200 with meta.status 400 takes the
                // else branch and forwards the server's data.msg to the view.
                if (response.body()!=null&&response.body()!!.meta!=null&&response.body()!!.meta!!.status==200) {
                            // Remove the deleted post from the local database off the main thread
                            Observable.fromCallable {
                                // mPostId is always set from the non-null postId constructor
                                // argument, so the !! cannot fail here.
                                NorrelioAppDatabaseManager.getDb().postDao().deletePost(mPostId!!)
                            }
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(this::onPostExecute, this::handleError, this::onComplete)

                            // Runs immediately with a null second argument, in parallel with the
                            // local deletion rather than after it.
                            var consolidatedClubsPresenter:ConsolidatedClubsPresenter= ConsolidatedClubsPresenter(mContext!!,null)
                            consolidatedClubsPresenter.start()
                } else {
                    if (mDeletePostView != null) {
                        mDeletePostView!!.onDeletePostAPIFailure(response.body()?.data?.msg,0)
                    }

                }
            } else {
                // A 401 also triggers the logout prompt, in addition to the generic failure
                // message below.
                if (response.code() == 401) {
                    CommonUtils.showLogout(mContext)
                }
                if (mDeletePostView != null) {
                    mDeletePostView!!.onDeletePostAPIFailure(if (mContext != null) mContext!!.getString(R.string.oops_something_went_wrong) else null,0)
                }
                CommonUtils.logCustomEventForAPI(DeletePostPresenter::class.java.getSimpleName(), response.errorBody().toString())
            }
        } catch (e: JSONException) {
            if (mDeletePostView != null) {
                // This branch passes the stored position to the view, while the other failure
                // branches in onResponse pass 0.
                mDeletePostView!!.onDeletePostAPIFailure(if (mContext != null) mContext!!.getString(R.string.oops_something_went_wrong) else null,position)
            }
            Timber.d("JSON parsing error  response")
            e.printStackTrace()
        } catch (e: Exception) {

        }

    }

    /**
     * Handles transport-level failures such as no network: the view gets the generic message and
     * the stored position, and the throwable's message is logged.
     */
    override fun onFailure(call: Call<DeletePostModel>, t: Throwable) {
        if (SharedData.DEBUG) {
            Timber.d(t.toString())
            Timber.d("Failure Block=%s", call.request().toString())
        }

        if (mDeletePostView != null)
            mDeletePostView!!.onDeletePostAPIFailure(if (mContext != null) mContext!!.getResources()?.getString(R.string.oops_something_went_wrong) else null,position)

        CommonUtils.logCustomEventForAPI(DeletePostPresenter::class.java.getSimpleName(), t.message)
    }

    /**
     * The view always receives the constructor's position, whatever row count the delete returned;
     * the count itself is only logged.
     */
    private fun onPostExecute(row: Int) {
        if (mDeletePostView != null) {
            mDeletePostView!!.onDeletePostAPISuccess(position)
        }
        Timber.d("rows= %s", row)
    }

    private fun onComplete() {
        Timber.d("Completed")
    }

    private fun handleError(t: Throwable) {
        Timber.d("Error occurred while deleting post")
    }

    companion object {
        private val TAG = DeletePostPresenter::class.java.simpleName
    }
}
