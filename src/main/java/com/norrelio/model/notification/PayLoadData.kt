/*
 * Gson model for the fields of one notification payload: several ids, a message and several image
 * or profile strings. Every field is nullable with a null default, so a key missing from the JSON
 * leaves it null. Each field carries @Expose, so it is kept even when Gson is built to skip fields
 * without that annotation.
 */
package com.norrelio.model.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PayLoadData(
	@Expose
	@SerializedName("notification_id")
	var notificationId: Int? = null,
	@Expose
	@SerializedName("club_id")
	var clubId: String? = null,
	@Expose
	@SerializedName("account_id")
	var accountId: String? = null,
	@Expose
	@SerializedName("post_id")
	var postId: String? = null,
	@Expose
	@SerializedName("message")
	var message:String? =null,
	@Expose
	@SerializedName("post_image")
	var post_image:String? =null,
	@Expose
	@SerializedName("encrypted_account_id")
	var encryptedAccountId:String? =null,
	@Expose
	@SerializedName("follower_image")
	var followerImage:String? =null,
	@Expose
	@SerializedName("profile_image")
	var profile_image:String? =null,
	@Expose
	@SerializedName("admin_profile_url")
	var admin_profile_url:String? =null
	,
	@Expose
	@SerializedName("user_profile_image")
	var user_profile_image:String? =null
)
