/*
 * Reports a follow-all request: a boolean result, or an error message.
 */
package com.norrelio.view;

public interface FollowAllInterface {
    void onFollowAllAPISuccess(boolean message);
    void onFollowAllAPIFailure(String error);
}
