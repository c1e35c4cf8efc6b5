package com.norrelio.app;

import android.provider.Settings;

/** The app under Robolectric (used by name for NorrelioApplication): the device has an ANDROID_ID, as every phone does. */
public class TestNorrelioApplication extends NorrelioApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        super.onCreate();
    }
}
