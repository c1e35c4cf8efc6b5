/*
 * Carries a contact's name, phone, email and record ID, filled by Gson from the JSON keys of the
 * same names and passed between Android components as a Parcelable. writeToParcel writes the four
 * strings, and the Parcel constructor reads them back in the same order. CREATOR rebuilds
 * instances through that constructor.
 */
package com.norrelio.model.suggestfriends

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NonNorrelioMember : Parcelable {
    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("recordID")
    @Expose
    var recordID: String? = null

    constructor()
    constructor(name: String) {
        this.name = name
    }

    override fun toString(): String {
        return "NonNorrelioMember{" +
                "name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", recordID='" + recordID + '\'' +
                '}'
    }


    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(phone)
        dest.writeString(email)
        dest.writeString(recordID)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads the strings in exactly the order writeToParcel wrote them; swapping two lines would
     * put one field's value into another field.
     */
    constructor(`in`: Parcel) {
        name = `in`.readString()
        phone = `in`.readString()
        email = `in`.readString()
        recordID = `in`.readString()
    }

    companion object CREATOR : Parcelable.Creator<NonNorrelioMember> {
        override fun createFromParcel(parcel: Parcel): NonNorrelioMember {
            return NonNorrelioMember(parcel)
        }

        override fun newArray(size: Int): Array<NonNorrelioMember> {
            // Fills the array with empty instances rather than nulls.
            return Array(size) { NonNorrelioMember() }
        }
    }
}
