// Stand-in for com.crashlytics.android.answers.LoginEvent (Crashlytics Answers), which no registry
// here serves: the login event the app logs, with its method and success.
package com.crashlytics.android.answers;

public class LoginEvent {

    private String method;
    private Boolean success;

    public LoginEvent putMethod(String loginMethod) {
        this.method = loginMethod;
        return this;
    }

    public LoginEvent putSuccess(boolean loginSucceeded) {
        this.success = loginSucceeded;
        return this;
    }

    @Override
    public String toString() {
        return "LoginEvent{method=" + method + ", success=" + success + "}";
    }
}
