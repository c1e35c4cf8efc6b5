/*
 * Gson model for a list of notification payloads plus a next string; either field stays null when
 * its JSON key is absent.
 */
package com.norrelio.model.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NotificationData(
		@Expose
		@SerializedName("notifications")
		var notifications: List<NotificationPayload>? = null,
		@Expose
		@SerializedName("next")
		var next: String?=null
)
