/*
 * Gson model pairing a payload object with a created Int; each field stays null when its key is
 * missing.
 */
package com.norrelio.model.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NotificationPayload(
	@Expose
	@SerializedName("payload")
	var payload: PayLoadData? = null,

	@Expose
	@SerializedName("created")
	var created: Int? = null


)
