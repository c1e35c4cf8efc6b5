/*
 * Carries one media entry's path, video flag, duration, place data, coordinates, size and indices,
 * and lets Android pass it between components as a Parcelable. writeToParcel writes the fields in
 * declaration order, and the Parcel constructor reads them back in that same order, so the two
 * must change together. CREATOR is what the framework calls to rebuild an instance or allocate an
 * array of them.
 */
package com.norrelio.model.youtube

import android.os.Parcel
import android.os.Parcelable

data class MediaItem(
    var mediaId: String? = null,
    var mediaPath: String? = null,
    var isVideo: Boolean = false,
    var videoDuration: Int = 0,
    var description: String? = null,
    var placeId: String? = null,
    var placeName: String? = null,
    var placeUrl: String? = null,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var mediaWidth: Int = 0,
    var mediaHeight: Int = 0,
    var postingIndex: Int = 0,
    var type: Int = 0
) :
    Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    /**
     * A write that falls out of step with the reads above shifts every later value into the wrong
     * field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mediaId)
        parcel.writeString(mediaPath)
        parcel.writeByte(if (isVideo) 1 else 0)
        parcel.writeInt(videoDuration)
        parcel.writeString(description)
        parcel.writeString(placeId)
        parcel.writeString(placeName)
        parcel.writeString(placeUrl)
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
        parcel.writeInt(mediaWidth)
        parcel.writeInt(mediaHeight)
        parcel.writeInt(postingIndex)
        parcel.writeInt(type)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MediaItem> {
        override fun createFromParcel(parcel: Parcel): MediaItem {
            return MediaItem(parcel)
        }

        /**
         * Slots start null and are filled by the caller.
         */
        override fun newArray(size: Int): Array<MediaItem?> {
            return arrayOfNulls(size)
        }
    }
}
