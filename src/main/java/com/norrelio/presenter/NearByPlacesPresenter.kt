/*
 * Requests places near the stored coordinates and hands the results to a view. start builds the
 * query URL from the base path, the coordinates captured when the presenter was created and fixed
 * parameters, then enqueues the call asynchronously with the presenter itself as callback.
 * Successful replies reach the view through onResponse, while failures and unsuccessful replies
 * are only logged.
 */
package com.norrelio.presenter

import android.content.Context

import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.manager.SharedPreferenceManager
import com.norrelio.model.search.nearbyplaces.nearby.GooglePlaceResponseModel
import com.norrelio.util.CommonUtils
import com.norrelio.view.NearByPlacesView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class NearByPlacesPresenter(val context: Context, var nearByPlacesView: NearByPlacesView) :
    Callback<GooglePlaceResponseModel> {

    private val OUT_JSON = "/json"
    private val NEARBY_SEARCH_API_BASE = "https://maps.googleapis.com/maps/api/place"
    private val TYPE_NEARBY_SEARCH = "/nearbysearch"

    /**
     * Both coordinates are read once at construction, so start uses the values saved before this
     * presenter was created, not later updates.
     */
    private val latitude: Double = SharedPreferenceManager.getInstance().latitude
    private val longitude: Double = SharedPreferenceManager.getInstance().longitude

    companion object {
        private val TAG: String = NearByPlacesPresenter::class.java.simpleName
    }

    private val apiService: ApiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java)

    fun start() {
        val sb =
            StringBuilder("$NEARBY_SEARCH_API_BASE$TYPE_NEARBY_SEARCH$OUT_JSON")
        sb.append("?key=YOUR_GOOGLE_API_KEY")
        sb.append("&language=en-IN")
        sb.append("&location=$latitude,$longitude")
        sb.append("&rankby=distance")
        sb.append("&sensor=true")
        sb.append("&type=establishment|point_of_interest")
        // Returns at once; the reply arrives later through onResponse or onFailure.
        apiService.getNearByPlaces(sb.toString()).enqueue(this)
    }

    override fun onFailure(call: Call<GooglePlaceResponseModel>, t: Throwable?) {
        CommonUtils.logCustomEventForAPI(TAG, t?.message)
        Timber.d("onFailure")
    }

    override fun onResponse(call: Call<GooglePlaceResponseModel>, response: Response<GooglePlaceResponseModel>) {
        Timber.d("onResponse")
        Timber.d(response.raw().toString())
        // Only 2xx status codes count as successful; other codes take the else branch and never
        // reach the view.
        if (response.isSuccessful) {
            // A successful response with no body passes an empty list to the view.
            nearByPlacesView?.onNearByPlacesAPISuccess(response.body()?.results.orEmpty())
        } else {
            CommonUtils.logCustomEventForAPI(TAG, response.errorBody().toString())
        }
    }
}
