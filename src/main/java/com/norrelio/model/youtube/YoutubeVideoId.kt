/*
 * Holds a YouTube video's kind and id, mapped by Gson from the named JSON keys, each null when
 * absent.
 */
package com.norrelio.model.youtube

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class YoutubeVideoId {

	@Expose
	@SerializedName("kind")
	var kind: String? = null
	@Expose
	@SerializedName("videoId")
	var videoId: String? = null

	override fun toString(): String {
		return "YoutubeVideoId(kind=$kind, videoId=$videoId)"
	}

}
