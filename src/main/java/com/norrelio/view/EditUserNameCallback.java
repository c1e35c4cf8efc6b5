/*
 * Success or failure callback, with an error message, for a username edit request.
 */
package com.norrelio.view;

public interface EditUserNameCallback {
    void onEditUserNameCallbackAPISuccess();

    void onEditUserNameCallbackAPIFailure(String error);
}
