/*
 * Receives the Retrofit result of a Giphy search and writes it into CommentsActivity's shared
 * fields. A response hides the soft keyboard, parses the JSON body into SearchData and appends one
 * SearchGiphyModel per item to gifsSearchList. It then posts a UI update that shows either the
 * grid or the empty layout. Finally it sets isMoreData from this page's item count and clears
 * isLoading.
 */
package com.norrelio.activity

import android.app.Activity
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.norrelio.model.giphy_search_model.SearchData
import com.norrelio.model.giphy_search_model.SearchGiphyModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Called when the internet request succeeds or fails
 *
 */
internal class SearchGiphyCallback(private val activity: CommentsActivity) : Callback<JsonElement> {

    /**
     * Any exception, including a failed !!, is caught and printed; isLoading is then reset
     * and isMoreData stays as it was.
     */
    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        try {
            val manager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
            // Skipped if no view has focus.
            activity.currentFocus?.let { manager.hideSoftInputFromWindow(it.windowToken, 0) }
            val newJson: String
            val jsonElement = response.body()
            // For a non-2xx response Retrofit's body() is null, so this throws into the catch.
            newJson = jsonElement!!.toString()
            if (response.isSuccessful) {
                val gson = GsonBuilder().create()
                // The parsed page replaces the activity's previous searchGiphyData.
                activity.searchGiphyData = gson.fromJson<SearchData>(newJson, object : TypeToken<SearchData>() {

                }.type)
                // total_count only triggers the empty runnable, while offset_count, the number of
                // items parsed in this page, drives the loop and isMoreData.
                val total_count = activity.searchGiphyData!!.pagination.totalCount
                val offset_count = activity.searchGiphyData!!.data.size
                if (total_count == 0L){
                    activity.runOnUiThread(SearchGiphyEmptyRunnable)
                }
                // Each item gets a fresh model; fixedWidth supplies the URL, width and height,
                // original supplies the mp4 and size, and originalStill supplies the image.
                for (i in 0 until offset_count) {
                    activity.searchGiphyModel = SearchGiphyModel()
                    activity.searchGiphyModel!!.giphyUrl = activity.searchGiphyData!!.data[i].images.fixedWidth.url
                    activity.searchGiphyModel!!.giphyVideoUrl = activity.searchGiphyData!!.data[i].images.original.mp4
                    activity.searchGiphyModel!!.giphyImage = activity.searchGiphyData!!.data[i].images.originalStill.url
                    activity.searchGiphyModel!!.giphyWidth = activity.searchGiphyData!!.data[i].images.fixedWidth.width
                    activity.searchGiphyModel!!.giphyHeight = activity.searchGiphyData!!.data[i].images.fixedWidth.height
                    activity.searchGiphyModel!!.giphySize = activity.searchGiphyData!!.data[i].images.original.size
                    // Appended, not replaced, so earlier pages stay and the adapter receives the
                    // whole accumulated list.
                    activity.gifsSearchList!!.add(activity.searchGiphyModel!!)
                }
                // The grid shows only when the list holds at least one item; otherwise the empty
                // layout replaces it.
                activity.runOnUiThread {
                    if (activity.gifsSearchList != null && !activity.gifsSearchList!!.isEmpty()) {
                        activity.noDataLayout!!.visibility = View.GONE
                        activity.gridView!!.visibility = View.VISIBLE
                        activity.mReactGrid!!.refreshAdapter(activity.gifsSearchList!!)
                        activity.mReactGrid!!.notifyDataSetChanged()
                    }else {
                        activity.gridView!!.visibility = View.GONE
                        activity.noDataLayout!!.visibility = View.VISIBLE

                    }
                }
                // A page with items, such as 25, sets isMoreData true, and an empty page sets it
                // false.
                if (offset_count != 0) {
                    activity.isMoreData = true
                } else {
                    activity.isMoreData = false
                }
                activity.isLoading = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            activity.isLoading = false
        }

    }

    /**
     * Failures reset isLoading so that later loads can start.
     */
    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        activity.isLoading = false
    }

}
