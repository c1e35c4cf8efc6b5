/*
 * Single notification, with no arguments, used as a search callback.
 */
package com.norrelio.view;

public interface SearchCallbackListener {
    void onSearchCallback();
}
