/*
 * Holds one club entry made of club, user and recent-post parts, read from JSON by Gson and passed
 * between Android components as a Parcelable. The parcel constructor must read in the same order
 * writeToParcel writes: view holder type, user, club, recent post. That order differs from the
 * order of the constructor's parameters.
 */
package com.norrelio.model.newClub

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.util.CustomViewHolderType

data class NewClubParent(
        var viewHolderType: Int = 3,
        @SerializedName("club") @Expose var club: NewClub? = null,
        @SerializedName("user") @Expose var user: NewUser? = null,
        @SerializedName("recent_post") @Expose var recentPost: NewClubRecentPost? = null
) : CustomViewHolderType, Parcelable {
        constructor(parcel: Parcel) : this() {
                viewHolderType = parcel.readInt()
                user = parcel.readParcelable(NewUser::class.java.classLoader)
                club = parcel.readParcelable(NewClub::class.java.classLoader)
                recentPost = parcel.readParcelable(NewClubRecentPost::class.java.classLoader)
        }

        /**
         * Declared outside the primary constructor, so equals, hashCode and copy ignore it. It is
         * also not written to the parcel, so a restored entry starts at false.
         */
        var isSharedClubSelected: Boolean = false

        override fun getCustomViewHolderType(): Int = viewHolderType

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeInt(viewHolderType)
                parcel.writeParcelable(user, flags)
                parcel.writeParcelable(club, flags)
                parcel.writeParcelable(recentPost, flags)
        }

        override fun toString(): String {
                return "NewClubParent(viewHolderType=$viewHolderType, club=$club, user=$user, recentPost=$recentPost, isSharedClubSelected=$isSharedClubSelected)"
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<NewClubParent> {
                override fun createFromParcel(parcel: Parcel): NewClubParent {
                        return NewClubParent(parcel)
                }

                override fun newArray(size: Int): Array<NewClubParent?> {
                        return arrayOfNulls(size)
                }
        }

}
