/*
 * Gson model for one member row. It is Serializable so it can pass through Java object
 * serialization, and with no serialVersionUID declared, the JVM derives one from the class shape.
 */
package com.norrelio.model.club

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SubClubMemberList : Serializable {
    @Expose
    @SerializedName("acc_id")
    var accId: String? = null

    @Expose
    @SerializedName("name")
    var name: String? = null

    @Expose
    @SerializedName("member_since")
    var memberSince: String? = null

    /**
     * admin is an Int flag, not a Boolean.
     */
    @Expose
    @SerializedName("admin")
    var admin = 0

    @Expose
    @SerializedName("thumb_url")
    var thumbUrl: String? = null

    override fun toString(): String {
        return "SubClubMemberResult(accId=$accId, name=$name, memberSince=$memberSince, admin=$admin, thumbUrl=$thumbUrl)"
    }
}
