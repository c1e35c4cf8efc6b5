/*
 * Reports an unblock by list position on success, or failure with no details.
 */
package com.norrelio.view;

public interface UnBlockUserInterface {
    void onUnBlockUserAPISuccess(int position);

    void onUnBlockUserAPIFailure();
}
