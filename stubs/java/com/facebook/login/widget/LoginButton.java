// Stand-in for com.facebook.login.widget.LoginButton (Facebook SDK 8.2.0, facebook-login, which leaves the build):
// a plain button that logs in through the stand-in LoginManager, whose dialog asks for the account on this machine.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Collections;
import java.util.List;

/**
 * The text never changes, and a click always starts a new login, even while a token is current,
 * unlike the SDK's button, which switches to a log-out action once someone is logged in.
 */
public class LoginButton extends Button {

    private List<String> permissions = Collections.emptyList();

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Log in with Facebook");
        setOnClickListener(v -> LoginManager.getInstance().logInWithReadPermissions(activity(getContext()), permissions));
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        LoginManager.getInstance().registerCallback(callbackManager, callback);
    }

    private static Activity activity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (!(context instanceof Activity)) {
            throw new FacebookException("Unable to get Activity.");
        }
        return (Activity) context;
    }
}
