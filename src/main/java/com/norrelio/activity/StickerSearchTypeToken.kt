/*
 * Captures nullable SearchData as a type token for Gson deserialization.
 */
package com.norrelio.activity

import com.google.gson.reflect.TypeToken
import com.norrelio.model.giphy_search_model.SearchData

class StickerSearchTypeToken : TypeToken<SearchData?>()
