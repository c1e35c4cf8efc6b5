/*
 * Holds three link strings taken from JSON by Gson and carried through a Parcel in a fixed order:
 * shareable link, image URL, QR code URL.
 */
package com.norrelio.model.newClub

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NewUrl(
        @SerializedName("shareable_link") @Expose var shareableLink: String? = null,
        @SerializedName("image_url") @Expose var imageUrl: String? = null,
        @SerializedName("qr_code_url") @Expose var qrCodeUrl: String? = null
) : Parcelable {
        /**
         * All three fields are nullable strings, so readString may return null for any of them.
         * The read order must stay in step with writeToParcel, because swapping two lines would
         * silently swap the values.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(shareableLink)
                parcel.writeString(imageUrl)
                parcel.writeString(qrCodeUrl)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<NewUrl> {
                override fun createFromParcel(parcel: Parcel): NewUrl {
                        return NewUrl(parcel)
                }

                override fun newArray(size: Int): Array<NewUrl?> {
                        return arrayOfNulls(size)
                }
        }
}
