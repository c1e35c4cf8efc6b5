/*
 * Gson wrapper pairing a Meta object with the notification data, read from the "meta" and "data"
 * JSON keys, each nullable.
 */
package com.norrelio.model.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.newClub.Meta

data class NotificationMetaData(
		@Expose
		@SerializedName("meta")
		var meta: Meta?=null,
		@Expose
		@SerializedName("data")
		var data: NotificationData?=null
)
