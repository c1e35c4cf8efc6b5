package com.norrelio.activity

import com.google.gson.reflect.TypeToken
import com.norrelio.model.giphy_model.GifImageData

/**
 * Gson type token for the Giphy response.
 *
 */
class GiphyResponseTypeToken : TypeToken<GifImageData>()
