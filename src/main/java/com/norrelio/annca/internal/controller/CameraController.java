/*
 * Drives a CameraView for an AnncaCameraActivity and reports back to it. The constructor registers
 * itself as the view's callback and applies the activity's quality and flash settings. onResume
 * posts the camera open to the main looper, and onPause cancels any pending open, ends a recording
 * and stops the view. takePhoto and startVideoRecord each pick a fresh output file, and the
 * activity reads it back through getOutputFile once told the media is ready. Each open, facing
 * switch or quality switch sends the preview size and view back through updateCameraPreview.
 */
package com.norrelio.annca.internal.controller;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.norrelio.annca.internal.ui.AnncaCameraActivity;
import com.norrelio.annca.internal.utils.Size;
import com.norrelio.mediapickerinstagram.commons.cameraview.CameraView;
import com.norrelio.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import timber.log.Timber;

/**
 * Runs the camera for AnncaCameraActivity through a CameraView: opens it while the screen is
 * resumed, and writes photos and videos to new files in the app's private media folders.
 */
@SuppressWarnings("deprecation")
public class CameraController extends CameraView.Callback {

    private final AnncaCameraActivity<?> activity;
    private final CameraView cameraView;
    /**
     * Posting to the main looper defers the open until onResume has returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held as a single Runnable instance because removeCallbacks in onPause matches by identity,
     * so only this same object can cancel the post made in onResume.
     */
    private final Runnable openCamera = this::openCamera;
    /**
     * Replaced by every takePhoto and startVideoRecord, so the file the activity reads is always
     * the most recent capture's.
     */
    private File outputFile;

    public CameraController(AnncaCameraActivity<?> activity) {
        this.activity = activity;
        cameraView = new CameraView(activity);
        cameraView.addCallback(this);
        cameraView.setMaxPictureWidth(maxPictureWidth(activity.getMediaQuality()));
        setFlashMode(activity.getFlashMode());
    }

    /**
     * The camera opens right after the activity's onResume, which locks the controls until
     * updateCameraPreview.
     */
    public void onResume() {
        handler.post(openCamera);
    }

    private void openCamera() {
        cameraView.start();
        activity.updateCameraSwitcher(Camera.getNumberOfCameras());
        showPreview();
    }

    /**
     * A video being recorded is finished and handed on.
     */
    public void onPause() {
        handler.removeCallbacks(openCamera);
        // stopVideoRecord returns at once when nothing is recording, so this is harmless on an
        // ordinary pause.
        stopVideoRecord();
        cameraView.stop();
        activity.releaseCameraPreview();
    }

    public File getOutputFile() {
        return outputFile;
    }

    public void takePhoto() {
        outputFile = CommonUtils.saveToInternalStorage(false);
        cameraView.takePicture();
    }

    @Override
    public void onPictureTaken(CameraView cameraView, byte[] data) {
        // On a write failure the error is logged and onPhotoTaken is skipped, so the activity is
        // not sent to a file that failed to write.
        try (OutputStream out = new FileOutputStream(outputFile)) {
            out.write(data);
        } catch (IOException e) {
            Timber.e(e, "Cannot write %s", outputFile);
            return;
        }
        activity.onPhotoTaken();
    }

    public void startVideoRecord() {
        outputFile = CommonUtils.saveToInternalStorage(true);
        cameraView.setVideoFile(outputFile);
        cameraView.recordVideo();
        // The activity hears of the start only if the view reports it is recording; otherwise it
        // gets no callback for this attempt.
        if (cameraView.isRecordingVideo()) {
            android.util.Size size = cameraView.getPreviewSize();
            activity.onVideoRecordStart(size.getWidth(), size.getHeight());
        }
    }

    public void stopVideoRecord() {
        if (!cameraView.isRecordingVideo()) return;
        cameraView.stopRecordingVideo();
        activity.onVideoRecordStop();
    }

    /**
     * @param cameraId 6 front, 7 rear
     */
    public void switchCamera(int cameraId) {
        // Any id other than 6 selects the back camera.
        cameraView.setFacing(cameraId == 6 ? CameraView.FACING_FRONT : CameraView.FACING_BACK);
        showPreview();
    }

    /**
     * @param flashMode 1 on, 2 off, 3 auto
     */
    public void setFlashMode(int flashMode) {
        switch (flashMode) {
            case 1:
                cameraView.setFlash(CameraView.FLASH_ON);
                break;
            case 3:
                cameraView.setFlash(CameraView.FLASH_AUTO);
                break;
            // Covers 2 and any unknown value, so the flash falls back to off.
            default:
                cameraView.setFlash(CameraView.FLASH_OFF);
                break;
        }
    }

    /**
     * Reopens the camera with the picture size of the activity's current media quality.
     */
    public void switchQuality() {
        cameraView.setMaxPictureWidth(maxPictureWidth(activity.getMediaQuality()));
        cameraView.stop();
        cameraView.start();
        showPreview();
    }

    private void showPreview() {
        activity.updateCameraPreview(new Size(cameraView.getPreviewSize()), cameraView);
    }

    /**
     * Example: quality 12 caps the picture width at 1280. Qualities 10 and 14, and unknown values,
     * return Integer.MAX_VALUE, so no smaller limit applies.
     */
    private static int maxPictureWidth(int mediaQuality) {
        switch (mediaQuality) {
            case 13:
                return 1920;
            case 12:
                return 1280;
            case 11:
                return 640;
            case 15:
                return 320;
            default:
                return Integer.MAX_VALUE;
        }
    }
}
