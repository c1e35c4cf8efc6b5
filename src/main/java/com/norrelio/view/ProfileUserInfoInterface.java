/*
 * Receives a profile's user data from the API, or an error message on failure.
 */
package com.norrelio.view;

import com.norrelio.model.profile_user_info.ProfileUserData;

public interface ProfileUserInfoInterface {

    void onProfileUserInfoInterfaceAPISuccess(ProfileUserData profileUserData);

    void onProfileUserInfoInterfaceAPIFailure(String error);

}
