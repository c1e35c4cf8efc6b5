/*
 * Reports an unfollow by list position: the JSON response, or an error message.
 */
package com.norrelio.view;

import com.google.gson.JsonElement;

public interface UnFollowView {
    void onUnFollowAPISuccess(JsonElement jsonElement, int position);

    void onUnFollowAPIFailure(String error, int position);
}
