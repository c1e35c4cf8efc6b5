/*
 * Callback contract reporting whether a login attempt succeeded or failed.
 */
package com.norrelio.interfaces;

public interface LoginStatus
{
    public void onLoginSuccess();
    public void onLoginFailed();
}
