/*
 * Retrofit callback that turns a Giphy search response into SearchGiphyModel entries, appends them
 * to the activity's gifsSearchList, and then updates the grid on the UI thread. It writes the
 * parsed SearchData and the current model into ChatActivity fields. The activity's isLoading flag
 * is cleared after success, after a parse exception and after a network failure, so the next
 * request can be made. isMoreData records whether the last page held any items.
 */
package com.norrelio.activity

import android.content.Context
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

class GiphySearchCallback internal constructor(private val activity: ChatActivity) : Callback<JsonElement?> {

    override fun onResponse(call: Call<JsonElement?>, response: Response<JsonElement?>) {
        try {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
            val dataObject = response.body()
            // The body is turned back into a JSON string for Gson to parse into SearchData. When
            // the response is unsuccessful, nothing past the check below runs.
            val jsonSticker = dataObject?.toString()
            if (response.isSuccessful) {
                val builder = GsonBuilder()
                val gson = builder.create()

                activity.searchGiphyData = gson.fromJson(jsonSticker, object : TypeToken<SearchData?>() {}.type)
                // A missing pagination, totalCount or data list throws here; the catch below then
                // only resets isLoading.
                val totalCount: Long = activity.searchGiphyData?.pagination!!.totalCount!!
                val dataSize: Int = activity.searchGiphyData?.data!!.size
                // A zero total posts GiphySearchEmptyRunnable, and the loop still runs over any
                // data that arrived.
                if (totalCount == 0L) {
                    activity.runOnUiThread(GiphySearchEmptyRunnable)
                }
                for (i in 0 until dataSize) {
                    // A new model is made for each item because the previous one is already held
                    // in the list.
                    activity.searchGiphyModel = SearchGiphyModel()
                    if (activity.searchGiphyData?.data != null) {
                        // The fixed-width rendition supplies the grid URL and size; the original
                        // rendition supplies the mp4 and byte size.
                        activity.searchGiphyModel?.giphyUrl = activity.searchGiphyData?.data!![i]
                                .images.fixedWidth.url
                        activity.searchGiphyModel?.giphyVideoUrl = activity.searchGiphyData?.data!![i]
                                .images.original.mp4
                        activity.searchGiphyModel?.giphyImage = activity.searchGiphyData?.data!![i]
                                .images.originalStill.url
                        activity.searchGiphyModel?.giphyWidth = activity.searchGiphyData?.data!![i]
                                .images.fixedWidth.width
                        activity.searchGiphyModel?.giphyHeight = activity.searchGiphyData?.data!![i]
                                .images.fixedWidth.height
                        activity.searchGiphyModel?.giphySize = activity.searchGiphyData?.data!![i]
                                .images.original.size
                        // Items are appended rather than replaced, so results build up across
                        // pages.
                        activity.gifsSearchList.add(activity.searchGiphyModel!!)
                    }
                }
                activity.runOnUiThread(object : Runnable {
                    override fun run() {
                        // The grid shows every result gathered so far, not only this page.
                        if (activity.gifsSearchList != null && !activity.gifsSearchList.isEmpty()) {
                            activity.noDataLayout?.visibility = View.GONE
                            activity.gridView?.visibility = View.VISIBLE
                            activity.mReactGrid?.refreshAdapter(activity.gifsSearchList)
                            activity.mReactGrid?.notifyDataSetChanged()
                        } else {
                            activity.gridView?.visibility = View.GONE
                            activity.noDataLayout?.visibility = View.VISIBLE
                        }
                    }
                })
                // A page with dataSize 0 sets isMoreData to false, which marks that no further
                // pages are expected.
                activity.isMoreData = dataSize != 0
                activity.isLoading = false
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            activity.isLoading = false
        }
    }

    /**
     * On a network failure the list and views stay as they were, and only the loading flag is
     * reset.
     */
    override fun onFailure(call: Call<JsonElement?>, t: Throwable) {
        activity.isLoading = false
    }
}
