package com.norrelio.vebblercamera;

import android.content.Context;
import android.hardware.Camera;

/**
 * Camera settings kept between camera sessions in the "camera_settings" preferences file.
 */
public class CameraSettingPreferences {
    private static final String PREFS_NAME = "camera_settings";
    private static final String KEY_FLASH_MODE = "flash_mode";

    /**
     * A Camera.Parameters flash mode; off until one is stored.
     */
    public static String getCameraFlashMode(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(KEY_FLASH_MODE, Camera.Parameters.FLASH_MODE_OFF);
    }

    /**
     * Forgets every stored camera setting. A null context does nothing.
     */
    public static void clearPreference(Context context) {
        if (context != null) {
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();
        }
    }
}
