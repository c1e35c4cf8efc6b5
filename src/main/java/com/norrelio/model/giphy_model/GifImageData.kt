package com.norrelio.model.giphy_model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.giphy_search_model.SearchData

/**
 * A Giphy trending reply; its entries have the same shape as search results.
 */
class GifImageData {
    @Expose
    @SerializedName("data")
    var data: List<SearchData.GifData> = ArrayList()
}
