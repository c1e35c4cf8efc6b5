// Stand-in for com.facebook.FacebookRequestError (Facebook SDK 8.2.0, facebook-core): why a GraphRequest failed.
package com.facebook;

public final class FacebookRequestError {

    private final String errorType;
    private final String errorMessage;

    FacebookRequestError(String errorType, String errorMessage) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
