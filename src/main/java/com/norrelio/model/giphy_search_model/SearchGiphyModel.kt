package com.norrelio.model.giphy_search_model

/**
 * One GIF or sticker tile of the picker. Sizes stay strings, as Giphy sends them.
 */
class SearchGiphyModel {
    var giphyUrl: String? = null
    var giphyVideoUrl: String? = null
    var giphyImage: String? = null
    var giphyWidth: String? = null
    var giphyHeight: String? = null
    var giphySize: String? = null
}
