/*
 * Success or failure callback, with an error message, for a moment update.
 */
package com.norrelio.view;

public interface UpdateMomentInterface {
    void onAPISuccess();

    void onAPIFailure(String error);
}
