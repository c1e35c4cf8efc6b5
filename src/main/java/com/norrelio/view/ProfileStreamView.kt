/*
 * Delivers a nullable ProfileStreamBase on success, or an error string.
 */
package com.norrelio.view

import com.norrelio.model.profile_stream.ProfileStreamBase

interface ProfileStreamView {

    fun onProfileStreamAPISuccess(profileStreamBase: ProfileStreamBase?)

    fun onProfileStreamAPIFailure(error: String)
}
