/*
 * Handles one page of a sticker search for CommentsActivity. The parsed body becomes
 * SearchGiphyModel entries, which are added to the activity's stickerSearchList, and UI-thread
 * runnables then refresh the grid or show the empty state. All results are written straight into
 * the activity's fields. The activity's isLoading flag is cleared after a successful page, a
 * thrown exception or a network failure.
 */
package com.norrelio.activity

import android.content.Context
import android.util.Log
import android.view.inputmethod.InputMethodManager
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.norrelio.model.giphy_search_model.SearchData
import com.norrelio.model.giphy_search_model.SearchGiphyModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class StickerSearchCallback(val activity: CommentsActivity) : Callback<JsonElement> {

    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        try {
            // The keyboard is hidden before parsing, so it is gone whatever the page holds.
            val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Any exception here, including a null body, is caught below and ends the callback
            // with only the loading flag reset.
            activity.currentFocus?.let { inputManager.hideSoftInputFromWindow(it.windowToken, 0) }
            val obj = response.body()!!
            val jsonResponse = obj.toString()
            if (response.isSuccessful) {
                val gson = GsonBuilder().create()
                // The anonymous TypeToken subclass gives Gson SearchData as the target type.
                val typeToken = object : TypeToken<SearchData>() {}

                // The whole parsed page is kept on the activity, and the loop below reads each
                // result from it.
                activity.searchGiphyData = gson.fromJson(jsonResponse, typeToken.type)
                val total = activity.searchGiphyData!!.pagination.totalCount
                val searchSize = activity.searchGiphyData!!.data.size
                // Only the total count picks the empty state; the update runnable below is still
                // posted after it.
                if (total == 0L) {
                    activity.runOnUiThread(StickerSearchEmptyRunnable)
                }
                for (iCounter in 0 until searchSize) {
                    // A fresh model per result, because the list keeps each instance by reference.
                    activity.searchGiphyModel = SearchGiphyModel()
                    // The tile uses the fixed-width image and its width and height; the original's
                    // mp4 and size and the original still are kept as well.
                    activity.searchGiphyModel!!.giphyUrl = activity.searchGiphyData!!.data[iCounter].images.fixedWidth.url
                    activity.searchGiphyModel!!.giphyVideoUrl = activity.searchGiphyData!!.data[iCounter].images.original.mp4
                    activity.searchGiphyModel!!.giphyImage = activity.searchGiphyData!!.data[iCounter].images.originalStill.url
                    activity.searchGiphyModel!!.giphyWidth = activity.searchGiphyData!!.data[iCounter].images.fixedWidth.width
                    activity.searchGiphyModel!!.giphyHeight = activity.searchGiphyData!!.data[iCounter].images.fixedWidth.height
                    activity.searchGiphyModel!!.giphySize = activity.searchGiphyData!!.data[iCounter].images.original.size
                    Log.d(CommentsActivity.TAG, "searchList=" + activity.stickerSearchList.size)
                    Log.d(CommentsActivity.TAG, "Search url="
                                    + activity.searchGiphyData!!.data[iCounter].images.fixedHeightDownsampled.url)
                    // Results are appended, so each page adds to the ones loaded before it.
                    activity.stickerSearchList.add(activity.searchGiphyModel!!)

                }
                // Posted only after every result of this page is in the list.
                activity.runOnUiThread(StickerSearchUpdateRunnable(this))
                // An empty page marks the end of paging. The loading flag is also reset on errors.
                activity.isMoreData = searchSize != 0
                activity.isLoading = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            activity.isLoading = false
        }

    }

    /**
     * Nothing is added to the list; only the loading flag is reset, so another request can start.
     */
    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        t.printStackTrace()
        activity.isLoading = false
    }
}
