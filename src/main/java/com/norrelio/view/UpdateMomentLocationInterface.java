/*
 * Reports a moment's new latitude and longitude as strings, or an error message.
 */
package com.norrelio.view;

public interface UpdateMomentLocationInterface {
    void onlocationAPISuccess(String latitude, String longitude);

    void onlocationAPIFailure(String error);
}
