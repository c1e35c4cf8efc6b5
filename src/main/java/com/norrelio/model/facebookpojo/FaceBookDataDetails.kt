/*
 * One photo entry: Gson keeps "created_time" as a raw, unparsed string and reads "images" into a
 * list of FaceBookImages.
 */
package com.norrelio.model.facebookpojo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FaceBookDataDetails {
    @SerializedName("id")
    @Expose
    var id: String? = null
    @SerializedName("created_time")
    @Expose
    var createdTime: String? = null
    @SerializedName("images")
    @Expose
    var images: List<FaceBookImages>? = null
    @SerializedName("name")
    @Expose
    var name: String? = null

}
