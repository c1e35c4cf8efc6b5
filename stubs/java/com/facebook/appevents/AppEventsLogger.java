// Stand-in for com.facebook.appevents.AppEventsLogger (Facebook SDK 8.2.0, facebook-core, which leaves the build):
// app events would go to Facebook's servers, which can't be reached here, so activating logs nothing.
package com.facebook.appevents;

import android.app.Application;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
    }
}
