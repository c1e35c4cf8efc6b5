// Stand-in for com.facebook.FacebookCallback (Facebook SDK 8.2.0, facebook-common): the outcome of a login or share.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
