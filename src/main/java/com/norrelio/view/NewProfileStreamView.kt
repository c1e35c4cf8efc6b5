/*
 * Three outcomes: profile stream data, a nullable error, or a blocked response without data.
 */
package com.norrelio.view

import com.norrelio.model.profilestream.ProfileStreamData

interface NewProfileStreamView {
    fun onNewProfileStreamApiFailure(error: String?)
    fun onNewProfileStreamApiSuccess(profileStreamData: ProfileStreamData)
    fun onNewProfileStreamBlockedResponse()
}
