/*
 * Gson maps each quick-react entry onto this class, keyed by the JSON names in @SerializedName. It
 * carries the reacting account's profile fields, its tags and the reaction's emoji type. Several
 * property names differ from their keys: alias becomes username, relation becomes
 * relationShipStatus and profile_url becomes profilePhotoUrl. Everything except id and emojiType
 * is nullable.
 */
package com.norrelio.model.quick_react_model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.getfollowers.TagsDetail

class QuickReactItem {
    @Expose
    @SerializedName("profile_url")
     var profilePhotoUrl: String? = null

    @Expose
    @SerializedName("display_as")
     var displayAs: String? = null

    @Expose
    @SerializedName("first_name")
     var firstName: String? = null

    @Expose
    @SerializedName("last_name")
     var lastName: String? = null

    @Expose
    @SerializedName("name")
     var name: String? = null

    @Expose
    @SerializedName("relation")
     var relationShipStatus: String? = null

    /**
     * The JSON key is "alias"; lookups by a "username" key will not match.
     */
    @Expose
    @SerializedName("alias")
     var username: String? = null

    /**
     * Kept as a raw Int that stays 0 when absent; nothing here maps it to an emoji.
     */
    @Expose
    @SerializedName("emoji_type")
     var emojiType: Int = 0

    @Expose
    @SerializedName("id")
     var id: Int = 0

    @Expose
    @SerializedName("tags")
    var tags: List<TagsDetail>? = null

    /**
     * Kept exactly as received in the "act_id" key.
     */
    @Expose
    @SerializedName("act_id")
     var encryptedAccountId: String? = null

    override fun toString(): String {
        return "QuickReactItem(profilePhotoUrl=$profilePhotoUrl, displayAs=$displayAs, firstName=$firstName, lastName=$lastName, name=$name, relationShipStatus=$relationShipStatus, username=$username, emojiType=$emojiType, id=$id, tags=$tags, encryptedAccountId=$encryptedAccountId)"
    }
}
