/*
 * Gson maps a paged quick-react response onto this class: meta comes from the post model's Meta,
 * and data is a list of QuickReactItem entries.
 */
package com.norrelio.model.quick_react_model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.post.model.Meta

class QuickReactBase {

    @Expose
    @SerializedName("meta")
     var meta: Meta? = null

    /**
     * Null when the key is absent, so callers must tell a missing list from an empty one.
     */
    @Expose
    @SerializedName("data")
     var data: List<QuickReactItem>? = null
    override fun toString(): String {
        return "QuickReactBase{" +
                "meta=" + meta +
                ", data=" + data +
                '}'
    }
}
