/*
 * Holds one club that Gson fills from JSON through the serialized names, and passes it between
 * Android components as a Parcelable. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order, so the two must
 * change together. The nested url and count objects travel as their own Parcelables, while
 * isMyClub, which carries no JSON annotations, travels as one byte.
 */
package com.norrelio.model.newClub

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NewClub(
    @Expose
    @SerializedName("club_id")
    var clubId: String? = null,

    @Expose
    @SerializedName("category_id")
    var categoryId: Int = 0,

    @Expose
    @SerializedName("category_name")
    var categoryName: String? = null,

    @Expose
    @SerializedName("subcategory_id")
    var subCategoryId: Int = 0,

    @Expose
    @SerializedName("sub_category_name")
    var subCategoryName: String? = null,

    @Expose
    @SerializedName("type")
    var type: Int = 0,

    @Expose
    @SerializedName("description")
    var description: String? = null,

    @Expose
    @SerializedName("tag_name")
    var tagName: String? = null,

    @Expose
    @SerializedName("url")
    var url: NewUrl? = null,

    @Expose
    @SerializedName("name")
    var name: String? = null,

    @Expose
    @SerializedName("count")
    var count: NewClubCountDetails? = null,

    @Expose
    @SerializedName("alias")
    var alias: String? = null,

    @Expose
    @SerializedName("font_id")
    var fontId: Int = 0,

    @Expose
    @SerializedName("tag_id")
    var tagId: Int = 0,

    var isMyClub: Boolean = false

) : Parcelable {

    /**
     * Leaves out categoryName, subCategoryName and isMyClub, and embeds url and count through
     * their own string forms.
     */
    override fun toString(): String {
        return "NewClub(clubId=$clubId, categoryId=$categoryId, type=$type, " +
                "description=$description, tagName=$tagName, url=${url}, name=$name," +
                " count=$count, alias=$alias, fontId=$fontId, tagId=$tagId)"
    }

    /**
     * Starts from the all-default constructor; url and count are carried in the parcel and come
     * back null only when they were null.
     */
    constructor(parcel: Parcel) : this() {
        // Each read must follow the sequence in writeToParcel exactly, because a Parcel stores no
        // field names. Swapping two reads of the same type silently mixes their values, and a read
        // of the wrong type corrupts every field after it.
        clubId = parcel.readString()
        categoryId = parcel.readInt()
        categoryName = parcel.readString()
        subCategoryId = parcel.readInt()
        subCategoryName = parcel.readString()
        type = parcel.readInt()
        description = parcel.readString()
        tagName = parcel.readString()
        // The parcel order here is url, count, name, which differs from the declaration order, and
        // only the match with writeToParcel matters.
        url = parcel.readParcelable(NewUrl::class.java.classLoader)
        count = parcel.readParcelable(NewClubCountDetails::class.java.classLoader)
        name = parcel.readString()
        alias = parcel.readString()
        fontId = parcel.readInt()
        tagId = parcel.readInt()
        // Any nonzero byte reads as true, and writeToParcel only ever writes 1 or 0.
        isMyClub = parcel.readByte() != 0.toByte()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(clubId)
        parcel.writeInt(categoryId)
        parcel.writeString(categoryName)
        parcel.writeInt(subCategoryId)
        parcel.writeString(subCategoryName)
        parcel.writeInt(type)
        parcel.writeString(description)
        parcel.writeString(tagName)
        parcel.writeParcelable(url, flags)
        parcel.writeParcelable(count, flags)
        parcel.writeString(name)
        parcel.writeString(alias)
        parcel.writeInt(fontId)
        parcel.writeInt(tagId)
        parcel.writeByte(if (isMyClub) 1 else 0)
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android rebuilds instances through this CREATOR. newArray only allocates slots, and each
     * slot is null until it is filled.
     */
    companion object CREATOR : Parcelable.Creator<NewClub> {
        override fun createFromParcel(parcel: Parcel): NewClub {
            return NewClub(parcel)
        }

        override fun newArray(size: Int): Array<NewClub?> {
            return arrayOfNulls(size)
        }
    }
}
