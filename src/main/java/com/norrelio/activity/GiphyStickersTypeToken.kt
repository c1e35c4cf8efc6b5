/*
 * Captures GifImageData as a concrete type that Gson can deserialize through.
 */
package com.norrelio.activity

import com.google.gson.reflect.TypeToken
import com.norrelio.model.giphy_model.GifImageData

class GiphyStickersTypeToken : TypeToken<GifImageData>()
