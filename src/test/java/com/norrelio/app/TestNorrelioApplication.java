package com.norrelio.app;

import android.provider.Settings;

/**
 * The app under Robolectric (used by name for NorrelioApplication): the device has an ANDROID_ID, as every phone
 * does; and where this sandbox's Backend runs a server, the app talks to that one (a sandbox made later for other
 * test settings started its own and set the shared system properties to it).
 */
public class TestNorrelioApplication extends NorrelioApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        String sandbox = "norrelio.test." + System.identityHashCode(getClass().getClassLoader());
        if (System.getProperty(sandbox + ".server") != null) {
            System.setProperty("norrelio.server", System.getProperty(sandbox + ".server"));
            System.setProperty("norrelio.firebase.file", System.getProperty(sandbox + ".firebase"));
        }
        super.onCreate();
    }
}
