/*
 * Fetches trending YouTube videos through Retrofit one page at a time and passes the items and the
 * next page token straight to a YoutubeVideosView, with no caching. start sends the current map as
 * it is, while loadMoreData first stores a page token in it. Because the token stays in the map, a
 * later start sends that same page again rather than the first one.
 */
package com.norrelio.presenter

import android.content.Context
import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.model.youtube.YoutubeResponseModel
import com.norrelio.view.YoutubeVideosView
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class GetYoutubeTrendingVideosPresenter(private val context: Context, private val listener: YoutubeVideosView) :
    Callback<YoutubeResponseModel> {
    private var apiService: ApiService = Retrofit2Manager.retrofit.create<ApiService>(ApiService::class.java)
    private val stringMap = hashMapOf<String, String>()
    private var apiCall: Call<YoutubeResponseModel>? = null

    fun start() {
        apiCall = apiService.getTrendingVideosOnYoutube(stringMap)
        apiCall?.enqueue(this)
    }

    fun loadMoreData(pageToken: String) {
        // The token persists in the shared map, so every following request, including start,
        // carries it until it is replaced.
        stringMap["pageToken"] = pageToken

        apiCall = apiService.getTrendingVideosOnYoutube(stringMap)
        apiCall?.enqueue(this)
    }

    override fun onResponse(call: Call<YoutubeResponseModel>, response: Response<YoutubeResponseModel>) {
        Timber.d("onResponse=%s",response.raw().toString())
        if (response.isSuccessful) {
            Timber.d("${response.body()}")

            // Both values come from the body as it is, and each is null when the body is missing.
            listener.onYoutubeVideosAPISuccess(response.body()?.items,response.body()?.nextPageToken)
        } else {
            listener.onYoutubeVideosAPIFailure(response.errorBody()?.string()!!)
        }
    }

    override fun onFailure(call: Call<YoutubeResponseModel>, t: Throwable) {
        Timber.d("onFailure=%s",t.localizedMessage)
        listener.onYoutubeVideosAPIFailure(t.localizedMessage)
    }
}
