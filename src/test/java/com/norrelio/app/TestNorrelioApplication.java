package com.norrelio.app;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.provider.Settings;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import java.nio.ByteBuffer;
import org.robolectric.shadows.ShadowCamera;

/**
 * The app under Robolectric (used by name for NorrelioApplication): the device has an ANDROID_ID and a back and a
 * front camera, as every phone does.
 */
public class TestNorrelioApplication extends NorrelioApplication {
    @Override
    public void onCreate() {
        // The native graphics library looks its java.nio classes up on first use with whichever thread's JNI handle
        // came last, so two image loads starting together on background threads abort the JVM ("Class not found:
        // java/nio/FloatBuffer"); one use here, on the main thread, makes that lookup before any other thread runs.
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo camera = new Camera.CameraInfo();
            camera.facing = facing;
            ShadowCamera.addCameraInfo(facing, camera);
        }
        super.onCreate();
        // Fresco's default image memory and JPEG resizing are native libraries, built for Android only: on the JVM
        // its images stay blank. The same pipeline with Java heap memory and its Java transcoder paints them.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build(), null, false);
    }
}
