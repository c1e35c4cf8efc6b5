/*
 * Holds the logged-in account's identifiers and credentials; the first three fields are required,
 * and the rest default to null or 0.
 */
package com.norrelio.database.entity

data class LoginUserEntity(
    var accountId: String,
    var apiKey: String,
    var sessionId: String,
    var activityLog: String? = null,
    var tags: String? = null,
    var categories: String? = null,
    var instagramToken: String? = null,
    var isTempPass: Int = 0
)
