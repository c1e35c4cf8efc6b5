/*
 * Success or failure callback, with an error message, for a profile photo update.
 */
package com.norrelio.view;

public interface UpdateProfilePhotoCallback {

    void onUpdateProfilePhotoAPISuccess();

    void onUpdateProfilePhotoAPIFailure(String error);

}
