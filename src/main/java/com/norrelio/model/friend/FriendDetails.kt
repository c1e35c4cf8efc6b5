/*
 * Holds a friend's profile, filled by Gson from JSON keys that often differ from the field names,
 * and lets it pass between Android components as a Parcelable. The parcel carries ten strings,
 * written and read in the same order, while tags come only from JSON. Identity rests on
 * encryptedAccountId alone, so two objects with the same id are equal whatever their other fields
 * hold, which also governs lookups in hash-based collections.
 */
package com.norrelio.model.friend

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.getfollowers.TagsDetail

class FriendDetails : Parcelable {
    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("first_name")
    @Expose
    var firstName: String? = null

    @SerializedName("last_name")
    @Expose
    var lastName: String? = null

    @SerializedName("about_me")
    @Expose
    var aboutMe: String? = null

    @SerializedName("alias")
    @Expose
    var username: String? = null

    @SerializedName("display_as")
    @Expose
    var displayName: String? = null

    @SerializedName("act_id")
    @Expose
    var encryptedAccountId: String? = null

    @SerializedName("relation")
    @Expose
    var relation: String? = null

    @SerializedName("profile_url")
    @Expose
    var thumbUrl: String? = null

    @SerializedName("tags")
    @Expose
    var tags: List<TagsDetail> = ArrayList()

    @SerializedName("chat_uid")
    @Expose
    var chatId: String? = null

    // Tags are not part of the parcel and start out empty.
    constructor(parcel: Parcel) {
        name = parcel.readString()
        firstName = parcel.readString()
        lastName = parcel.readString()
        aboutMe = parcel.readString()
        username = parcel.readString()
        displayName = parcel.readString()
        encryptedAccountId = parcel.readString()
        relation = parcel.readString()
        thumbUrl = parcel.readString()
        chatId = parcel.readString()
    }

    /**
     * Equal only to another FriendDetails with the same encryptedAccountId; two objects whose ids
     * are both null also count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other != null) {
            if (other is FriendDetails) {
                return encryptedAccountId == other.encryptedAccountId
            }
        }
        return false
    }

    /**
     * Hashes only encryptedAccountId, matching equals; a null id hashes to 0.
     */
    override fun hashCode(): Int {
        return encryptedAccountId?.hashCode() ?: 0
    }

    /**
     * Parcel reads values back by position, not by name, so reordering, adding or dropping a write
     * here shifts every later field in the parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(aboutMe)
        parcel.writeString(username)
        parcel.writeString(displayName)
        parcel.writeString(encryptedAccountId)
        parcel.writeString(relation)
        parcel.writeString(thumbUrl)
        parcel.writeString(chatId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR as the Parcelable contract requires; it rebuilds each object through the
     * parcel constructor.
     */
    companion object CREATOR : Parcelable.Creator<FriendDetails> {
        override fun createFromParcel(parcel: Parcel): FriendDetails {
            return FriendDetails(parcel)
        }

        override fun newArray(size: Int): Array<FriendDetails?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "FriendDetails(name=$name, firstName=$firstName, lastName=$lastName, aboutMe=$aboutMe, username=$username, displayName=$displayName, encryptedAccountId=$encryptedAccountId, relation=$relation, thumbUrl=$thumbUrl, tags=$tags, chatId=$chatId)"
    }
}
