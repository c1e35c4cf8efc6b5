/*
 * Carries a club's latest post details, parsed from JSON by Gson and moved through a Parcel as two
 * strings followed by a long.
 */
package com.norrelio.model.newClub

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NewClubRecentPost(
        @SerializedName("recent_media_url") @Expose var recentMediaUrl: String? = null,
        @SerializedName("recents_poster") @Expose var recentsPoster: String? = null,
        @SerializedName("modify_timestamp") @Expose var modifyTimestamp: Long = 0L
) : Parcelable {
        /**
         * Reads the values in the order writeToParcel writes them, and a null string written by
         * writeString reads back as null.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readLong()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(recentMediaUrl)
                parcel.writeString(recentsPoster)
                // modifyTimestamp is a primitive long, so it is never null and stays 0 when the
                // JSON leaves it out.
                parcel.writeLong(modifyTimestamp)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<NewClubRecentPost> {
                override fun createFromParcel(parcel: Parcel): NewClubRecentPost {
                        return NewClubRecentPost(parcel)
                }

                override fun newArray(size: Int): Array<NewClubRecentPost?> {
                        return arrayOfNulls(size)
                }
        }
}
