/*
 * Runs a single people search for the given text and reports the outcome to a PeopleBySearchView.
 * The constructor puts the search text, api key, account id and version in stringMap, and start
 * sends them with an empty integerMap. Each view call first checks that the WeakReference still
 * returns the view. Failures are logged through CommonUtils.logCustomEventForAPI. Network failures
 * are also sent as an analytics event when IS_LIVE. A response succeeds only if it passes two
 * checks: the HTTP status is in the 2xx range and meta.status is 200.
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
import com.norrelio.view.PeopleBySearchView
import java.lang.ref.WeakReference
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class PeopleBySearchPresenter(
    private val context: Context,
    searchText: String,
    private val peopleBySearchView: PeopleBySearchView
) : Callback<NewGetFollowerMetaData> {

  private val apiService: ApiService
  private var call: Call<NewGetFollowerMetaData>? = null
  private val stringMap = HashMap<String, String>()
  /**
   * Never filled, so getPeopleBySearch always receives it empty.
   */
  private val integerMap = HashMap<String, Int>()
  /**
   * Checked before every view callback below.
   */
  private var activityReference: WeakReference<PeopleBySearchView?>

  init {
    apiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)
    activityReference = WeakReference<PeopleBySearchView?>(peopleBySearchView)

    // The search text is sent unchanged under "search_by".
    stringMap["search_by"] = searchText
    stringMap["api_key"] = NorrelioApplication.apiKey
    stringMap["account_id"] = NorrelioApplication.encryptedAccountId
    stringMap["version"] = "1.0"
  }

  fun start() {
    call = apiService.getPeopleBySearch(stringMap, integerMap)
    call?.enqueue(this)
  }

  override fun onFailure(call: Call<NewGetFollowerMetaData>?, t: Throwable?) {
    if (SharedData.DEBUG) Timber.d("onFailure")

    if (SharedData.IS_LIVE) {
      val jsonObject: JSONObject  = JSONObject()

      // Errors while building the JSON or tracking are caught, so the view is still notified.
      try {
        jsonObject.put("reason", t?.message)
        NorrelioApplication.getInstance()
            .trackEvent(
                context.getString(R.string.search_query_failure), "", "", jsonObject)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }

    if (activityReference.get() != null) {
      val error = context.resources.getString(R.string.oops_something_went_wrong)
      peopleBySearchView.onPeopleBySearchAPIFailure(error)
    }

    // Logged whether or not the view is still reachable.
    CommonUtils.logCustomEventForAPI(PeopleBySearchPresenter::class.java.simpleName,
        t?.localizedMessage)
  }

  override fun onResponse(call: Call<NewGetFollowerMetaData>?, response: Response<NewGetFollowerMetaData>?) {
    if (SharedData.DEBUG) {
      Timber.d("onResponse")
      Timber.d(response?.raw().toString())
    }

    // A non-2xx HTTP reply is logged and reported, and the method returns before parsing. A null
    // response skips this check and reaches the else branch below, because data is null.
    if (response != null && !response.isSuccessful) {
      CommonUtils.logCustomEventForAPI(
          PeopleBySearchPresenter::class.java.simpleName, response.errorBody().toString())
      if (activityReference.get() != null) {
        val error = context.resources.getString(R.string.oops_something_went_wrong)
        peopleBySearchView.onPeopleBySearchAPIFailure(error)
      }
      return
    }

    val data = response?.body()

    // Second check after HTTP success: the body must parse and carry meta.status 200.
    if (data?.meta?.status != null && data.meta.status == 200) {
      if (activityReference.get() != null) {
        // Passes the whole response body, which is the same object as data.
        peopleBySearchView.onPeopleBySearchAPISuccess(response?.body())
      }
    } else {
      // Reached for a null response, a null body, missing meta, or a meta.status other than 200.
      CommonUtils.logCustomEventForAPI(PeopleBySearchPresenter::class.java.simpleName,
          response?.errorBody().toString())
      if (activityReference.get() != null) {
        val error = context.resources.getString(R.string.oops_something_went_wrong)
        peopleBySearchView.onPeopleBySearchAPIFailure(error)
      }
    }
  }

  companion object {

    private val TAG = PeopleBySearchPresenter::class.java.simpleName
  }
}
