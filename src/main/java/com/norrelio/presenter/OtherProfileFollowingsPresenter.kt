/*
 * Fetches the accounts that another account follows, one page at a time, and reports each result
 * to an OtherFollowersFollowingView. start, refresh and loadMoreData each enqueue a fresh call
 * built from the shared stringMap and integerMap, with this presenter as the callback. The page
 * and isRefresh values set by the last of these methods are what the callbacks act on. A failed
 * request steps the page back, so the next loadMoreData retries the same page.
 */
package com.norrelio.presenter

import android.content.Context
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.model.getfollowers.NewGetFollowerMetaData
import com.norrelio.view.OtherFollowersFollowingView
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class OtherProfileFollowingsPresenter(
    private val context: Context,
    private val followersView: OtherFollowersFollowingView?,
    private val encrypted_account_Id: String
) : Callback<NewGetFollowerMetaData> {

  private val apiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
  private var call: Call<NewGetFollowerMetaData>? = null
  /**
   * Holds only "page", rewritten before every request.
   */
  private val integerMap = HashMap<String, Int>()
  /**
   * Identity, target account, api key and version are set once in init.
   */
  private val stringMap = HashMap<String, String>()
  /**
   * Starts at 1. It rises with loadMoreData, resets with refresh, and drops back on failure, but
   * not below 1.
   */
  private var page = 1
  private var isViewDestroyed: Boolean = false
  /**
   * Tells the view whether the delivered list replaces the current one or extends it.
   */
  private var isRefresh: Boolean = false

  init {

    stringMap["account_id"] = NorrelioApplication.encryptedAccountId
    stringMap["to_account_id"] = encrypted_account_Id
    stringMap["api_key"] = NorrelioApplication.apiKey
    stringMap["version"] = "1.0"
    integerMap["page"] = page
  }

  fun start() {
    call = apiService.getNewFollowingList(stringMap, integerMap)
    call?.enqueue(this)
  }

  fun refresh() {
    isRefresh = true
    page = 1
    integerMap["page"] = page
    call = apiService.getNewFollowingList(stringMap, integerMap)
    call?.enqueue(this)
  }

  fun setIsViewDestroyed(isViewDestroyed: Boolean) {
    this.isViewDestroyed = true
  }

  fun loadMoreData(startLimit: Int, endLimit: Int) {
    isRefresh = false
    // For example, page 2 becomes 3 and the request asks for page 3.
    page++
    integerMap["page"] = page
    call = apiService.getNewFollowingList(stringMap, integerMap)
    call?.enqueue(this)
  }

  override fun onFailure(call: Call<NewGetFollowerMetaData>?, t: Throwable?) {

    // Tracks the failure reason only in live builds. Tracking errors are caught so the view
    // callback below still runs.
    if (SharedData.IS_LIVE) {
      val jsonObject: JSONObject  = JSONObject()

      try {
        jsonObject.put("reason", t?.message)
        NorrelioApplication.getInstance()
            .trackEvent(
                context.getString(R.string.other_followings_failure), "", "", jsonObject)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
    // Reverts the loadMoreData increment so the failed page is requested again next time.
    if (page > 1) page--
    if (followersView != null && !isViewDestroyed) {
      val error = context.resources.getString(R.string.oops_something_went_wrong)
      followersView.onAPIFailure(error)
    }
  }

  override fun onResponse(call: Call<NewGetFollowerMetaData>?, response: Response<NewGetFollowerMetaData>?) {
    if (SharedData.DEBUG) Timber.d("onResponse")
    val data = response?.body()

    // Requires a parsed body with meta.status equal to 200. Any other result, including a null
    // body, is treated as a failure.
    if (data?.meta?.status != null && data.meta.status == 200) {
      followersView?.onAPISuccess(data.data, isRefresh)
    } else {
      if (page > 1) page--
      val error = context.resources.getString(R.string.oops_something_went_wrong)
      followersView?.onAPIFailure(error)
    }
  }
}
