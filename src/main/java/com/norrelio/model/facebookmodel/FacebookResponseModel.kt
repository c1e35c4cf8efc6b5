/*
 * Top level of the response Gson parses: "posts" nests a FacebookPosts holding the entries and
 * paging strings, and "id" is read as a string.
 */
package com.norrelio.model.facebookmodel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FacebookResponseModel {

    @SerializedName("posts")
    @Expose
    var posts: FacebookPosts? = null

    @SerializedName("id")
    @Expose
    var id: String? = null

    override fun toString(): String {
        return "FacebookResponseModel(posts=$posts, id=$id)"
    }


}
