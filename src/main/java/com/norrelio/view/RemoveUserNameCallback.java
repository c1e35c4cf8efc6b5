/*
 * Success or failure callback, with an error message, for removing a username.
 */
package com.norrelio.view;

public interface RemoveUserNameCallback {

    void onRemoveUserNameCallbackAPISuccess();

    void onRemoveUserNameCallbackAPIFailure(String error);
}
