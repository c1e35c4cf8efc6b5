/*
 * Searches public clubs by name and delivers the parsed NewClubResponseModel to a
 * ClubBySearchView. The constructor builds the request map from the search text plus the
 * application's API key and encrypted account id. start() then enqueues the call with this
 * presenter as its Retrofit callback. The view is held only through a WeakReference, so each
 * callback looks it up first and skips the view call if it is gone. A non-success status or a
 * transport failure ends, after logging, in onClubBySearchAPIFailure with a generic message.
 */
package com.norrelio.presenter

import android.content.Context
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.app.NorrelioApplication
import com.norrelio.constants.SharedData
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.model.newClub.NewClubResponseModel
import com.norrelio.util.CommonUtils
import com.norrelio.view.ClubBySearchView
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber
import java.lang.ref.WeakReference
import java.util.HashMap

class ClubBySearchPresenter(
    private val context: Context, searchText: String,
    clubBySearch: ClubBySearchView
) :
    Callback<NewClubResponseModel> {
    private val apiService: ApiService = Retrofit2Manager.retrofit.create(ApiService::class.java)
    private val stringMap: MutableMap<String, String> = HashMap()
    /**
     * Held weakly so a pending request does not keep the view alive after the view is destroyed.
     */
    private val activityReference: WeakReference<ClubBySearchView>
    private var call: Call<NewClubResponseModel>? = null

    init {
        stringMap["club_name"] = searchText
        stringMap["api_key"] = NorrelioApplication.apiKey
        stringMap["account_id"] = NorrelioApplication.encryptedAccountId
        stringMap["version"] = "1.0"
        activityReference = WeakReference(clubBySearch)
    }

    /**
     * Each call builds a new Call from the same map, so start() can be repeated for the same
     * search text.
     */
    fun start() {
        call = apiService.getAllPublicClubBySearch(stringMap)
        if (call != null) call!!.enqueue(this)
    }

    override fun onResponse(
        call: Call<NewClubResponseModel>?,
        response: Response<NewClubResponseModel>?
    ) {
        if (SharedData.DEBUG) {
            Timber.d("onResponse")
            Timber.d(response?.raw().toString() + "")
        }
        // A null response skips this block and reaches the success path with a null model.
        if (response != null && !response.isSuccessful) {
            // On 401 the logout screen is shown, and the view still receives the failure callback
            // below.
            if (response.code() == 401) {
                CommonUtils.showLogout(context)
            }
            val clubBySearchView = activityReference.get()
            if (clubBySearchView != null) {
                val failureMessage = context.resources.getString(R.string.oops_something_went_wrong)
                clubBySearchView.onClubBySearchAPIFailure(failureMessage)
            }
            CommonUtils.logCustomEventForAPI(
                ClubBySearchPresenter::class.java.simpleName,
                response.errorBody().toString()
            )
            return
        }
        val model = response?.body()
        val clubBySearchView = activityReference.get()
        if (clubBySearchView != null) {
            clubBySearchView.onClubBySearchAPISuccess(model)
        }
    }

    /**
     * Analytics tracking runs only in live builds, and an exception there is caught so the API log
     * and the view callback still happen.
     */
    override fun onFailure(call: Call<NewClubResponseModel>?, t: Throwable?) {
        if (SharedData.DEBUG) Timber.d("onFailure")
        if (SharedData.IS_LIVE) {
            val jsonObject = JSONObject()
            try {
                jsonObject.put("reason", t?.message)
                val name = context.getString(R.string.search_query_failure)
                NorrelioApplication.getInstance()
                    .trackEvent(name, "", "", jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        CommonUtils.logCustomEventForAPI(
            ClubBySearchPresenter::class.java.simpleName,
            t?.localizedMessage
        )
        val clubBySearchView = activityReference.get()
        if (clubBySearchView != null) {
            val failureMessage = context.resources.getString(R.string.oops_something_went_wrong)
            clubBySearchView.onClubBySearchAPIFailure(failureMessage)
        }
    }

    companion object {
        private val TAG = ClubBySearchPresenter::class.java.simpleName
    }

}
