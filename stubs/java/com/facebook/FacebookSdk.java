// Stand-in for com.facebook.FacebookSdk (Facebook SDK 8.2.0, facebook-core, which leaves the build: no Facebook server
// can be reached here, and the SDK's own code calls GraphRequest, which the sign-in stand-in replaces). Keeps the
// application context.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        return applicationContext;
    }
}
