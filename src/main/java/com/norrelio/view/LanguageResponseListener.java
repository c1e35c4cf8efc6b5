/*
 * Reports a language change: the response as a JSON string, or failure with no details.
 */
package com.norrelio.view;

public interface LanguageResponseListener {
    void onLanguageChangeSuccess(String jsonStringMessage);

    void onLanguageChangeFailed();
}
