/*
 * Fetches a club's extra stream posts page by page through Retrofit and forwards the result to a
 * ViewMoreClubStreamView. A separate path reports database-loaded posts through a background task.
 * Request parameters live in two maps shared by every call: the constructor fills in fixed account
 * keys, and start, loadMoreData and startOldData set the club id, order and paging keys. start
 * must run first, because the other two reuse the club id and page size it stores. Each request is
 * enqueued with this presenter as callback, so onResponse or onFailure decides which view method
 * runs.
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
import com.norrelio.view.ViewMoreClubStreamView
import java.lang.ref.WeakReference
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ViewMoreClubsPresenter(private val context: Context, private val mViewMoreClubStreamView: ViewMoreClubStreamView?) : Callback<ViewMoreBase> {

    /**
     * Only loadFromDB sets this, and it is passed to the success callback, so it stays 0 if only
     * the network methods have been called.
     */
    private var mDate: Long = 0
    private val mApiService: ApiService
    private var mApiCall: Call<ViewMoreBase>? = null
    /**
     * Sent as string values on every request; a later put with the same key replaces the earlier
     * value, which is how paging and order change between calls.
     */
    private val stringMap: MutableMap<String, String> = HashMap()
    private val integerMap: MutableMap<String, Int> = HashMap()
    private var mSubClubId: String = ""
    private var mMomentName: String = ""

    init {
        mApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
        stringMap.put("version", "1.0")
        stringMap.put("api_key", NorrelioApplication.apiKey)
        stringMap.put("account_id", NorrelioApplication.encryptedAccountId)
    }


    /**
     * The date argument is neither stored nor sent. Example: start sets pagination_start 0 and
     * pagination_offset 20, asking for the first 20 items in descending order.
     */
    fun start(subClubID: String, date: String) {
        mSubClubId = subClubID
        stringMap.put("club_id", this.mSubClubId)
        stringMap.put("order", "desc")
        integerMap.put("pagination_start", 0)
        integerMap.put("pagination_offset", 20)
        mApiCall = mApiService.getViewMoreClubStreamData(stringMap, integerMap)
        mApiCall?.enqueue(this)
    }

    /**
     * Only pagination_start changes; club, order and offset stay as last set, so after
     * startOldData further pages are still ascending. Example: value 20 after start asks for items
     * 20 to 39.
     */
    fun loadMoreData(value: Int) {
        integerMap.put("pagination_start", value)
        mApiCall = mApiService.getViewMoreClubStreamData(stringMap, integerMap)
        mApiCall?.enqueue(this)
    }


    /**
     * Stores the club, date and moment name so the task can hand them back with the posts; the
     * task runs on the shared thread pool, so several can run at once.
     */
    fun loadFromDB(subClubID: String, date: Long, momentName: String) {
        mSubClubId = subClubID
        mDate = date
        mMomentName = momentName
        DBReadWriteAsyncTask(this.mSubClubId, this.mDate, this.mMomentName,true,mViewMoreClubStreamView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
    }

    /**
     * Switches to ascending order from index 3 and keeps the club id and the offset of 20 from
     * start; the order stays ascending until start sets desc again.
     */
    fun startOldData() {
        stringMap.put("order", "asc")
        integerMap.put("pagination_start", 3)
        mApiCall = mApiService.getViewMoreClubStreamData(stringMap, integerMap)
        mApiCall?.enqueue(this)
    }

    /**
     * Three outcomes. A null body gives no view callback, only a tracking event when IS_LIVE is
     * set and parsing the error body throws. A meta status other than 200 shows the generic error.
     * Otherwise the data goes to the view. The meta!! calls throw if a non-null body has no meta.
     */
    override fun onResponse(call: Call<ViewMoreBase>, response: Response<ViewMoreBase>) {
        Log.d(TAG, "onResponse")
        Log.d(TAG, "onResponse=" + response.raw().toString())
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
            if (mViewMoreClubStreamView != null) {
                val oopsMessage = context.resources.getString(R.string.oops_something_went_wrong)
                mViewMoreClubStreamView.onViewMoreClubStreamAPIFailure(oopsMessage)
            }
        } else if (mViewMoreClubStreamView != null) {
            // Sends the data along with the club id from the latest start or loadFromDB and the
            // stored mDate.
            mViewMoreClubStreamView.onViewMoreClubStreamAPISuccess(response.body()!!.data, mSubClubId, mDate)
        }
    }

    /**
     * Network and conversion errors land here; the view gets the same generic message as for a
     * non-200 meta status.
     */
    override fun onFailure(call: Call<ViewMoreBase>, t: Throwable) {
        Log.d(TAG, t.toString())
        Log.d(TAG, "Failure Block")
        if (mViewMoreClubStreamView != null) {
            val oopsMessage = context.resources.getString(R.string.oops_something_went_wrong)
            mViewMoreClubStreamView.onViewMoreClubStreamAPIFailure(oopsMessage)
        }
    }

    /**
     * Reports posts to the view after the background step. The weak reference lets the callback be
     * skipped when get returns null.
     */
    private class DBReadWriteAsyncTask(private val subClubId: String,
                                       private val date: Long,
                                       private val momentName: String,
                                       private val isFromDB: Boolean,
                                       private val viewMoreClubStreamView: ViewMoreClubStreamView?) : AsyncTask<List<Post>, Void, List<Post>>() {
        var activityReference: WeakReference<ViewMoreClubStreamView>? = null

        init {
            activityReference = WeakReference(viewMoreClubStreamView)
        }

        override fun doInBackground(vararg posts: List<Post>): List<Post>? {
            return null
        }

        /**
         * Runs on the main thread with the result of doInBackground. loadFromDB always passes
         * isFromDB as true, so the view is called whenever it is still reachable.
         */
        override fun onPostExecute(posts: List<Post>?) {
            super.onPostExecute(posts)
            if (isFromDB) {
                val viewMoreClubStreamView = activityReference?.get()
                viewMoreClubStreamView?.onViewMoreClubStreamLoadedFromDB(posts, subClubId, date, momentName)
            }
        }
    }

    companion object {
        private val TAG = ViewMoreClubsPresenter::class.java.simpleName
    }

}
