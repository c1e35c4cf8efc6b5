/*
 * Describes one suggested friend: profile fields, contact details and permission and state flags,
 * each bound by Gson to a JSON key. The class is also passed between Android components as a
 * Parcelable. Only nine fields cross a Parcel: writeToParcel writes them and the Parcel
 * constructor reads them back in the same order, with the member flag carried as an int. Every
 * other flag returns to its default after a round trip, which is false for the booleans and "NO"
 * for the selection and click states.
 */
package com.norrelio.model.suggestfriends

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SuggestedFriendDetails : Parcelable {
    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("thumb_url")
    @Expose
    var thumbUrl: String? = null

    @SerializedName("encrypted_account_id")
    @Expose
    var encryptedAccountId: String? = null

    @SerializedName("account_id")
    @Expose
    var accountId: String? = null

    @SerializedName("gender")
    @Expose
    var gender: String? = null

    @SerializedName("phone")
    @Expose
    var phone: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("recordID")
    @Expose
    var recordID: String? = null

    @SerializedName("can_join_club")
    @Expose
    var isCanJoinClub: Boolean = false

    @SerializedName("can_i_add")
    @Expose
    var isCanIAdd:Boolean =false

    @SerializedName("can_they_add")
    @Expose
    var isCanTheyAdd:Boolean =false

    @SerializedName("isFriend")
    @Expose
    var isFriend:Boolean =false

    @SerializedName("isPending")
    @Expose
    var isPending:Boolean =false

    @SerializedName("isNorrelioMember")
    @Expose
    var isNorrelioMember: Boolean = false

    @SerializedName("isFirstHeader")
    @Expose
    var isFirstHeader:Boolean =false

    @SerializedName("isSecondHeader")
    @Expose
    var isSecondHeader:Boolean =false

    /**
     * Selection and click state are kept as strings that start at "NO", and neither is written to
     * a Parcel.
     */
    @SerializedName("is_selected")
    @Expose
    var isSelected:String ="NO"

    @SerializedName("is_clicked")
    @Expose
    var isClicked:String ="NO"

    constructor()
    /**
     * Sets the name, both account IDs, the selection state and the club-join flag; phone, email,
     * gender and the other flags keep their defaults.
     */
    constructor(name: String, encryptedAccountId: String, accountId: String, isSelected:String ,canJoinClub: Boolean) {
        this.name = name
        this.thumbUrl = thumbUrl
        this.encryptedAccountId = encryptedAccountId
        this.accountId = accountId
        this.isSelected = isSelected
        this.isCanJoinClub = canJoinClub
    }

    override fun toString(): String {
        return "SuggestedFriendDetails{" +
                "name='" + name + '\'' +
                ", thumbUrl='" + thumbUrl + '\'' +
                ", encryptedAccountId='" + encryptedAccountId + '\'' +
                ", accountId='" + accountId + '\'' +
                ", canJoinClub=" + isCanJoinClub +
                ", gender='" + gender + '\'' +
                ", phone='" + phone + '\'' +
                ", email='" + email + '\'' +
                ", recordID='" + recordID + '\'' +
                ", canIAdd=" + isCanIAdd +
                ", canTheyAdd=" + isCanTheyAdd+
                ", isFriend=" + isFriend+
                ", isPending=" + isPending+
                ", isNorrelioMember=" + isNorrelioMember+
                ", isFirstHeader=" + isFirstHeader+
                ", isSecondHeader=" + isSecondHeader+
                ", isSelected='" + isSelected + '\''+
                ", isClicked='" + isClicked + '\''+
                '}'
    }

    /**
     * The order of these writes is the Parcel layout, so the Parcel constructor must read the same
     * fields in the same sequence. A field added on one side has to be added at the same position
     * on the other.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(thumbUrl)
        // The flag goes out as an int, 1 for true and 0 for false, and the reader treats only 1 as
        // true.
        dest.writeInt((if (isNorrelioMember) 1 else 0))
        dest.writeString(encryptedAccountId)
        dest.writeString(accountId)
        dest.writeString(gender)
        dest.writeString(phone)
        dest.writeString(email)
        dest.writeString(recordID)
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(`in`: Parcel) {
        name = `in`.readString()
        thumbUrl = `in`.readString()
        isNorrelioMember = `in`.readInt() == 1
        encryptedAccountId = `in`.readString()
        accountId = `in`.readString()
        gender = `in`.readString()
        phone = `in`.readString()
        email = `in`.readString()
        recordID = `in`.readString()
    }

    companion object CREATOR :Parcelable.Creator<SuggestedFriendDetails>{
        override fun createFromParcel(parcel: Parcel): SuggestedFriendDetails {
            return SuggestedFriendDetails(parcel)
        }

        override fun newArray(size: Int): Array<SuggestedFriendDetails> {
            // Fills the array with empty instances rather than nulls.
            return Array(size) { SuggestedFriendDetails() }
        }
    }

}
