/*
 * Holds five integer club statistics that Gson fills from JSON, and passes them between Android
 * components as a Parcelable nested inside NewClub's parcel. writeToParcel and the Parcel
 * constructor move the five ints in the same fixed order, and that order is the only thing linking
 * each value to its field.
 */
package com.norrelio.model.newClub

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NewClubCountDetails(

    @Expose
    @SerializedName("club_members_count")
    var clubMembersCount: Int = 0,

    @Expose
    @SerializedName("post_count")
    var postCount: Int = 0,

    @Expose
    @SerializedName("club_follower_count")
    var clubFollowerCount: Int = 0,

    @Expose
    @SerializedName("club_view_count")
    var clubViewCount: Int = 0,

    @Expose
    @SerializedName("total_unseen_post_count")
    var totalUnseenPostCount: Int = 0

) : Parcelable {

    override fun toString(): String {
        return "NewClubCountDetails(clubMembersCount=$clubMembersCount," +
                " postCount=$postCount, clubFollowerCount=$clubFollowerCount," +
                " clubViewCount=$clubViewCount, totalUnseenPostCount=$totalUnseenPostCount)"
    }


    /**
     * All five values are plain ints, so a misordered read raises no error. It just swaps counts,
     * for example members with posts.
     */
    constructor(parcel: Parcel) : this() {
        clubMembersCount = parcel.readInt()
        postCount = parcel.readInt()
        clubFollowerCount = parcel.readInt()
        clubViewCount = parcel.readInt()
        totalUnseenPostCount = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(clubMembersCount)
        parcel.writeInt(postCount)
        parcel.writeInt(clubFollowerCount)
        parcel.writeInt(clubViewCount)
        parcel.writeInt(totalUnseenPostCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * NewClub's readParcelable rebuilds this object through this CREATOR. describeContents returns
     * zero, which declares that the parcel holds no file descriptors.
     */
    companion object CREATOR : Parcelable.Creator<NewClubCountDetails> {
        override fun createFromParcel(parcel: Parcel): NewClubCountDetails {
            return NewClubCountDetails(parcel)
        }

        override fun newArray(size: Int): Array<NewClubCountDetails?> {
            return arrayOfNulls(size)
        }
    }
}
