// Stand-in for com.crashlytics.android.answers.Answers (Crashlytics Answers), which no registry
// here serves. The analytics service can't be had here: logLogin writes the event to the log only.
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logLogin(LoginEvent event) {
        Log.d("Answers", "logLogin (stand-in, not sent): " + event);
    }
}
