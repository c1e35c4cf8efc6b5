/*
 * Carries one chat thread's summary, including a nested LastMessage, between Android components as
 * a Parcelable. Each class writes its fields in writeToParcel and reads them back in the Parcel
 * constructor in exactly the same order. Both sequences must be changed together, because a Parcel
 * has no field names. Each CREATOR is the entry point Android uses to rebuild an instance from a
 * Parcel.
 */
package com.norrelio.model.chat

import android.os.Parcel
import android.os.Parcelable

class ChatInfoModel() : Parcelable {
    var name: String? = null
    var profilePhotoUrl: String? = null
    var ac_id: String? = null
    var threadId: String = ""
    var lastMessage: LastMessage? = null
    var typing_status: Long = 0L
    var active_status: Long = 0L
    var last_seen_date: Long = 0L
    var message_count: Long = 0L
    var isRequest: Long = 0L
    var remove_chat: Long = 0L
    var chat_uid: String = ""
    var relationshipStatus: String = ""
    var is_decline: Long = 0L
    /**
     * 1 when a new chat is opened as a request to the other user (ChatActivity). Its JVM setter is
     * renamed because isRequest's setter is already setRequest.
     */
    @set:JvmName("setNewChatRequest")
    var request: Long = 0L

    constructor(source: Parcel) : this() {
        name = source.readString()
        profilePhotoUrl = source.readString()
        ac_id = source.readString()
        // The !! throws if the parcel holds a null string here. writeToParcel only ever writes
        // this non-null property, so a parcel it produced reads back safely; the same holds for
        // chat_uid and relationshipStatus.
        threadId = source.readString()!!
        // If writeParcelable wrote null, this reads back null. Passing LastMessage's class loader
        // lets the nested object be found and rebuilt through its own CREATOR.
        lastMessage = source.readParcelable(LastMessage::class.java.classLoader)
        typing_status = source.readLong()
        active_status = source.readLong()
        last_seen_date = source.readLong()
        message_count = source.readLong()
        isRequest = source.readLong()
        remove_chat = source.readLong()
        chat_uid = source.readString()!!
        relationshipStatus = source.readString()!!
        is_decline = source.readLong()
        request = source.readLong()
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(name)
        writeString(profilePhotoUrl)
        writeString(ac_id)
        writeString(threadId)
        // Passes the same flags on, so LastMessage is written under the caller's flags.
        writeParcelable(lastMessage, flags)
        writeLong(typing_status)
        writeLong(active_status)
        writeLong(last_seen_date)
        writeLong(message_count)
        writeLong(isRequest)
        writeLong(remove_chat)
        writeString(chat_uid)
        writeString(relationshipStatus)
        writeLong(is_decline)
        writeLong(request)
    }

    class LastMessage() : Parcelable {
        var messageId: String? = null
        var sentOn: Long = 0L
        var details: String? = null
        var type: Long = 0L
        var owner: String? = null
        var is_deleted: Long = 0L

        constructor(source: Parcel) : this() {
            messageId = source.readString()
            sentOn = source.readLong()
            details = source.readString()
            type = source.readLong()
            owner = source.readString()
            is_deleted = source.readLong()
        }

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(messageId)
            writeLong(sentOn)
            writeString(details)
            writeLong(type)
            writeString(owner)
            writeLong(is_deleted)
        }

        companion object {
            @JvmField
            @Suppress("unused")
            val CREATOR = object : Parcelable.Creator<LastMessage> {
                override fun createFromParcel(source: Parcel): LastMessage = LastMessage(source)
                override fun newArray(size: Int): Array<LastMessage?> = arrayOfNulls(size)
            }
        }
    }

    companion object {
        /**
         * Like LastMessage.CREATOR, this is found by reflection, so it must keep the name CREATOR
         * and stay a static field.
         */
        @JvmField
        @Suppress("unused")
        val CREATOR = object : Parcelable.Creator<ChatInfoModel> {
            override fun createFromParcel(source: Parcel): ChatInfoModel = ChatInfoModel(source)
            override fun newArray(size: Int): Array<ChatInfoModel?> = arrayOfNulls(size)
        }
    }
}
