package com.norrelio.vebblercamera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceView;

import timber.log.Timber;

/**
 * The QR camera's preview surface, sized to the 4:3 preview the camera delivers (taller than
 * wide in portrait) within the space it is given.
 */
@SuppressWarnings("deprecation")
public class SquareCameraPreview extends SurfaceView {

    private static final double ASPECT_RATIO = 3.0 / 4.0;

    /**
     * The height of the last measured preview, in pixels.
     */
    public static int PREVIEW_HEIGHT;

    private Camera camera;

    public SquareCameraPreview(Context context) {
        super(context);
    }

    public SquareCameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
    }

    /**
     * Once the preview runs, a camera without continuous focus is focused once, so a code held in
     * front of it gets sharp.
     */
    public void setIsFocusReady(boolean isFocusReady) {
        if (!isFocusReady || camera == null) return;
        try {
            if (Camera.Parameters.FOCUS_MODE_AUTO.equals(camera.getParameters().getFocusMode())) {
                camera.autoFocus(null);
            }
        } catch (RuntimeException e) {
            Timber.e(e, "Cannot focus");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        boolean isPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        double ratio = isPortrait ? ASPECT_RATIO : 1 / ASPECT_RATIO;
        if (height > 0 && width > height * ratio) {
            width = (int) (height * ratio + 0.5);
        } else {
            height = (int) (width / ratio + 0.5);
        }
        setMeasuredDimension(width, height);
        PREVIEW_HEIGHT = height;
    }
}
