/*
 * Carries a video's upload, privacy, licence and visibility status as Gson maps it from the JSON
 * keys named in each @SerializedName; a missing key leaves its field null.
 */
package com.norrelio.model.youtube

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class YoutubeVideoStatus {

	@Expose
	@SerializedName("uploadStatus")
	var uploadStatus: String? = null
	@Expose
	@SerializedName("privacyStatus")
	var privacyStatus: String? = null
	@Expose
	@SerializedName("license")
	var license: String? = null
	/**
	 * Boxed Boolean, so an absent key stays null instead of becoming false.
	 */
	@Expose
	@SerializedName("embeddable")
	var embeddable: Boolean? = null
	@Expose
	@SerializedName("publicStatsViewable")
	var publicStatsViewable: Boolean? = null

	override fun toString(): String {
		return "YoutubeVideoStatus(uploadStatus=$uploadStatus, privacyStatus=$privacyStatus, license=$license, embeddable=$embeddable, publicStatsViewable=$publicStatsViewable)"
	}

}
