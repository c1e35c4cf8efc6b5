/*
 * Carries the account and session fields that a login reply returns, mapped by Gson from the key
 * in each @SerializedName. Every constructor parameter has a default, so Kotlin also emits a
 * no-argument constructor. Gson can therefore build the object and leave absent keys at their
 * defaults: null for strings, false for the three flags, and 0 for loginTime and isTempPass.
 */
package com.norrelio.model.login

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Counts such as totalFollowers and totalPhotoCount arrive as strings and are not converted here,
 * so callers must parse them and handle null or non-numeric text. Gson matches keys
 * case-sensitively, so the mixed-case keys Endpoint_Arn and API_key must match the payload
 * exactly. Kotlin property names can be renamed freely as long as the annotation values stay the
 * same. isTempPass is an Int rather than a Boolean, so a JSON 0 or 1 is kept as that number.
 */
class LoginModelContent(
        @SerializedName("session_id")
        @Expose
        var sessionId: String? = null,
        @SerializedName("account_id")
        @Expose
        var accountId: String? = null,
        @SerializedName("name")
        @Expose
        var name: String? = null,
        @SerializedName("first_name")
        @Expose
        var firstName: String? = null,
        @SerializedName("last_name")
        @Expose
        var lastName: String? = null,
        @SerializedName("profile_photo_url")
        @Expose
        var profilePhotoUrl: String? = null,
        @SerializedName("encrypted_account_id")
        @Expose
        var encryptedAccountId: String? = null,
        @SerializedName("Endpoint_Arn")
        @Expose
        var endpointArn: String? = null,
        @SerializedName("total_connections")
        @Expose
        var totalConnections: String? = null,
        @SerializedName("total_subclub")
        @Expose
        var totalSubclub: String? = null,
        @SerializedName("total_followers")
        @Expose
        var totalFollowers: String? = null,
        @SerializedName("total_followings")
        @Expose
        var totalFollowings: String? = null,
        @SerializedName("email_id")
        @Expose
        var emailId: String? = null,
        @SerializedName("mobile_no")
        @Expose
        var mobileNo: String? = null,
        @SerializedName("country_code")
        @Expose
        var countryCode: String? = null,
        @SerializedName("login_time")
        @Expose
        var loginTime: Long = 0,
        @SerializedName("API_key")
        @Expose
        var apiKey: String? = null,
        @SerializedName("total_photo_count")
        @Expose
        var totalPhotoCount: String? = null,
        @SerializedName("about")
        @Expose
        var about: String? = null,
        @SerializedName("about_me_update_status")
        @Expose
        var about_me_update_status: Boolean = false,

        @SerializedName("profile_pic_update_status")
        @Expose
        var isProfile_pic_update_status: Boolean = false,
        @SerializedName("imagePath")
        @Expose
        var imagePath: String? = null,

        @SerializedName("latestAboutMe")
        @Expose
        var latestAboutMe: String? = null,

        @SerializedName("welcome")
        @Expose
        var isWelcome: Boolean = false,

        @SerializedName("gender")
        @Expose
        var gender: String? = null,

        @SerializedName("promo_link")
        @Expose
        var promo_link: String? = null,

        @SerializedName("username")
        @Expose
        var userName: String? = null,

        @SerializedName("is_temp_pass")
        @Expose
        var isTempPass: Int = 0) {


    // Lists every constructor property in declaration order, so a property added to the
    // constructor must also be added here to appear in the output.
    override fun toString(): String {
        return "LoginModelContent(sessionId=$sessionId, accountId=$accountId, name=$name, firstName=$firstName, lastName=$lastName, profilePhotoUrl=$profilePhotoUrl, encryptedAccountId=$encryptedAccountId, endpointArn=$endpointArn, totalConnections=$totalConnections, totalSubclub=$totalSubclub, totalFollowers=$totalFollowers, totalFollowings=$totalFollowings, emailId=$emailId, mobileNo=$mobileNo, countryCode=$countryCode, loginTime=$loginTime, apiKey=$apiKey, totalPhotoCount=$totalPhotoCount, about=$about, about_me_update_status=$about_me_update_status, isProfile_pic_update_status=$isProfile_pic_update_status, imagePath=$imagePath, latestAboutMe=$latestAboutMe, isWelcome=$isWelcome, gender=$gender, promo_link=$promo_link, userName=$userName, isTempPass=$isTempPass)"
    }
}
