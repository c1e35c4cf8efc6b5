/*
 * Success or failure callback, with an error message, for removing a moment.
 */
package com.norrelio.view;

public interface RemoveMomentInterface {
    void onRemoveMomentAPISuccess();

    void onRemoveMomentAPIFailure(String error);
}
