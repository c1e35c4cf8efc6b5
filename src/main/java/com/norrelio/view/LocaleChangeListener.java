/*
 * Single notification, with no arguments, that the app language has changed.
 */
package com.norrelio.view;

public interface LocaleChangeListener {
    void onLanguageChanged();
}
