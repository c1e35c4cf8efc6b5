/*
 * Gson type token carrying the GifImageData type for fromJson.
 */
package com.norrelio.activity

import com.google.gson.reflect.TypeToken
import com.norrelio.model.giphy_model.GifImageData

internal class GiphyResponseType : TypeToken<GifImageData>()
