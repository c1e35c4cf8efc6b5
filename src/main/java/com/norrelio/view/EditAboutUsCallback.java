/*
 * Success or failure callback, with an error message, for an about-us edit request.
 */
package com.norrelio.view;

public interface EditAboutUsCallback {

    void onEditAboutUsCallbackAPISuccess();

    void onEditAboutUsCallbackAPIFailure(String error);

}
