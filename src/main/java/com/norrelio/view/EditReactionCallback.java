/*
 * Success or failure callback, with an error message, for a reaction edit request.
 */
package com.norrelio.view;

public interface EditReactionCallback {

    void onEditReactionCallbackAPISuccess();

    void onEditReactionCallbackAPIFailure(String error);

}
