/*
 * Fetches a club's extra profile posts page by page through Retrofit and forwards them to a
 * ViewMoreProfileStoryView, with a background task reporting database-loaded posts. Two maps
 * shared by every request hold fixed account keys from the constructor plus the club id, order and
 * paging keys set by each public method. The paging size comes only from start, so start must run
 * before loadMoreData or startOldData. onResponse first retries non-200 HTTP replies a limited
 * number of times, and only then checks the body and meta status before calling the view.
 */
package com.norrelio.presenter

import android.content.Context
import android.os.AsyncTask
import android.util.Log
import com.google.gson.Gson
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.model.post.model.Post
import com.norrelio.model.viewmore.ViewMoreBase
import com.norrelio.view.ViewMoreProfileStoryView
import java.lang.ref.WeakReference
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ViewMoreProfileClubsPresenter(private val context: Context, private val mViewMoreProfileStoryView: ViewMoreProfileStoryView?) : Callback<ViewMoreBase> {
    private val stringMap: MutableMap<String, String> = HashMap()
    private val integerMap: MutableMap<String, Int> = HashMap()
    private val mApiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    private var mApiCall: Call<ViewMoreBase>? = null
    private var mSubClubId: String = ""
    /**
     * Only ever incremented, so the limit of three retries covers every request this presenter
     * sends.
     */
    private var retryCount: Int = 0

    init {
        stringMap.put("version", "1.0")
        stringMap.put("api_key", NorrelioApplication.apiKey)
        stringMap.put("account_id", NorrelioApplication.encryptedAccountId)
        // other_account_id carries the same value as account_id.
        stringMap.put("other_account_id", NorrelioApplication.encryptedAccountId)
    }

    /**
     * Unlike the club stream presenter, start sends no order key; none is sent until startOldData
     * adds one. Example: the first call asks for items 0 to 19.
     */
    fun start(subClubID: String) {
        mSubClubId = subClubID
        stringMap.put("club_id", this.mSubClubId)
        integerMap.put("pagination_start", 0)
        integerMap.put("pagination_offset", 20)
        mApiCall = mApiService.getProfileViewMoreData(stringMap, integerMap)
        mApiCall?.enqueue(this)
    }


    /**
     * Sets club_id as well as the start index, so it can page a different club than the one given
     * to start; the offset of 20 from start is kept.
     */
    fun loadMoreData(subClubID: String, value: Int) {
        mSubClubId = subClubID
        stringMap.put("club_id", this.mSubClubId)
        integerMap.put("pagination_start", value)
        mApiCall = mApiService.getProfileViewMoreData(stringMap, integerMap)
        mApiCall?.enqueue(this)
    }

    /**
     * Also writes club_id, so a later startOldData requests this club; no network request is sent
     * here.
     */
    fun loadFromDB(subClubID: String) {
        mSubClubId = subClubID
        stringMap.put("club_id", this.mSubClubId)
        DBReadWriteAsyncTask(mSubClubId, true, mViewMoreProfileStoryView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Asks in ascending order from index 3 with whatever offset start left, 20; without start
     * first, no offset is sent.
     */
    fun startOldData() {
        stringMap.put("order", "asc")
        integerMap.put("pagination_start", 3)
        mApiCall = mApiService.getProfileViewMoreData(stringMap, integerMap)
        mApiCall?.enqueue(this)
    }

    override fun onResponse(call: Call<ViewMoreBase>, response: Response<ViewMoreBase>) {
        Log.d(TAG, "onResponse")
        Log.d(TAG, "onResponse=" + response.raw().toString())

        // Non-200 HTTP replies are retried before any body check. The comparison uses the value
        // before incrementing, so counts 0, 1 and 2 retry, logged as 1 to 3 of 3, and the fourth
        // such reply reports the generic error.
        if (response.code() != 200) {
            if (SharedData.DEBUG) {
                Log.e(TAG, "Retrying code=${response.raw().code()}")
            }
            if (retryCount++ < 3) {
                if (SharedData.DEBUG) {
                    Log.e(TAG, "Retrying... ($retryCount out of 3)")
                }
                // A Retrofit Call can be enqueued only once, so the stored call is cloned;
                // mApiCall still points to the original.
                mApiCall?.clone()?.enqueue(this)
            } else {
                mViewMoreProfileStoryView?.onViewMoreProfileStoryAPIFailure(context.resources.getString(R.string.oops_something_went_wrong))
            }
            // Stops the body checks below for a reply that was retried or reported as failed.
            return
        }

        val jsonObject = JSONObject()
        if (response.body() == null) {
            try {
                val errorMessage = Gson().fromJson("" + response.errorBody(), ViewMoreBase::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                try {
                    jsonObject.put("reason", context.getString(R.string.body_is_null))
                    if (SharedData.IS_LIVE) {
                        NorrelioApplication.getInstance().trackEvent(context.getString(R.string.body_is_null), "", "", jsonObject)
                    }
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }
            }
        } else if (response.body()!!.meta!!.status != 200L) {
            try {
                jsonObject.put("msg", response.body()!!.meta!!.msg)
                jsonObject.put("error_code", response.body()!!.meta!!.status)
                if (SharedData.IS_LIVE) {
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            mViewMoreProfileStoryView?.onViewMoreProfileStoryAPIFailure(context.resources.getString(R.string.oops_something_went_wrong))
        } else if (mViewMoreProfileStoryView != null) {
            // Passes the club id from the most recent start, loadMoreData or loadFromDB.
            mViewMoreProfileStoryView.onViewMoreProfileStoryAPISuccess(response.body()!!.data, mSubClubId)
        }
    }

    /**
     * Transport failures are not retried, unlike non-200 replies; the request is logged and the
     * generic error is shown.
     */
    override fun onFailure(call: Call<ViewMoreBase>, t: Throwable) {
        Log.d(TAG, t.toString())
        Log.d(TAG, "Failure Block =" + call.request().toString())
        if (mViewMoreProfileStoryView != null) {
            val oopsMessage = context.resources.getString(R.string.oops_something_went_wrong)
            mViewMoreProfileStoryView.onViewMoreProfileStoryAPIFailure(oopsMessage)
        }
    }

    /**
     * Reports posts back to the view after the background step; the weak reference lets the
     * callback be skipped when get returns null.
     */
    private class DBReadWriteAsyncTask(private val clubId: String, private val isLoadFromDB: Boolean, private val viewMoreProfileStoryView: ViewMoreProfileStoryView?) : AsyncTask<List<Post>, Void, List<Post>>() {
        var activityReference: WeakReference<ViewMoreProfileStoryView>? = null

        init {
            activityReference = WeakReference(viewMoreProfileStoryView)
        }

        override fun doInBackground(vararg posts: List<Post>): List<Post>? {
            return null
        }

        /**
         * Runs on the main thread with the result of doInBackground and passes it to the view
         * along with the club id.
         */
        override fun onPostExecute(posts: List<Post>?) {
            super.onPostExecute(posts)
            val viewMoreClubStreamView = activityReference?.get()
            viewMoreClubStreamView?.onViewMoreProfileStoryLoadedFromDB(posts, clubId)
        }
    }

    companion object {
        private val TAG = ViewMoreProfileClubsPresenter::class.java.simpleName
    }

}
