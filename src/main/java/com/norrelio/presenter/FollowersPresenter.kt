/*
 * Loads the signed-in user's followers page by page and hands each page to a
 * FollowersFollowingsView. The fixed request fields are set once in init from the application's
 * stored credentials, with the user as both account_id and to_account_id. Between calls, only the
 * page entry in integerMap changes. start, loadMoreData and refresh all enqueue the same endpoint
 * with this presenter as callback, so onResponse and onFailure serve all three and pass isRefresh
 * on to tell the view the page came from refresh().
 */
package com.norrelio.presenter

import android.content.Context
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.model.getfollowers.NewGetFollowerMetaData
import com.norrelio.util.CommonUtils
import com.norrelio.view.FollowersFollowingsView
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class FollowersPresenter(private val context: Context, private val followersView: FollowersFollowingsView) :
    Callback<NewGetFollowerMetaData> {
    private val apiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    private var call: Call<NewGetFollowerMetaData>? = null
    private var isViewDestroyed = false
    private val integerMap = HashMap<String, Int>()
    private val stringMap = HashMap<String, String>()
    /**
     * Page last requested. loadMoreData moves it forward before the call, and failures step it
     * back, so after a failed load it returns to its previous value.
     */
    private var page = 1
    private var isRefresh: Boolean = false

    init {
        stringMap["account_id"] = NorrelioApplication.encryptedAccountId
        stringMap["to_account_id"] = NorrelioApplication.encryptedAccountId
        stringMap["api_key"] = NorrelioApplication.apiKey
        stringMap["version"] = "1.0"
        integerMap["page"] = page
    }

    fun start() {
        call = apiService.getNewFollowersList(stringMap, integerMap)
        call?.enqueue(this)
    }

    fun setIsViewDestroyed(isViewDestroyed: Boolean) {
        this.isViewDestroyed = isViewDestroyed
    }

    /**
     * startLimit and endLimit are not used; paging relies only on page. Example: after start()
     * page is 1, so the first loadMoreData asks for page 2. If that fails, page drops back to 1
     * and the next call asks for 2 again.
     */
    fun loadMoreData(startLimit: Int, endLimit: Int) {
        page++
        integerMap["page"] = page

        call = apiService.getNewFollowersList(stringMap, integerMap)
        call?.enqueue(this)
    }

    /**
     * Resets to page 1 and flags the request so that the next response reaches the view marked as
     * a refresh.
     */
    fun refresh() {
        isRefresh = true
        page = 1
        integerMap["page"] = page

        call = apiService.getNewFollowersList(stringMap, integerMap)
        call?.enqueue(this)
    }


    override fun onResponse(call: Call<NewGetFollowerMetaData>?, response: Response<NewGetFollowerMetaData>?) {
        if (SharedData.DEBUG) {
            Timber.d("onResponse")
            Timber.d(response?.raw().toString())
        }
        val followedMetaInfo: NewGetFollowerMetaData? = response?.body()
        Timber.d(followedMetaInfo?.data.toString())
        // A body with missing meta, or with a meta status other than 200, is treated like a failed
        // request even when the HTTP call succeeded.
        if (followedMetaInfo == null || followedMetaInfo.meta == null || followedMetaInfo.meta?.status != 200) {
            if (response != null) {
                if (response.code() == 401) {
                    CommonUtils.showLogout(context)
                }
            }
            // Undoes the increment from loadMoreData so a retry asks for the same page; page is
            // never lowered below 1.
            if (page > 1) page--
            followersView.onAPIFailure(context.resources.getString(R.string.oops_something_went_wrong))

        } else {
            followersView.onAPISuccess(followedMetaInfo.data, isRefresh)
        }
        // Cleared after every response, success or failure, so only the response that follows
        // refresh() is flagged.
        isRefresh = false
    }

    override fun onFailure(call: Call<NewGetFollowerMetaData>?, throwable: Throwable?) {
        if (SharedData.DEBUG) {
            Timber.d("onFailure")
        }

        if (SharedData.IS_LIVE) {
            val properties = JSONObject()
            try {
                properties.put("reason", throwable?.message)
                NorrelioApplication.getInstance().trackEvent(context.getString(R.string.followers_failure), "", "", properties)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // Same rollback as in onResponse, because a transport failure also means the requested
        // page never arrived.
        if (page > 1) page--
        followersView.onAPIFailure(context.resources.getString(R.string.oops_something_went_wrong))
    }

    companion object {
        private val TAG = FollowersPresenter::class.java.simpleName
    }
}
