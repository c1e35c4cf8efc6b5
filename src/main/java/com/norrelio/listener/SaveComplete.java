/*
 * Wraps a SaveCompletionListener and forwards each save result flag to it.
 */
package com.norrelio.listener;

public class SaveComplete
{
    SaveCompletionListener saveCompletionListener;
    public SaveComplete(SaveCompletionListener saveCompletionListener)
    {
        this.saveCompletionListener=saveCompletionListener;
    }

    public void saveCompleted(boolean isSaveDataCompleted)
    {
        // The flag is passed on unchanged, so the listener given to the constructor must be
        // non-null.
        saveCompletionListener.setSaveComplete(isSaveDataCompleted);
    }
}
