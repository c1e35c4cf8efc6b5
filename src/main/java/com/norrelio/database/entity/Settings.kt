/*
 * Carries a single last_seen value across Android Parcel boundaries. writeToParcel and
 * readFromParcel must write and read fields in the same order.
 */
package com.norrelio.database.entity

import android.os.Parcel
import android.os.Parcelable

class Settings() : Parcelable {
    /**
     * Stays 0 until assigned or read from a parcel.
     */
    var last_seen: Long = 0

    constructor(parcel: Parcel) : this() {
        readFromParcel(parcel)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(last_seen)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads exactly the one long that writeToParcel wrote.
     */
    private fun readFromParcel(parcel: Parcel) {
        last_seen = parcel.readLong()
    }

    companion object CREATOR : Parcelable.Creator<Settings> {
        override fun createFromParcel(parcel: Parcel): Settings {
            return Settings(parcel)
        }

        override fun newArray(size: Int): Array<Settings?> {
            return arrayOfNulls(size)
        }
    }
}
