package com.norrelio.app;

import android.hardware.Camera;
import android.provider.Settings;
import org.robolectric.shadows.ShadowCamera;

/**
 * The app under Robolectric (used by name for NorrelioApplication): the device has an ANDROID_ID and a back and a
 * front camera, as every phone does.
 */
public class TestNorrelioApplication extends NorrelioApplication {
    @Override
    public void onCreate() {
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            ShadowCamera.addCameraInfo(facing, camera);
        }
        super.onCreate();
    }
}
