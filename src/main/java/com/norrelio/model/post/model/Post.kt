/*
 * Holds one post and carries it between screens. Gson fills the annotated fields from replies, and
 * the no-argument constructor lets builders set fields one at a time. The Parcelable methods copy
 * the post into and out of a Parcel using one shared positional order. owner, media and location
 * travel as nested Parcelables through their own CREATORs. Two alias properties expose the seen
 * and read-only flags under other names.
 */
package com.norrelio.model.post.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.norrelio.util.CustomViewHolderType

/**
 * One post as the screens show it, built from the local post tables or read from a story, featured
 * club or "view more" reply. dateTime is in seconds; youtubeId is the JSON key external_id, as in
 * RecentFeed. position, clientDate and the flags below the constructor are screen state.
 */
class Post(
    @Expose
    @SerializedName("owner")
    var owner: Owner? = null,
    @Expose
    @SerializedName("date_time")
    var dateTime: Long = 0,
    @Expose
    @SerializedName("link")
    var link: String? = null,
    @Expose
    @SerializedName("media")
    var media: Media? = null,
    @Expose
    @SerializedName("location")
    var location: Location? = null,
    @Expose
    @SerializedName("description")
    var description: String? = null,
    @Expose
    @SerializedName("id")
    var id: Long = 0,
    @Expose
    @SerializedName("read_only")
    var isReadOnly: Boolean = false,
    @Expose
    @SerializedName("seen")
    var isSeen: Boolean = false,
    @Expose
    @SerializedName("quick_react_count")
    var quickReactCount: Int = 0,
    @Expose
    @SerializedName("quick_react_type")
    var quickReactType: Int = 0,
    @Expose
    @SerializedName("total_comments")
    var totalComments: Int = 0,
    @Expose
    @SerializedName("club_id")
    var clubId: String? = null,
    @Expose
    @SerializedName("club_name")
    var clubName: String? = null,
    @Expose
    @SerializedName("external_id")
    var youtubeId: String? = null
) : CustomViewHolderType, Parcelable {
    /**
     * Properties declared in the body cannot be passed to the constructor. Builders set them
     * afterwards, while Gson fills them by their serialized names.
     */
    @Expose
    @SerializedName("club_type")
    var clubType: Int = 0

    @Expose
    @SerializedName("moment")
    var moment: Moment? = null

    @Expose
    @SerializedName("shared_with")
    var sharedWith: SharedWith? = null

    @Expose
    @SerializedName("shared_count")
    var sharedCount: Int = 0

    @Expose
    @SerializedName("order")
    var order: Int = 0

    @Expose
    @SerializedName("is_photo")
    var isPhoto: Boolean = false

    @Expose
    @SerializedName("is_video")
    var isVideo: Boolean = false

    /**
     * clientDate and position have no JSON names, yet both are written to the parcel, so this
     * screen state survives passing a Post between screens.
     */
    var clientDate: Long = 0
    var position: Int = 0

    /**
     * isSeen under the name some builders use.
     */
    var seen: Boolean
        get() = isSeen
        /**
         * The isSeen property already generates a Java setter named setSeen. This name keeps the
         * two setters apart, so Java callers set this alias with setSeenAlias.
         */
        @JvmName("setSeenAlias")
        set(value) {
            isSeen = value
        }

    /**
     * isReadOnly under the name some builders use.
     */
    var readOnly: Boolean
        get() = isReadOnly
        /**
         * This name avoids a clash with setReadOnly, which the isReadOnly property already
         * generates. Java callers use setReadOnlyAlias.
         */
        @JvmName("setReadOnlyAlias")
        set(value) {
            isReadOnly = value
        }

    /**
     * 21 is the feed post cell of the club list; the other post lists show every Post alike.
     */
    override fun getCustomViewHolderType(): Int {
        // Every Post returns this constant, so a Post and a ChannelPost map to the same cell type.
        return 21
    }

    /**
     * Reads the fields in the order writeToParcel writes them. moment and sharedWith are not
     * parcelled.
     */
    constructor(parcel: Parcel) : this() {
        // The class loader lets the framework find Owner; Owner, Media and Location each rebuild
        // their own fields through their CREATOR. A null written by writeParcelable reads back as
        // null.
        owner = parcel.readParcelable(Owner::class.java.classLoader)
        dateTime = parcel.readLong()
        link = parcel.readString()
        media = parcel.readParcelable(Media::class.java.classLoader)
        location = parcel.readParcelable(Location::class.java.classLoader)
        description = parcel.readString()
        id = parcel.readLong()
        // Each flag travels as one byte. Any nonzero byte reads as true, so the values 1 and 0
        // written below give back true and false.
        isReadOnly = parcel.readByte() != 0.toByte()
        isSeen = parcel.readByte() != 0.toByte()
        quickReactCount = parcel.readInt()
        quickReactType = parcel.readInt()
        totalComments = parcel.readInt()
        clubId = parcel.readString()
        clubName = parcel.readString()
        youtubeId = parcel.readString()
        // The body properties start here. Because moment and sharedWith are skipped, a Post
        // rebuilt from a parcel has both null even when the sender's did not.
        clubType = parcel.readInt()
        sharedCount = parcel.readInt()
        order = parcel.readInt()
        isPhoto = parcel.readByte() != 0.toByte()
        isVideo = parcel.readByte() != 0.toByte()
        clientDate = parcel.readLong()
        position = parcel.readInt()
    }

    /**
     * Every field added to Post must be written here and read in the parcel constructor at the
     * same position. Moving one write, for example clientDate before isVideo, would shift every
     * later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(owner, flags)
        parcel.writeLong(dateTime)
        parcel.writeString(link)
        parcel.writeParcelable(media, flags)
        parcel.writeParcelable(location, flags)
        parcel.writeString(description)
        parcel.writeLong(id)
        parcel.writeByte(if (isReadOnly) 1 else 0)
        parcel.writeByte(if (isSeen) 1 else 0)
        parcel.writeInt(quickReactCount)
        parcel.writeInt(quickReactType)
        parcel.writeInt(totalComments)
        parcel.writeString(clubId)
        parcel.writeString(clubName)
        parcel.writeString(youtubeId)
        parcel.writeInt(clubType)
        parcel.writeInt(sharedCount)
        parcel.writeInt(order)
        parcel.writeByte(if (isPhoto) 1 else 0)
        parcel.writeByte(if (isVideo) 1 else 0)
        parcel.writeLong(clientDate)
        parcel.writeInt(position)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The name CREATOR becomes the static field that the framework and Post readers such as
     * readParcelable use to rebuild a Post.
     */
    companion object CREATOR : Parcelable.Creator<Post> {
        override fun createFromParcel(parcel: Parcel): Post {
            return Post(parcel)
        }

        override fun newArray(size: Int): Array<Post?> {
            return arrayOfNulls(size)
        }
    }
}
