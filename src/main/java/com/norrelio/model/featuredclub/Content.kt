/*
 * Models one featured club entry that Gson fills from the JSON keys named by each @SerializedName,
 * and that can be passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor move the same scalar and string fields in one fixed order, so the two must always
 * change together. Location and the three dimension objects are left out of that stream. A copy
 * rebuilt from a parcel therefore has an empty location list and null dimensions, whatever the
 * sender held.
 */
package com.norrelio.model.featuredclub

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.model.post.model.MediaDimension
import com.norrelio.util.CustomViewHolderType

/**
 * The empty primary constructor builds an instance with every field at its default, which the
 * Parcel constructor then overwrites.
 */
class Content() : CustomViewHolderType, Parcelable {
    @Expose
    @SerializedName("priority") var priority: Int = 0
    @Expose
    @SerializedName("club_id") var clubId: Int = 0
    @Expose
    @SerializedName("name") var name: String? = null
    @Expose
    @SerializedName("photo_id") var photoId: String? = null
    @Expose
    @SerializedName("banner_media_id") var bannerMediaId: String? = null
    @Expose
    @SerializedName("cover_media_id") var coverMediaId: String? = null
    @Expose
    @SerializedName("post_count") var postCount: Int = 0
    @Expose
    @SerializedName("type") var type: Int = 0
    @Expose
    @SerializedName("modify_timestamp") var modifyTimestamp: Long = 0
    @Expose
    @SerializedName("description") var description: String? = null
    @Expose
    @SerializedName("start_date_time") var startDateTime: String? = null
    @Expose
    @SerializedName("end_date_time") var endDateTime: String? = null
    @Expose
    @SerializedName("display_start_date_time") var displayStartDateTime: String? = null
    @Expose
    @SerializedName("display_end_date_time") var displayEndDateTime: String? = null
    /**
     * Starts as an empty list rather than null, so code can iterate it even when the JSON has no
     * location key.
     */
    @Expose
    @SerializedName("location") var location: List<Location> = ArrayList()
    @Expose
    @SerializedName("cover_media_url") var coverMediaUrl: String? = null
    @Expose
    @SerializedName("image_url") var imageUrl: String? = null
    @Expose
    @SerializedName("banner_media_url") var bannerMediaUrl: String? = null
    @Expose
    @SerializedName("image_dimension") var imageDimension: ImageDimension? = null
    @Expose
    @SerializedName("banner_media_dimension") var bannerMediaDimension: MediaDimension? = null
    @Expose
    @SerializedName("cover_media_dimension") var coverMediaDimension: MediaDimension? = null
    @Expose
    @SerializedName("order") var order: Int = 0
    //Extra fields
    var viewHolderType: Int = 4

    /**
     * Returns 4 unless viewHolderType is reassigned; the value also survives parcelling.
     */
    override fun getCustomViewHolderType(): Int {
        return viewHolderType
    }

    // Location and dimension fields are not parcelled
    constructor(parcel: Parcel) : this() {
        // Reads must follow the exact order of writeToParcel; one shifted read misaligns every
        // later field.
        priority = parcel.readInt()
        clubId = parcel.readInt()
        name = parcel.readString()
        photoId = parcel.readString()
        bannerMediaId = parcel.readString()
        coverMediaId = parcel.readString()
        postCount = parcel.readInt()
        type = parcel.readInt()
        // Pairs with writeLong; reading it as an int would consume the wrong number of bytes.
        modifyTimestamp = parcel.readLong()
        description = parcel.readString()
        startDateTime = parcel.readString()
        endDateTime = parcel.readString()
        displayStartDateTime = parcel.readString()
        displayEndDateTime = parcel.readString()
        // Follows displayEndDateTime directly because the writer skips location and dimensions at
        // the same point.
        coverMediaUrl = parcel.readString()
        imageUrl = parcel.readString()
        bannerMediaUrl = parcel.readString()
        order = parcel.readInt()
        viewHolderType = parcel.readInt()
    }

    override fun toString(): String {
        // Prints location and dimensions too, so output before and after a parcel round trip can
        // differ.
        return "Content(priority=$priority, clubId=$clubId, name=$name, photoId=$photoId" +
                ", bannerMediaId=$bannerMediaId, coverMediaId=$coverMediaId, postCount=$postCount" +
                ", type=$type, modifyTimestamp=$modifyTimestamp, description=$description" +
                ", startDateTime=$startDateTime, endDateTime=$endDateTime, displayStartDateTime=" +
                "$displayStartDateTime, displayEndDateTime=$displayEndDateTime, location=$location" +
                ", coverMediaUrl=$coverMediaUrl, imageUrl=$imageUrl, bannerMediaUrl=$bannerMediaUrl" +
                ", imageDimension=$imageDimension, bannerMediaDimension=$bannerMediaDimension" +
                ", coverMediaDimension=$coverMediaDimension, order=$order, viewHolderType=" +
                "$viewHolderType)"
    }

    /**
     * Null strings are allowed here, and readString on the reading side returns them as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(priority)
        parcel.writeInt(clubId)
        parcel.writeString(name)
        parcel.writeString(photoId)
        parcel.writeString(bannerMediaId)
        parcel.writeString(coverMediaId)
        parcel.writeInt(postCount)
        parcel.writeInt(type)
        parcel.writeLong(modifyTimestamp)
        parcel.writeString(description)
        parcel.writeString(startDateTime)
        parcel.writeString(endDateTime)
        parcel.writeString(displayStartDateTime)
        parcel.writeString(displayEndDateTime)

        // A new parcelled field must go at the same position here and in the Parcel constructor.
        parcel.writeString(coverMediaUrl)
        parcel.writeString(imageUrl)
        parcel.writeString(bannerMediaUrl)
        parcel.writeInt(order)
        parcel.writeInt(viewHolderType)

    }

    /**
     * Zero, because the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android uses to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<Content> {
        override fun createFromParcel(parcel: Parcel): Content {
            return Content(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, for the caller to populate.
         */
        override fun newArray(size: Int): Array<Content?> {
            return arrayOfNulls(size)
        }
    }
}
