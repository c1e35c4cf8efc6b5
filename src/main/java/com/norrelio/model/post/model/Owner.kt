package com.norrelio.model.post.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The author of a post. The constructor takes the names the post builders use: alias is the full
 * name, displayAs the encrypted account id, profileUrl the profile photo; actId (always "") is not
 * kept.
 */
class Owner(
    lastName: String? = null,
    firstName: String? = null,
    alias: String? = null,
    displayAs: String? = null,
    @Suppress("UNUSED_PARAMETER") actId: String? = null,
    userName: String? = null,
    profileUrl: String? = null
) : Parcelable {
    @Expose
    @SerializedName("id")
    var id: String? = displayAs

    @Expose
    @SerializedName("first_name")
    var firstName: String? = firstName

    @Expose
    @SerializedName("last_name")
    var lastName: String? = lastName

    @Expose
    @SerializedName("full_name")
    var fullName: String? = alias

    @Expose
    @SerializedName("username")
    var userName: String? = userName

    @Expose
    @SerializedName("profile_photo_url")
    var profilePhotoUrl: String? = profileUrl

    @Expose
    @SerializedName("thumb_url")
    var thumbUrl: String? = null

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readString()
        firstName = parcel.readString()
        lastName = parcel.readString()
        fullName = parcel.readString()
        userName = parcel.readString()
        profilePhotoUrl = parcel.readString()
        thumbUrl = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(fullName)
        parcel.writeString(userName)
        parcel.writeString(profilePhotoUrl)
        parcel.writeString(thumbUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Owner> {
        override fun createFromParcel(parcel: Parcel): Owner {
            return Owner(parcel)
        }

        override fun newArray(size: Int): Array<Owner?> {
            return arrayOfNulls(size)
        }
    }
}
