/*
 * Gson model holding a msg string and an Int status, both null until parsing or code assigns them.
 */
package com.norrelio.model.notification

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationMetaMsg
{
	@Expose
	@SerializedName("msg")
	var msg: String? = null

	@Expose
	@SerializedName("status")
	var status: Int? = null

	// Spells out both fields by hand, since a plain class, unlike a data class, gets no generated
	// toString.
	override fun toString(): String
	{
		return "NotificationMetaMsg(msg=$msg, status=$status)"
	}


}
