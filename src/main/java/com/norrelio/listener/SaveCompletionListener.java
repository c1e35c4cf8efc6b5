/*
 * Callback contract receiving a boolean that reports whether a save finished.
 */
package com.norrelio.listener;

public interface SaveCompletionListener
{
    public void setSaveComplete(boolean value);
}
