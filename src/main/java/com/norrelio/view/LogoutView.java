/*
 * Success or failure callback, with no details, for a logout request.
 */
package com.norrelio.view;

public interface LogoutView {
    void onLogoutAPISuccess();

    void onLogoutAPIFailure();
}
