/*
 * Fetches another account's followers one page at a time and passes each result to an
 * OtherFollowersFollowingView. The presenter is its own Retrofit callback. start, refresh and
 * loadMoreData each build a new call from the shared stringMap and integerMap and enqueue it, so
 * onResponse and onFailure see the page and isRefresh values left by whichever of them ran last.
 * On any failure the page counter steps back, so the next loadMoreData asks for the same page
 * again. Once isViewDestroyed is set, results no longer reach the view.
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

class OtherProfileFollowersPresentr(
    private val context: Context,
    private val followersView: OtherFollowersFollowingView?,
    private val encrypted_account_Id: String
) : Callback<NewGetFollowerMetaData> {

  private val apiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
  private var call: Call<NewGetFollowerMetaData>? = null
  /**
   * Holds only the "page" key. It is rewritten before each request so the query carries the
   * current page.
   */
  private val integerMap = HashMap<String, Int>()
  /**
   * Filled once in init with the caller's account, the viewed account, the api key and the
   * version, and left unchanged after that.
   */
  private val stringMap = HashMap<String, String>()
  /**
   * Starts at 1. loadMoreData raises it, refresh resets it, and a failure lowers it, but never
   * below 1.
   */
  private var page = 1
  private var isViewDestroyed: Boolean = false
  /**
   * Passed to onAPISuccess so the view can tell a full reload from an appended page.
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
    call = apiService.getNewFollowersList(stringMap, integerMap)
    call?.enqueue(this)
  }

  fun refresh() {
    isRefresh = true
    // For example, after paging to page 3, refresh sends page=1 again.
    page = 1
    integerMap["page"] = page
    call = apiService.getNewFollowersList(stringMap, integerMap)
    call?.enqueue(this)
  }

  fun setIsViewDestroyed(isViewDestroyed: Boolean) {
    this.isViewDestroyed = true
  }

  fun loadMoreData(startLimit: Int, endLimit: Int) {
    isRefresh = false
    // For example, after start (page 1), the first loadMoreData requests page 2.
    page++
    integerMap["page"] = page
    call = apiService.getNewFollowersList(stringMap, integerMap)
    call?.enqueue(this)
  }

  override fun onFailure(call: Call<NewGetFollowerMetaData>?, t: Throwable?) {

    // Analytics are sent only when IS_LIVE. Errors while building the JSON or tracking are caught,
    // so the view is still told below.
    if (SharedData.IS_LIVE) {
      val jsonObject: JSONObject  = JSONObject()

      try {
        jsonObject.put("reason", t?.message)
        NorrelioApplication.getInstance()
            .trackEvent(
                context.getString(R.string.other_followers_failure), "", "", jsonObject)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    // Undoes the increment from loadMoreData, so a retry requests the same page. Page 1 stays at
    // 1.
    if (page > 1) page--
    if (followersView != null && !isViewDestroyed) {
      val error = context.resources.getString(R.string.oops_something_went_wrong)
      followersView.onAPIFailure(error)
    }
  }

  override fun onResponse(call: Call<NewGetFollowerMetaData>?, response: Response<NewGetFollowerMetaData>?) {

    if (SharedData.DEBUG) {
      Timber.d("onResponse")
      Timber.d(response?.raw().toString())
    }

    // Once the view is flagged destroyed, the response is dropped and no view method runs.
    if (isViewDestroyed) return

    val data = response?.body()

    // Counts as success only when the body parsed, has meta, and meta.status is 200. A null body
    // or any other status goes to the failure branch.
    if (data?.meta?.status != null && data.meta.status == 200) {
      followersView?.onAPISuccess(data.data, isRefresh)
    } else {
      // Same page step-back as in onFailure.
      if (page > 1) page--
      val error = context.resources.getString(R.string.oops_something_went_wrong)
      followersView?.onAPIFailure(error)
    }
  }
}
