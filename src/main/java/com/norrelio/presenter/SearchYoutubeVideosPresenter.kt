package com.norrelio.presenter

import android.content.Context

import com.norrelio.APIEndPointInterface.ApiService
import com.norrelio.manager.Retrofit2Manager
import com.norrelio.model.youtube.YoutubeSearchModel
import com.norrelio.view.YoutubeSearchView

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

/**
 * This class is used to search the videos on YouTube
 */
class SearchYoutubeVideosPresenter
/**
 * @param context  Context of Application
 * @param listener Listener to return response of YouTube video search API
 */
(private val context: Context, private val listener: YoutubeSearchView) : Callback<YoutubeSearchModel> {
    private val apiService: ApiService
    private var apiCall: Call<YoutubeSearchModel>? = null
    // The same map is reused for every search, so each call overwrites "q". It is the only key
    // this class ever puts.
    private val stringMap = HashMap<String, String>()

    init {
        apiService = Retrofit2Manager.retrofit.create(ApiService::class.java)
    }

    /**
     * Search the YouTube video based on search keyword else return error.
     *
     *
     * @param searchKeyword Search keyword text to search the related youtube videos
     */
    fun search(searchKeyword: String) {
        stringMap.put("q", searchKeyword)

        apiCall = apiService.searchVideosOnYoutube(stringMap)
        apiCall?.enqueue(this)
    }

    override fun onResponse(call: Call<YoutubeSearchModel>, response: Response<YoutubeSearchModel>) {
        Timber.d("onResponse=%s", response.raw().toString())

        if (response.isSuccessful) {
            Timber.d(response.body().toString())
            // A successful response with no body passes null for both items and the page token.
            listener.onYoutubeSearchAPISuccess(response.body()?.items, response.body()?.nextPageToken ?: null)
        } else {
            // string() reads and consumes the error body. If there is no error body, the
            // NullPointerException is thrown inside the callback and the listener is not told.
            val errorString = response.errorBody()?.string() ?: null
            errorString?.let {
                listener.onYoutubeSearchAPIFailure(it)
            } ?: throw NullPointerException()

        }
    }

    override fun onFailure(call: Call<YoutubeSearchModel>, t: Throwable) {
        Timber.d("onFailure=%s", t.localizedMessage)

        // Network and conversion errors arrive here with only the throwable's localized message,
        // which may be null.
        listener.onYoutubeSearchAPIFailure(t.localizedMessage)
    }
}
