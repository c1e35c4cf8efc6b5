/*
 * Gson type token carrying the SearchData type for fromJson.
 */
package com.norrelio.activity

import com.google.gson.reflect.TypeToken
import com.norrelio.model.giphy_search_model.SearchData

internal class SearchStickersResponseType : TypeToken<SearchData>()
