/*
 * Keeps one android.hardware.Camera open between start() and stop(), shows its preview on a child
 * SurfaceView and hands JPEGs to registered Callback objects. The preview runs only once the
 * camera is open and the surface exists; whichever of the two comes last starts it. Facing, flash
 * and maximum picture width are kept in fields and applied to the camera's parameters when it
 * opens, and flash is also applied at once to an open camera. Video recording lends the camera to
 * MediaRecorder and takes it back in releaseRecorder, and stop() ends any recording before
 * releasing the camera.
 */
package com.norrelio.mediapickerinstagram.commons.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * A camera preview that takes pictures and records videos through the platform camera
 * (android.hardware.Camera and MediaRecorder). Open it with start() and release it with stop().
 * A camera that hands back no picture data (as emulated cameras do) gets a plain grey JPEG of the
 * preview's size in its place, so a picture is always delivered.
 */
@SuppressWarnings("deprecation")
public class CameraView extends FrameLayout implements SurfaceHolder.Callback {

    /**
     * Compared directly with Camera.CameraInfo.facing in findCameraId, so they line up with
     * CAMERA_FACING_BACK and CAMERA_FACING_FRONT.
     */
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;

    /**
     * applyFlash maps these to the camera's flash modes; any other value means off.
     */
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_TORCH = 2;
    public static final int FLASH_AUTO = 3;

    /**
     * The methods are empty, so a subclass overrides only the events it needs.
     */
    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        /**
         * @param data a JPEG
         */
        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }
    }

    private final SurfaceView surfaceView;
    /**
     * Every dispatch iterates over a copy, so a callback may add callbacks while it is being
     * called.
     */
    private final List<Callback> callbacks = new ArrayList<>();
    /**
     * Null while closed or after a failed open.
     */
    private Camera camera;
    private int facing = FACING_BACK;
    private int flash = FLASH_AUTO;
    /**
     * Integer.MAX_VALUE sets no limit, so choosePictureSize takes the largest size.
     */
    private int maxPictureWidth = Integer.MAX_VALUE;
    /**
     * Degrees computed in applyParameters from how the camera is mounted and how the display is
     * rotated; used for the picture rotation and the video orientation hint.
     */
    private int orientation;
    /**
     * True between surfaceCreated and surfaceDestroyed; startPreview waits for it.
     */
    private boolean isSurfaceReady;
    /**
     * Non-null exactly while a recording runs, which is what isRecordingVideo reports.
     */
    private MediaRecorder recorder;
    private File videoFile;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        surfaceView.getHolder().addCallback(this);
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    /**
     * Opens the camera of the current facing. Without a usable camera pictures are stand-ins and
     * nothing is recorded.
     */
    public void start() {
        // A second start while the camera is open does nothing.
        if (camera != null) return;
        int cameraId = findCameraId();
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Timber.e(e, "Cannot open camera %d", cameraId);
            // On failure the camera stays null and no callback hears of an open.
            return;
        }
        applyParameters(cameraId);
        startPreview();
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraOpened(this);
        }
    }

    public void stop() {
        stopRecordingVideo();
        // Recording is stopped first, while the camera is still open, because releaseRecorder
        // reconnects to it.
        if (camera == null) return;
        camera.stopPreview();
        camera.release();
        camera = null;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onCameraClosed(this);
        }
    }

    public int getFacing() {
        return facing;
    }

    /**
     * FACING_BACK or FACING_FRONT; an open camera is reopened with the new facing.
     */
    public void setFacing(int facing) {
        if (this.facing == facing) return;
        this.facing = facing;
        if (camera != null) {
            // Reopening goes through stop and start, so callbacks see a close and then an open; a
            // closed view just keeps the facing for the next start.
            stop();
            start();
        }
    }

    /**
     * FLASH_OFF, FLASH_ON, FLASH_TORCH or FLASH_AUTO; ignored where the camera lacks the mode.
     */
    public void setFlash(int flash) {
        this.flash = flash;
        if (camera == null) return;
        try {
            Camera.Parameters parameters = camera.getParameters();
            applyFlash(parameters);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Timber.e(e, "Cannot set flash %d", flash);
        }
    }

    /**
     * Pictures are taken at the largest size no wider than this; takes effect when the camera
     * opens.
     */
    public void setMaxPictureWidth(int maxPictureWidth) {
        this.maxPictureWidth = maxPictureWidth;
    }

    /**
     * The camera's preview size (the size videos are recorded at), or this view's size without a
     * camera.
     */
    public Size getPreviewSize() {
        if (camera != null) {
            try {
                Camera.Size size = camera.getParameters().getPreviewSize();
                if (size != null) return new Size(size.width, size.height);
            } catch (RuntimeException e) {
                Timber.e(e, "No preview size");
            }
        }
        // Before layout this is 0 by 0.
        return new Size(getWidth(), getHeight());
    }

    public void takePicture() {
        if (camera == null) {
            // Without a camera the grey JPEG is delivered at once, before takePicture returns.
            deliverPicture(null);
            return;
        }
        try {
            camera.takePicture(null, null, (data, takenBy) -> {
                // The camera stops its preview when it takes a picture, so the preview is
                // restarted before the data goes out; this lambda is the JPEG callback, the third
                // argument.
                startPreview();
                deliverPicture(data);
            });
        } catch (RuntimeException e) {
            Timber.e(e, "takePicture failed");
            deliverPicture(null);
        }
    }

    public void setVideoFile(File videoFile) {
        this.videoFile = videoFile;
    }

    public boolean isRecordingVideo() {
        return recorder != null;
    }

    /**
     * Records into the file given with setVideoFile; does nothing without a camera or a file.
     */
    public void recordVideo() {
        // Also ignored while already recording, so a second call cannot start another recorder.
        if (camera == null || videoFile == null || recorder != null) return;
        // Videos take the preview size: a 1280 by 720 preview records 1280 by 720.
        Size size = getPreviewSize();
        try {
            // The camera must be unlocked before MediaRecorder can use it; releaseRecorder
            // reconnects it afterwards.
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // MediaRecorder needs its sources set before the output format, the format before the
            // encoders, size and file, and prepare before start.
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setVideoSize(size.getWidth(), size.getHeight());
            recorder.setOrientationHint(orientation);
            recorder.setOutputFile(videoFile.getAbsolutePath());
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            Timber.e(e, "Cannot record %s", videoFile);
            // Any failure drops the half-built recorder and takes the camera back, leaving
            // isRecordingVideo false.
            releaseRecorder();
        }
    }

    public void stopRecordingVideo() {
        if (recorder == null) return;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Thrown when stopped right after the start, before any frame was written.
            Timber.e(e, "Recording stopped too early");
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.reset();
            recorder.release();
            recorder = null;
        }
        try {
            // Reconnect runs even when no recorder was built, as when recordVideo failed right
            // after unlocking.
            camera.reconnect();
        } catch (IOException | RuntimeException e) {
            Timber.e(e, "Cannot take the camera back");
        }
    }

    private void deliverPicture(byte[] data) {
        // Null or empty data, from a closed camera, a failed call or a camera that returns none,
        // becomes the grey JPEG.
        byte[] picture = data != null && data.length > 0 ? data : standInPicture();
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onPictureTaken(this, picture);
        }
    }

    private byte[] standInPicture() {
        // The view's own size is used once it is laid out; before that the bitmap is 720 by 1280.
        Bitmap bitmap = Bitmap.createBitmap(getWidth() > 0 ? getWidth() : 720, getHeight() > 0 ? getHeight() : 1280,
                Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.DKGRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 on JPEG's 0 to 100 scale; recycle frees the pixels once they are compressed.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /**
     * The id of the first camera with the current facing; 0 when none is listed.
     */
    private int findCameraId() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) return id;
        }
        // With no camera of that facing, or no camera at all, id 0 is tried.
        return 0;
    }

    private void applyParameters(int cameraId) {
        try {
            // With no cameras listed, the orientation keeps its previous value and only the other
            // parameters are set.
            if (cameraId < Camera.getNumberOfCameras()) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);
                int degrees = displayRotationDegrees();
                // A back camera mounted at 90 on a display at 0 gives 90, and on a display at 270
                // gives (90 - 270 + 360) % 360 = 180; a front camera at 270 on a display at 90
                // gives (270 + 90) % 360 = 0.
                orientation = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                        ? (info.orientation + degrees) % 360 : (info.orientation - degrees + 360) % 360;
                // The front camera's preview is set to the complement: orientation 90 gives 270,
                // and 0 stays 0.
                camera.setDisplayOrientation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                        ? (360 - orientation) % 360 : orientation);
            }
            Camera.Parameters parameters = camera.getParameters();
            // Parameters.setRotation applies the same degrees to pictures taken.
            parameters.setRotation(orientation);
            Camera.Size pictureSize = choosePictureSize(parameters.getSupportedPictureSizes());
            // A null choice keeps the camera's default picture size.
            if (pictureSize != null) parameters.setPictureSize(pictureSize.width, pictureSize.height);
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous picture focus is set only where it is supported; otherwise the camera
            // keeps its default.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            }
            applyFlash(parameters);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            // A failure is logged; the camera stays open and start() still starts the preview.
            Timber.e(e, "Cannot set up camera %d", cameraId);
        }
    }

    private Camera.Size choosePictureSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        Camera.Size smallest = null;
        if (sizes == null) return null;
        for (Camera.Size size : sizes) {
            // Picks the largest area within the width limit, else the smallest area overall: with
            // 4000x3000, 1920x1080 and 640x480, a limit of 2000 gives 1920x1080 and a limit of 500
            // gives 640x480.
            if (size.width <= maxPictureWidth && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
            if (smallest == null || size.width * size.height < smallest.width * smallest.height) {
                smallest = size;
            }
        }
        return best != null ? best : smallest;
    }

    private void applyFlash(Camera.Parameters parameters) {
        String mode;
        switch (flash) {
            case FLASH_ON:
                mode = Camera.Parameters.FLASH_MODE_ON;
                break;
            case FLASH_TORCH:
                mode = Camera.Parameters.FLASH_MODE_TORCH;
                break;
            case FLASH_AUTO:
                mode = Camera.Parameters.FLASH_MODE_AUTO;
                break;
            default:
                mode = Camera.Parameters.FLASH_MODE_OFF;
                break;
        }
        List<String> modes = parameters.getSupportedFlashModes();
        // A mode the camera does not list, or a camera listing none, leaves the flash as it was.
        if (modes != null && modes.contains(mode)) {
            parameters.setFlashMode(mode);
        }
    }

    private int displayRotationDegrees() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Turns the display's rotation constant into degrees for applyParameters.
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    private void startPreview() {
        // Called from start(), from surfaceCreated and after each picture; it runs only when both
        // the camera and the surface are there.
        if (camera == null || !isSurfaceReady) return;
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Timber.e(e, "Cannot start the preview");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The surface is gone, so the preview stops; the camera itself stays open until stop().
        isSurfaceReady = false;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
