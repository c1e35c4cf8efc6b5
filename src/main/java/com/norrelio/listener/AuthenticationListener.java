/*
 * Callback contract that hands a received code string to its implementer.
 */
package com.norrelio.listener;

public interface AuthenticationListener
{
    public void onCodeReceived(String code);
}
