package com.norrelio.annca.internal.ui;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.norrelio.annca.internal.controller.CameraController;
import com.norrelio.annca.internal.utils.Size;
import com.norrelio.slidr.Slidr;
import com.norrelio.slidr.SlidrInterface;

/**
 * The camera screen's frame: the camera preview with the subclass's controls over it, the camera
 * controller, the volume-up key as shutter, and the rotation of the controls with the device.
 * The subclass provides the configuration and reacts to the controller.
 */
public abstract class AnncaCameraActivity<CameraId> extends Activity {

    protected boolean isVideoRecording;

    private CameraController cameraController;
    private FrameLayout previewContainer;
    private SlidrInterface slidrInterface;
    private OrientationEventListener orientationListener;
    private int screenRotation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onProcessBundle(savedInstanceState);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        previewContainer = new FrameLayout(this);
        FrameLayout userContainer = new FrameLayout(this);
        root.addView(previewContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(userContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View userContent = getUserContentView(LayoutInflater.from(this), userContainer);
        if (userContent != null) {
            userContainer.addView(userContent);
        }
        setContentView(root);
        slidrInterface = Slidr.attach(this);

        orientationListener = new OrientationEventListener(this) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) return;
                int degrees = (orientation + 45) / 90 * 90 % 360;
                if (degrees != screenRotation) {
                    screenRotation = degrees;
                    // The controls turn against the device, so they stay upright.
                    onScreenRotation((360 - degrees) % 360);
                }
            }
        };

        cameraController = new CameraController(this);
        onCameraControllerReady();
    }

    @Override
    protected void onResume() {
        super.onResume();
        orientationListener.enable();
        cameraController.onResume();
    }

    @Override
    protected void onPause() {
        cameraController.onPause();
        orientationListener.disable();
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeUpPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeUpReleased();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Runs in onCreate before the views are made; the intent is there to be read.
     */
    protected void onProcessBundle(Bundle savedInstanceState) {
    }

    protected void onCameraControllerReady() {
    }

    public CameraController getCameraController() {
        return cameraController;
    }

    protected SlidrInterface getSlidrInterface() {
        return slidrInterface;
    }

    protected void setCameraPreview(View preview, Size previewSize) {
        previewContainer.removeAllViews();
        previewContainer.addView(preview, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected void clearCameraPreview() {
        previewContainer.removeAllViews();
    }

    /**
     * The screen stays on while a video is recorded.
     */
    protected void setIconOnVideoRecording(boolean isRecording) {
        if (isRecording) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Whether the camera permission is granted.
     */
    protected boolean checkPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The controls over the preview.
     */
    protected abstract View getUserContentView(LayoutInflater inflater, ViewGroup container);

    /**
     * @param degrees how far the controls must turn to stay upright
     */
    protected abstract void onScreenRotation(int degrees);

    public abstract int getRequestCode();

    /**
     * 100 photo and video, 101 photo only, 102 no limit.
     */
    public abstract int getMediaAction();

    /**
     * 10 auto, 11 low, 12 medium, 13 high, 14 highest, 15 lowest.
     */
    public abstract int getMediaQuality();

    public abstract int getVideoDuration();

    public abstract long getVideoFileSize();

    public abstract int getMinimumVideoDuration();

    /**
     * 1 on, 2 off, 3 auto.
     */
    public abstract int getFlashMode();

    /**
     * The camera is open and shows in cameraPreview.
     */
    public abstract void updateCameraPreview(Size size, View cameraPreview);

    public abstract void updateCameraSwitcher(int numberOfCameras);

    /**
     * The photo is in the controller's output file.
     */
    public abstract void onPhotoTaken();

    public abstract void onVideoRecordStart(int width, int height);

    /**
     * The video is in the controller's output file.
     */
    public abstract void onVideoRecordStop();

    public abstract void releaseCameraPreview();

    public abstract Activity getActivity();

    public abstract void updateUiForMediaAction(int mediaAction);

    public abstract void volumeUpPressed();

    public abstract void volumeUpReleased();
}
