/*
 * Mutable record of a chat contact's profile, presence and message fields, all defaulted so an
 * instance can be created empty.
 */
package com.norrelio.database.entity

class ChatPersonInfoEntity {
    var active_status: String? = null

    var delete_type: Boolean = false

    var firstName: String? = null

    var lastName: String? = null

    var isRequest: Boolean = false

    var last_seen_on: Long = 0

    var message_count: Long = 0

    var name: String? = null

    var order: Int = 0

    /**
     * Unlike the other nullable strings, this starts as an empty string instead of null.
     */
    var profilePhotoUrl: String? = ""

    var relationshipStatus: String? = null

    var accountId: String = ""

    var typing_status: Boolean = false

    var user_name: String? = null

    var firebaseUserId: String? = null
}
