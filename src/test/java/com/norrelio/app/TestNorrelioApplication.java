package com.norrelio.app;

import android.provider.Settings;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The app under Robolectric (used by name for NorrelioApplication): the device has an ANDROID_ID, as every phone
 * does, and a test run that set no Firebase file starts from an empty one of its own.
 */
public class TestNorrelioApplication extends NorrelioApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        if (System.getProperty("norrelio.firebase.file") == null) {
            try {
                File dir = Files.createTempDirectory("norrelio-firebase").toFile();
                System.setProperty("norrelio.firebase.file", new File(dir, "firebase.json").getPath());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        super.onCreate();
    }
}
