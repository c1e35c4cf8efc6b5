package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.norrelio.Backend;
import com.norrelio.R;
import com.norrelio.annca.internal.ui.camera.Camera1Activity;
import com.norrelio.annca.internal.ui.preview.PreviewActivityCopy;
import com.norrelio.constants.SharedData;
import com.norrelio.corrupt.jpeg.detector.CorruptJPEGDetector;
import java.io.File;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Job 20: the camera icon opens the camera; a photo taken there opens in the preview, which saves it. */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Test
    public void photoTakenOpensInThePreviewAndIsSaved() throws Exception {
        Backend.logIn("cam@mail.com", "Cam");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        SharedData.IS_COMING_FROM_CHAT = false; // as home's camera entries set it
        Activity start = Robolectric.buildActivity(NorrelioCameraActivity.class).setup().get();
        ActivityController<Camera1Activity> cameraScreen = Robolectric.buildActivity(Camera1Activity.class, started(start, Camera1Activity.class)).setup();
        Activity camera = cameraScreen.get();
        ShadowLooper.idleMainLooper();

        camera.findViewById(R.id.record_button).performClick();
        ShadowLooper.idleMainLooper();
        Intent preview = started(camera, PreviewActivityCopy.class);
        File photo = new File(preview.getStringExtra(PreviewActivityCopy.FILE_PATH_ARG));
        assertFalse(new CorruptJPEGDetector(photo).isCorrupt());

        ActivityController<PreviewActivityCopy> editorScreen = Robolectric.buildActivity(PreviewActivityCopy.class, preview).setup();
        Activity editor = editorScreen.get();
        touch(editor.findViewById(R.id.save));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Norrelio").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertFalse(new CorruptJPEGDetector(saved[0]).isCorrupt());
        editorScreen.pause().stop().destroy();
        cameraScreen.pause().stop().destroy();
    }

    /** The intent the activity started for that screen (others it started on the way are passed over). */
    private static Intent started(Activity from, Class<?> screen) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) return next;
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    /** A finger down and up: the preview's buttons listen to touches. */
    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
