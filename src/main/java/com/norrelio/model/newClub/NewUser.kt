/*
 * Holds admin, member and following values as Ints read from JSON by Gson, and carries them
 * through a Parcel as three ints in a fixed order.
 */
package com.norrelio.model.newClub

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NewUser(
        @SerializedName("is_admin") @Expose var isAdmin: Int = 0,
        @SerializedName("is_member") @Expose var isMember: Int = 0,
        @SerializedName("is_following") @Expose var isFollowing: Int = 0
) : Parcelable {
        /**
         * Reads the three ints in the order writeToParcel writes them. All three have the same
         * type, so a change in order would not fail but would mix up the values.
         */
        constructor(parcel: Parcel) : this(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(isAdmin)
                parcel.writeInt(isMember)
                parcel.writeInt(isFollowing)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<NewUser> {
                override fun createFromParcel(parcel: Parcel): NewUser {
                        return NewUser(parcel)
                }

                override fun newArray(size: Int): Array<NewUser?> {
                        return arrayOfNulls(size)
                }
        }

}
