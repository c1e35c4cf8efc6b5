/*
 * Fetches a user's Instagram media feed with an access token and reports the result to an
 * InstagramView. Constructing the object enqueues the first request at once. loadNextPage enqueues
 * follow-up pages using the URL that the previous success passed to the view, and both requests
 * use this object as their callback. Successful responses are flattened so that each carousel
 * entry becomes its own item. Error bodies are parsed for a message and for an access-token error
 * type.
 */
package com.norrelio.presenter

import android.content.Context
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.R
import com.norrelio.listener.InstagramView
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.model.instagrampojo.InstaData
import com.norrelio.model.instagrampojo.InstaImages
import com.norrelio.model.instagrampojo.InstagramResponseModel
import com.norrelio.util.CommonUtils
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class GetInstagramUsersPost(private val context: Context, private val `acessToken`: String, private val instagramview: InstagramView) : Callback<InstagramResponseModel> {
    private val apiService: ApiService
    private var call: Call<InstagramResponseModel>? = null

    init {
        apiService = Retrofit2Manager.getRetrofit().create(ApiService::class.java!!)
        call = apiService.getInstagramUserPost(`acessToken`)
        call?.enqueue(this)
    }

    /**
     * A null URL, as when the last response carried no next page, does nothing.
     */
    fun loadNextPage(`url`: String?) {
        if (`url` != null) {
            apiService.getInstagramNextPage(`url`).enqueue(this)
        }
    }

    override fun onResponse(call: Call<InstagramResponseModel>, response: Response<InstagramResponseModel>) {
        Timber.d("onResponse")
        Timber.d("data==" + response.raw())
        if (response.isSuccessful()) {
            val dataList = response.body()?.data
            val separatedDataList = ArrayList<InstaData>()
            if (dataList != null) {
                for (data in dataList) {
                    // A carousel post is split into one item per media entry
                    if (data.type == "carousel" && data.carouselMedia != null && !data.carouselMedia!!.isEmpty()) {
                        // Each item copies the parent post's caption, time, id, location, tags and
                        // user, so several items can share one id; only type and media differ.
                        // Example: an image post followed by a two-entry carousel yields three
                        // items.
                        for (carouselMedia in data.carouselMedia!!) {
                            val instaData = InstaData()
                            instaData.caption = data.caption
                            instaData.createdTime = data.createdTime
                            instaData.id = data.id
                            instaData.location = data.location
                            instaData.tags = data.tags
                            instaData.type = carouselMedia.type
                            instaData.user = data.user
                            // A fresh InstaImages is set first so the safe calls below always
                            // assign; image entries take their image URL, and any other type takes
                            // the video's standard resolution.
                            instaData.images = InstaImages()
                            if (carouselMedia.type == "image") {
                                instaData.images?.standardResolution = carouselMedia.images?.standardResolution
                                separatedDataList.add(instaData)
                            } else {
                                instaData.images?.standardResolution = carouselMedia.videos?.standardResolution
                                separatedDataList.add(instaData)
                            }
                        }
                    } else {
                        // Non-carousel posts, and carousels with null or empty media, pass through
                        // unchanged.
                        separatedDataList.add(data)
                    }
                }
            }
            instagramview.onApiSuccessOfFetchingInstagramData(separatedDataList, response.body()?.pagination?.nextPageUrl)
        } else {
            var responseMsg = CommonUtils.getStringFromResource(context, R.string.oops_something_went_wrong)
            // The error body is read into a string once, and both helpers parse that same string.
            val instagramResultJson = response.errorBody()?.string()
            val jsonMsg = CommonUtils.getInstagramErrorMsg(instagramResultJson)
            if (jsonMsg != null) {
                responseMsg = jsonMsg
            }
            val errorType = CommonUtils.getInstagramErrorType(instagramResultJson)
            // Token errors go to their own callback instead of the generic failure, so the view
            // can handle them separately.
            if (errorType != null && errorType.startsWith("OAuthAccessToken")) {
                instagramview.onAccessTokenError()
            } else {
                instagramview.onApiFailureOfFetchingInstagramData(responseMsg)
            }
        }
    }

    /**
     * Transport failures are reported directly with the exception message; nothing is parsed and
     * no retry is made.
     */
    override fun onFailure(call: Call<InstagramResponseModel>, t: Throwable) {
        Timber.e("failure: %s", t.localizedMessage)
        instagramview.onApiFailureOfFetchingInstagramData(t.localizedMessage)
    }
}
