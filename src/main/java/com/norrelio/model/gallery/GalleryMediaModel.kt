/*
 * Holds one gallery item's paths, flags, place and size data, and flattens it into an Android
 * Parcel. writeToParcel and the Parcel constructor must handle the fields in the same order.
 */
package com.norrelio.model.gallery

import android.os.Parcel
import android.os.Parcelable
import android.os.Parcelable.Creator

data class GalleryMediaModel(
    var mediaPath: String? = null,
    var croppedPath: String? = null,
    var filteredPath: String? = null,
    var isPng: Boolean = false,
    var isVideo: Boolean = false,
    var videoDuration: Int = 0,
    var isSelected: Boolean = false,
    var description: String? = null,
    var placeId: String? = null,
    var placeName: String? = null,
    var placeUrl: String? = null,
    var filterConfig: String? = null,
    var latitude: Double = 0.0,
    var longitude: Double = 0.0,
    var mediaWidth: Int = 0,
    var mediaHeight: Int = 0,
    var isFilterProcessing: Boolean = false,
    var shouldReplace: Boolean = false,
    var postingIndex: Int = 0
) : Parcelable {
    /**
     * Android looks up CREATOR to rebuild instances from a Parcel, and it hands the work to the
     * Parcel constructor.
     */
    companion object CREATOR : Creator<GalleryMediaModel> {
        override fun createFromParcel(parcel: Parcel): GalleryMediaModel {
            return GalleryMediaModel(parcel)
        }

        override fun newArray(size: Int): Array<GalleryMediaModel?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Each read takes the next value, so order and types must match writeToParcel exactly; one
     * mismatch shifts every later field.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readInt(),   // mediaWidth
        parcel.readInt(),    // mediaHeight
        parcel.readInt() == 1,  // isFilterProcessing
        parcel.readInt() == 1    // shouldReplace
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) = parcel.run {
        writeString(mediaPath)
        writeString(croppedPath)
        writeString(filteredPath)
        writeByte(if (isPng) 1 else 0)
        writeByte(if (isVideo) 1 else 0)
        writeInt(videoDuration)
        writeByte(if (isSelected) 1 else 0)
        writeString(description)
        writeString(placeId)
        writeString(placeName)
        writeString(placeUrl)
        writeString(filterConfig)
        writeDouble(latitude)
        writeDouble(longitude)
        writeInt(mediaWidth)
        writeInt(mediaHeight)
        // Written as ints, not bytes, to match the readInt calls in the Parcel constructor.
        writeInt( if(isFilterProcessing) 1 else 0)
        writeInt( if(shouldReplace) 1 else 0)
    }

    /**
     * 0 flags no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
