/*
 * Success or failure callback, with an error message, for a club edit request.
 */
package com.norrelio.view;

public interface EditClubCallbackInterface {

    void onEditClubAPISuccess();

    void onEditClubAPIFailure(String error);

}
