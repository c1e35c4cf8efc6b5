/*
 * Reports quick reactions by list position; success has one overload with post id, type and count,
 * another with type and message.
 */
package com.norrelio.view;

public interface QuickReactCallback {
    void onQuickReactCallbackAPISuccess(int position, int likePostId, int likeType, int likeCount);

    void onQuickReactCallbackAPIFailure(String error, int position);

    void onQuickReactCallbackAPISuccess(int position, int likeType, String message);
}
