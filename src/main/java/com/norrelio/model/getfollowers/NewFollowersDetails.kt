/*
 * Gson builds one person record for a followers list from the keys named in each annotation. The
 * class also implements CustomViewHolderType, so the same object that carries the parsed data
 * reports a view-holder type through getCustomViewHolderType. Nested tags are parsed into
 * TagsDetail objects, and toString prints every parsed field for logging.
 */
package com.norrelio.model.getfollowers

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.util.CustomViewHolderType

class NewFollowersDetails : CustomViewHolderType {

    @SerializedName("first_name")
    @Expose
    var firstname: String? = null

    @SerializedName("last_name")
    @Expose
    var lastname: String? = null

    @SerializedName("display_as")
    @Expose
    var displayName: String? = null

    @SerializedName("alias")
    @Expose
    var username: String? = null

    @SerializedName("relation")
    @Expose
    var relationshipStatus: String? = null

    @SerializedName("image_url")
    @Expose
    var thumbUrl: String? = null

    @SerializedName("about_me")
    @Expose
    var about: String? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("act_id")
    @Expose
    var acId: String? = null

    /**
     * Starts as an empty mutable list, so when the key is absent, callers can add tags without
     * creating a list first.
     */
    @SerializedName("tags")
    @Expose
    var tags: MutableList<TagsDetail> = mutableListOf()

    @SerializedName("post_urls")
    @Expose
    var postUrls: List<String>? = null

    @SerializedName("profile_url")
    @Expose
    var profileUrl: String? = null

    @SerializedName("suggestion_type")
    @Expose
    var suggestionType: String? = null

    @SerializedName("id")
    @Expose
    var id: Int? = null

    /**
     * Kept as a plain Int, so a missing key leaves 0 rather than null.
     */
    @SerializedName("person_type")
    @Expose
    var personType: Int = 0

    @SerializedName("order")
    @Expose
    var order: Int = 0

    @SerializedName("chat_uid")
    @Expose
    var chat_uid: String? = null

    /**
     * Has no SerializedName or Expose and is meant to be set in code; it starts at 6, and
     * getCustomViewHolderType returns whatever value it holds at the time of the call.
     */
    var viewHolderType: Int = 6

    override fun getCustomViewHolderType(): Int {
        return viewHolderType
    }

    /**
     * Tags print through TagsDetail.toString, which shows only name and id, and viewHolderType is
     * not printed.
     */
    override fun toString(): String {
        return "NewFollowersDetails(name=$name, about=$about, thumbUrl=$thumbUrl, username=$username, acId=$acId, relationshipStatus=$relationshipStatus, firstname=$firstname, lastname=$lastname, id=$id, tags=$tags, displayName=$displayName, profileUrl=$profileUrl, postUrls=$postUrls, suggestionType=$suggestionType, personType=$personType, order=$order," + "chat_uid=$chat_uid)"
    }
}
