/*
 * Place attached to a post, filled from JSON by Gson and written to and read from an Android
 * Parcel. Missing coordinates default to 0f and missing strings to null. The parcel carries values
 * by position only, so the parcel constructor and writeToParcel must agree on one order.
 */
package com.norrelio.model.post.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The place a post was made at. Coordinates are 0 when the place has none.
 */
data class Location(
    @Expose
    @SerializedName("latitude")
    var latitude: Float = 0f,
    @Expose
    @SerializedName("place_name")
    var placename: String? = null,
    @Expose
    @SerializedName("plus_code")
    var plusCode: String? = null,
    @Expose
    @SerializedName("place_id")
    var placeid: String? = null,
    @Expose
    @SerializedName("longitude")
    var longitude: Float = 0f
) : Parcelable {
    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readFloat(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readFloat()
    )

    /**
     * A new field must be appended here and in the parcel constructor at the same position. A
     * mismatch shifts every later read, for example reading a String where a Float was written.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloat(latitude)
        parcel.writeString(placename)
        parcel.writeString(plusCode)
        parcel.writeString(placeid)
        parcel.writeFloat(longitude)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives Java a static CREATOR field, which the framework looks up
     * when rebuilding a Location. This also happens when Post reads its nested location.
     */
    companion object CREATOR : Parcelable.Creator<Location> {
        override fun createFromParcel(parcel: Parcel): Location {
            return Location(parcel)
        }

        override fun newArray(size: Int): Array<Location?> {
            return arrayOfNulls(size)
        }
    }
}
