/*
 * Loads another account's profile stream in blocks of 10, using a start index and an offset, and
 * passes results to a ProfileStreamView. start must run first, because it stores the viewed
 * account in stringMap. loadMoreData then changes only pagination_start and reuses everything
 * else. A non-200 HTTP reply is retried by cloning the last call, up to three times over the
 * presenter's life, before the view gets an error. Network failures in onFailure go straight to
 * the view without a retry.
 */
package com.norrelio.presenter

import android.content.Context
import android.util.Log
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.model.profile_stream.ProfileStreamBase
import com.norrelio.view.ProfileStreamView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OtherProfileStreamPresenter(
    private val context: Context,
    private val mProfileStreamView: ProfileStreamView
) : Callback<ProfileStreamBase> {

  private val mApiService: ApiService
  private var mApiCall: Call<ProfileStreamBase>? = null
  private val stringMap = HashMap<String, String>()
  private val integerMap = HashMap<String, Int>()
  private var mEncryptedAccountId: String? = null
  /**
   * Only incremented, in onResponse. For example, the values 0, 1 and 2 pass the `< 3` check, so
   * the fourth non-200 reply reports failure.
   */
  private var retryCount = 0

  init {
    mApiService = Retrofit2Manager.getRetrofit().create<ApiService>(ApiService::class.java)
    stringMap["version"] = "1.0"
    stringMap["api_key"] = NorrelioApplication.apiKey
    stringMap["account_id"] = NorrelioApplication.encryptedAccountId

    // Start index and block size. loadMoreData(10) asks for 10 items beginning at index 10.
    integerMap["pagination_start"] = 0
    integerMap["pagination_offset"] = 10
  }

  fun start(acctID: String?) {
    mEncryptedAccountId = acctID
    // acctID must not be null. The `!!` throws NullPointerException otherwise.
    stringMap["other_account_id"] = mEncryptedAccountId!!
    mApiCall = mApiService.getProfileStreamData(stringMap, integerMap)
    mApiCall?.enqueue(this)
  }

  fun loadMoreData(value: Int) {
    // value is an absolute item index, not a page number.
    integerMap["pagination_start"] = value
    mApiCall = mApiService.getProfileStreamData(stringMap, integerMap)
    mApiCall?.enqueue(this)
  }

  override fun onResponse(
      call: Call<ProfileStreamBase>,
      response: Response<ProfileStreamBase>
  ) {
    if (SharedData.DEBUG) {
      Log.d(TAG, "onResponse")
      Log.d(TAG, "onResponse=" + response.raw().toString())
    }

    // Checks the raw HTTP status rather than a status field inside the body.
    if (response.raw().code() == 200) {
      mProfileStreamView.onProfileStreamAPISuccess(response.body())
    } else {
      if (retryCount++ < 3) {
        if (SharedData.DEBUG) Log.e(TAG, "Retrying code=" + response.raw().code())
        // A Retrofit Call can be enqueued only once, so the same request is repeated through a
        // clone.
        val clonedCall = mApiCall?.clone()
        clonedCall?.enqueue(this)
      } else {
        val error = context.resources.getString(R.string.oops_something_went_wrong)
        mProfileStreamView.onProfileStreamAPIFailure(error)
      }
    }
  }

  override fun onFailure(call: Call<ProfileStreamBase>?, t: Throwable?) {
    if (SharedData.DEBUG) {
      Log.d(TAG, t?.localizedMessage.toString())
      Log.d(TAG, "Failure Block=" + call?.toString())
    }
    val error = context.resources.getString(R.string.oops_something_went_wrong)
    mProfileStreamView.onProfileStreamAPIFailure(error)
  }

  companion object {

    private val TAG = OtherProfileStreamPresenter::class.java.simpleName
  }
}
