/*
 * Success or failure callback, with an error message, for a first and last name edit.
 */
package com.norrelio.view;

public interface EditFirstNameLastNameCallback {

    void onEditFirstNameLastNameCallbackAPISuccess();

    void onEditFirstNameLastNameCallbackAPIFailure(String error);

}
