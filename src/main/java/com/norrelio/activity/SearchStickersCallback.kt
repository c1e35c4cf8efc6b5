/*
 * Handles a sticker search response: it hides the keyboard, parses the body into SearchData on the
 * activity, and appends one SearchGiphyModel per entry to the activity's stickerSearchList before
 * posting a UI refresh. It also drives the activity's paging flags, setting isMoreData from the
 * page size and clearing isLoading on every path, failure included, so that a next page can be
 * requested.
 */
package com.norrelio.activity

import android.content.Context
import android.util.Log
import android.view.inputmethod.InputMethodManager
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.norrelio.model.giphy_search_model.SearchData
import com.norrelio.model.giphy_search_model.SearchGiphyModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SearchStickersCallback(val activity: ChatActivity) : Callback<JsonElement> {
    override fun onResponse(call: Call<JsonElement>, response: Response<JsonElement>) {
        try {
            //Hide soft keyboard
            val inputManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
            // The parsed JsonElement is turned back into text and then parsed again by Gson into
            // the type that SearchStickersResponseType supplies.
            val json = response.body()?.toString()
            // An unsuccessful response skips all parsing, and only the finally block runs.
            if (response.isSuccessful) {
                var dataSize = 0

                val gson = GsonBuilder().create()
                activity.searchGiphyData = gson.fromJson<SearchData>(json, SearchStickersResponseType().type)

                // The !! throws if pagination or data is missing; the catch below swallows it,
                // and the finally block still clears isLoading.
                val totalCount = activity.searchGiphyData?.pagination?.totalCount!!
                dataSize = activity.searchGiphyData?.data?.size!!
                // A zero total posts the empty-state runnable, but the loop below still runs over
                // whatever data arrived.
                if (totalCount == 0L) {
                    activity.runOnUiThread(SearchStickersEmptyRunnable)
                }
                for (i in 0 until dataSize) {
                    activity.searchGiphyModel = SearchGiphyModel()
                    if (activity.searchGiphyData?.data != null) {
                        // Each entry copies the fixedWidth url, width and height, the original mp4
                        // and size, and the originalStill url; the list is only appended to here,
                        // so pages accumulate.
                        activity.searchGiphyModel!!.giphyUrl = activity.searchGiphyData!!.data!![i].images.fixedWidth.url
                        activity.searchGiphyModel!!.giphyVideoUrl = activity.searchGiphyData!!.data!![i].images.original.mp4
                        activity.searchGiphyModel!!.giphyImage = activity.searchGiphyData!!.data!![i].images.originalStill.url
                        activity.searchGiphyModel!!.giphyWidth = activity.searchGiphyData!!.data!![i].images.fixedWidth.width
                        activity.searchGiphyModel!!.giphyHeight = activity.searchGiphyData!!.data!![i].images.fixedWidth.height
                        activity.searchGiphyModel!!.giphySize = activity.searchGiphyData!!.data!![i].images.original.size
                        Log.d(activity.TAG, "searchList=" + activity.stickerSearchList.size)
                        Log.d(activity.TAG, "Search url=" + activity.searchGiphyData!!.data!![i].images.fixedHeightDownsampled.url)
                        activity.stickerSearchList.add(activity.searchGiphyModel!!)
                    }
                }
                activity.runOnUiThread(SearchStickersUpdateRunnable(this))
                // An empty page, such as 0 entries, sets isMoreData false, while any entry, such
                // as 25, leaves it true.
                activity.isMoreData = (dataSize != 0)
                activity.isLoading = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            activity.isLoading = false
        }
    }

    /**
     * A network failure only clears isLoading; the list is not changed and no UI runnable is
     * posted.
     */
    override fun onFailure(call: Call<JsonElement>, t: Throwable) {
        activity.isLoading = false

    }

}
