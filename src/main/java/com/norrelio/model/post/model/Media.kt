package com.norrelio.model.post.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The media of a post. type is a MediaType value (2 photo, 4 video, 6 YouTube); id is set only for
 * media cached in the old local database.
 */
data class Media(
    @Expose
    @SerializedName("height")
    var height: Long = 0,
    @Expose
    @SerializedName("codec")
    var codec: String? = null,
    @Expose
    @SerializedName("thumb_url")
    var thumbUrl: String? = null,
    @Expose
    @SerializedName("type")
    var type: Long = 0,
    @Expose
    @SerializedName("url")
    var url: String? = null,
    @Expose
    @SerializedName("width")
    var width: Long = 0
) : Parcelable {
    @Expose
    @SerializedName("id")
    var id: String? = null

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString(),
        parcel.readLong()
    ) {
        id = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(height)
        parcel.writeString(codec)
        parcel.writeString(thumbUrl)
        parcel.writeLong(type)
        parcel.writeString(url)
        parcel.writeLong(width)
        parcel.writeString(id)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Media> {
        override fun createFromParcel(parcel: Parcel): Media {
            return Media(parcel)
        }

        override fun newArray(size: Int): Array<Media?> {
            return arrayOfNulls(size)
        }
    }
}
