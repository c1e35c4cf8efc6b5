/*
 * Loads the accounts the signed-in user follows, page by page, for a FollowersFollowingsView. init
 * builds the fixed request fields once from the application's stored credentials and sets page 1.
 * start, loadMoreData and refresh each enqueue the same endpoint with this presenter as callback.
 * The page being requested lives in integerMap and can run one ahead of page, so a failed load
 * leaves page unchanged and the same request can simply be repeated.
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

class FollowingsPresenter(private val context: Context, private val followersView: FollowersFollowingsView) : Callback<NewGetFollowerMetaData> {
    private val apiService: ApiService
    private var call: Call<NewGetFollowerMetaData>? = null
    /**
     * Set by the owner when its view goes away. Only onFailure reads it, and it skips the view
     * callback once it is true.
     */
    private var isViewDestroyed = false
    private val integerMap: HashMap<String, Int>
    private val stringMap: HashMap<String, String>
    /**
     * Last page confirmed by a successful response, while integerMap["page"] holds the page
     * currently being requested.
     */
    private var page = 1
    private var isRefresh: Boolean = false

    init {
        apiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
        this.integerMap = HashMap()
        this.stringMap = HashMap()

        stringMap["account_id"] = NorrelioApplication.encryptedAccountId
        stringMap["to_account_id"] = NorrelioApplication.encryptedAccountId
        stringMap["api_key"] = NorrelioApplication.apiKey
        stringMap["version"] = "1.0"
        integerMap["page"] = page
    }

    fun start() {
        call = apiService.getNewFollowingList(stringMap, integerMap)
        call?.enqueue(this)
    }

    fun setIsViewDestroyed(isViewDestroyed: Boolean) {
        this.isViewDestroyed = isViewDestroyed
    }

    /**
     * startLimit and endLimit are ignored. If a load of page 3 fails, page stays 2, so calling
     * again requests page 3 once more.
     */
    fun loadMoreData(startLimit: Int, endLimit: Int) {
        // The page number advances once a successful response arrives. The second call after start()
        // asks for page 2.
        integerMap["page"] = page + 1

        call = apiService.getNewFollowingList(stringMap, integerMap)
        call?.enqueue(this)
    }

    fun refresh() {
        isRefresh = true
        // Setting page here as well as in integerMap means a later loadMoreData asks for page 2,
        // not for the page after the one reached before the refresh.
        page = 1
        integerMap["page"] = page

        call = apiService.getNewFollowingList(stringMap, integerMap)
        call?.enqueue(this)
    }


    override fun onResponse(call: Call<NewGetFollowerMetaData>?, response: Response<NewGetFollowerMetaData>?) {
        if (SharedData.DEBUG) {
            Timber.d("onResponse")
            Timber.d(response?.raw().toString())
        }
        val followingMetaInfo: NewGetFollowerMetaData? = response?.body()
        // The safe-call chain makes a null response, a null body or a null meta all compare
        // unequal to 200, so each goes down the failure path. A 401 additionally shows the logout
        // prompt.
        if (followingMetaInfo?.meta?.status != 200) {
            if (response != null) {
                if (response.code() == 401) {
                    CommonUtils.showLogout(context)
                }
            }
            followersView.onAPIFailure(context.resources.getString(R.string.oops_something_went_wrong))

        } else {
            // Commits the page that was just requested. The fallback to the current page applies
            // only if the map lacks the key, and init always puts it there.
            page = integerMap["page"] ?: page
            followersView.onAPISuccess(followingMetaInfo?.data, isRefresh)
        }
        // Reset after every response so that only the one following refresh() is reported as a
        // refresh.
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
                NorrelioApplication.getInstance().trackEvent(context.getString(R.string.followings_failure), "", "", properties)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        // The analytics event above is still sent when the view is destroyed; only the view
        // callback is skipped.
        if (!isViewDestroyed) {
            followersView.onAPIFailure(context.resources.getString(R.string.oops_something_went_wrong))
        }
    }

    companion object {
        private val TAG = FollowingsPresenter::class.java.simpleName
    }
}
