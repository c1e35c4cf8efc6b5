// Stand-in for com.facebook.FacebookException (Facebook SDK 8.2.0, facebook-core): the error a login, share or
// request reports to its callback.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
