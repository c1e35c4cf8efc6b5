// Stand-in for com.crashlytics.android.Crashlytics (Crashlytics), which no registry here serves.
// The crash-reporting service can't be had here; this is only the kit the app hands to
// Fabric.with, and it reports nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
