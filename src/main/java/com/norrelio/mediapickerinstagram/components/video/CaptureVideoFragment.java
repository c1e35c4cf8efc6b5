/*
 * Shows a camera preview that either takes a still photo or records a video of up to about 60
 * seconds, then hands the file to MultiUploadActivity. The capture button's listener branches on
 * isStillPictureMode, which the host activity sets through setCaptureMode. Photos arrive through
 * the CameraView callback. A video ends either on a second press or when TimerTask, ticking every
 * 50 ms on the main thread, passes its limit. The camera and the accelerometer listener start in
 * onResume and are released in onPause, and each finished capture is scanned, stored in the shared
 * Session and opened for upload by openMultiUploadActivity.
 */
package com.norrelio.mediapickerinstagram.components.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.norrelio.R;
import com.norrelio.activity.MultiUploadActivity;
import com.norrelio.annca.internal.utils.Utils;
import com.norrelio.mediapickerinstagram.GalleryActivity;
import com.norrelio.mediapickerinstagram.commons.cameraview.CameraView;
import com.norrelio.mediapickerinstagram.commons.models.Session;
import com.norrelio.model.gallery.GalleryMediaModel;
import com.norrelio.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import timber.log.Timber;

public class CaptureVideoFragment extends Fragment implements GalleryActivity.CameraCaptureController, SensorEventListener {

    private CameraView cameraView;
    private ImageView cameraSwitch;

    private ImageView recordBtn;
    private ProgressBar videoIndicator;
    private View mShutter;

    private File photoFile;
    private File videoFile;

    private int mCurrentFlash; // 0 - auto, 1 - off, 2 - on

    private AppCompatImageView flashMode;

    private TimerTaskBase countDownTimer;

    /**
     * Indexed in parallel with FLASH_ICONS by mCurrentFlash, so both arrays must keep the same
     * length and order.
     */
    private static final int[] FLASH_OPTIONS = {
            3,
            0,
            1,
    };

    private static final int[] FLASH_ICONS = {
            R.drawable.ic_flash_auto,
            R.drawable.ic_flash_off,
            R.drawable.ic_flash_on,
    };

    private SensorManager sensorManager;
    private int sensorPosition;
    private int degrees;
    private int deviceDefaultOrientation;

    private boolean isStillPictureMode = true;
    private Session mSession = Session.getInstance();

    public static CaptureVideoFragment newInstance() {
        return new CaptureVideoFragment();
    }

    public CaptureVideoFragment() {
        // empty
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.capture_video_view, container, false);

        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        // deviceDefaultOrientation stays 0 when the reported orientation is neither landscape nor
        // portrait, and onSensorChanged then takes its non-273 values.
        int orientation = Utils.getDeviceDefaultOrientation(getContext());
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.deviceDefaultOrientation = 546;
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.deviceDefaultOrientation = 273;
        }

        // Capture Video
        countDownTimer = new TimerTask();
        cameraView = view.findViewById(R.id.cameraVideo);
        flashMode = view.findViewById(R.id.mFlashPhoto);
        cameraSwitch = view.findViewById(R.id.mSwitchCamera);
        mShutter = view.findViewById(R.id.mShutter);

        cameraSwitch.setOnClickListener((v -> {
            if (cameraView != null) {
                int facing = cameraView.getFacing();
                // Toggles between facing values 1 and 0; any value other than 1 becomes 1.
                cameraView.setFacing(facing == 1 ? 0 : 1);
            }
        }));

        flashMode.setOnClickListener((v -> {
            if (cameraView != null) {
                // Cycles 0, 1, 2, 0 by wrapping on the array length, so an entry added to both
                // arrays joins the cycle.
                mCurrentFlash = (mCurrentFlash + 1) % FLASH_OPTIONS.length;
                flashMode.setImageResource(FLASH_ICONS[mCurrentFlash]);
                cameraView.setFlash(FLASH_OPTIONS[mCurrentFlash]);
            }
        }));

        cameraView.addCallback(new CameraView.Callback() {
            @Override
            public void onCameraOpened(CameraView cameraView) {
                super.onCameraOpened(cameraView);
            }

            @Override
            public void onCameraClosed(CameraView cameraView) {
                super.onCameraClosed(cameraView);
            }

            @Override
            public void onPictureTaken(CameraView cameraView, byte[] data) {
                super.onPictureTaken(cameraView, data);

                // When no file can be created, nothing is written, scanned or opened for upload
                // for this picture.
                File file = CommonUtils.saveToInternalStorage(false);
                photoFile = file;
                if (file != null) {
                    try (OutputStream os = new FileOutputStream(file)) {
                        os.write(data);
                    } catch (IOException e) {
                        // A failed write is only logged; the scan and upload below still run with
                        // the same file.
                        Timber.e("Cannot write to %s", file);
                    }
                    // Registers the written JPEG with the media store before the upload screen is
                    // opened.
                    MediaScannerConnection.scanFile(getContext(), new String[] {file.getPath()},
                            new String[] {"image/jpeg"}, null);
                    openMultiUploadActivity(false);
                }
            }
        });

        // To Perform Operation
        recordBtn =  view.findViewById(R.id.recordVideo);
        videoIndicator = view.findViewById(R.id.videoRecordIndicator);
        recordBtn.setOnClickListener(v -> {
            if (isStillPictureMode) {
                cameraView.takePicture();
                animateShutter();
            } else {
                // A second press while recording: TimerTask.stop ends the recording, and the file
                // is scanned and opened here; the timer's own upload path is then skipped because
                // stop has cleared alive.
                if (cameraView.isRecordingVideo()) {
                    countDownTimer.stop();
                    MediaScannerConnection.scanFile(getContext(), new String[] {videoFile.getPath()},
                            new String[] {"video/mpeg","video/mp4" }, null);
                    openMultiUploadActivity(true);
                } else {
                    // Each recording gets a fresh file, which must be set on the camera before
                    // recordVideo is called.
                    videoFile = CommonUtils.saveToInternalStorage(true);
                    cameraView.setVideoFile(videoFile);
                    cameraView.recordVideo();
                    countDownTimer.start();
                    if (getActivity() != null) {
                        recordBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.stop_recording));
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the camera stop and listener unregistration in onPause, so the camera and
        // sensor are held only while the fragment is resumed.
        cameraView.start();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onPause() {
        cameraView.stop();
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    /*
     * Tracks the device rotation from the accelerometer.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        float x;
        synchronized (this) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                x = event.values[0];
                // Example: x of 1.0 and y of 9.5 land in this branch with y positive, giving
                // sensorPosition 90, and degrees 0 when deviceDefaultOrientation is 273 or 90
                // otherwise.
                if (x < 4 && x > -4) {
                    if (event.values[1] > 0) {
                        sensorPosition = 90;
                        degrees = (deviceDefaultOrientation == 273) ? 0 : 90;
                    } else if (event.values[1] < 0) {
                        sensorPosition = 270;
                        degrees = (deviceDefaultOrientation == 273) ? 180 : 270;
                    }
                } else if (event.values[1] < 4 && event.values[1] > -4) {
                    if (event.values[0] > 0) {
                        sensorPosition = 0;
                        degrees = (deviceDefaultOrientation == 273) ? 90 : 180;
                    } else if (event.values[0] < 0) {
                        sensorPosition = 180;
                        degrees = (deviceDefaultOrientation == 273) ? 270 : 0;
                    }
                } else {
                    return;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void setCaptureMode(boolean isStillPictureMode) {
        // Only the button background follows the new mode; a recording already running is not
        // stopped here.
        this.isStillPictureMode = isStillPictureMode;
        updateButtonState();
    }

    private void updateButtonState() {
        if (getActivity() != null) {
            if (isStillPictureMode) {
                recordBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.btn_photo));
            } else {
                recordBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.btn_capture_video));
            }
        }
    }

    /**
     * Stores the captured file in the Session and passes it as a one-element GalleryMediaModel
     * list under the "list" extra; nothing happens while the fragment is detached. The matching
     * file field must already be set by its capture path.
     */
    private void openMultiUploadActivity(boolean fileIsVideo) {
        if (getActivity() != null) {
            ArrayList<GalleryMediaModel> list = new ArrayList<>();
            GalleryMediaModel galleryMediaModel;
            if (fileIsVideo) {
                mSession.setFileToUpload(videoFile);
                Timber.d(videoFile.getAbsolutePath());
                // The fifth constructor argument is the only one that differs between the two
                // branches: true here for video, false for a photo.
                galleryMediaModel = new GalleryMediaModel(videoFile.getAbsolutePath(), null,
                        null, false, true, 0,
                        false, null, null, null, null,
                        null, 0.0,0.0, 0, 0, false,
                        false, 0);
            } else {
                mSession.setFileToUpload(photoFile);
                galleryMediaModel = new GalleryMediaModel(photoFile.getAbsolutePath(), null,
                        null, false, false, 0,
                        false, null, null, null, null,
                        null, 0.0,0.0, 0, 0, false,
                        false, 0);
            }
            list.add(galleryMediaModel);
            Intent mIntent = new Intent(getActivity(), MultiUploadActivity.class);
            mIntent.putParcelableArrayListExtra("list", list);
            startActivity(mIntent);
        }
    }

    /**
     * Gives a flash effect: the overlay stays transparent for a 100 ms delay, fades to 0.8 alpha
     * over 100 ms, back to 0 over 200 ms, then is set GONE, about 400 ms in all.
     */
    private void animateShutter() {
        mShutter.setVisibility(View.VISIBLE);
        mShutter.setAlpha(0f);

        ObjectAnimator alphaIn = ObjectAnimator.ofFloat(mShutter, "alpha", 0f, 0.8f);
        alphaIn.setDuration(100);
        alphaIn.setStartDelay(100);
        alphaIn.setInterpolator(new AccelerateInterpolator());

        ObjectAnimator alphaOut = ObjectAnimator.ofFloat(mShutter, "alpha", 0.8f, 0f);
        alphaOut.setDuration(200);
        alphaOut.setInterpolator(new DecelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(alphaIn, alphaOut);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mShutter.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }

    /**
     * Shared state for the recording timer; the handler posts to the main looper, so run can touch
     * videoIndicator and the button on the UI thread.
     */
    abstract class TimerTaskBase {
        Handler handler = new Handler(Looper.getMainLooper());
        boolean alive = false;
        long recordingTimeMilliSeconds = 0;
        long recordingTimeSeconds = 0;
        long recordingTimeMinutes = 0;

        abstract void start();

        abstract void stop();
    }

    private class TimerTask extends TimerTaskBase implements Runnable {
        private TimerTask() {
            super();
        }

        @Override
        public void start() {
            // Counters are reset on every start so each recording's progress begins at zero.
            alive = true;
            recordingTimeMilliSeconds = 0;
            recordingTimeSeconds = 0;
            recordingTimeMinutes = 0;
            // The first tick runs 50 ms after start, and each tick schedules the next one itself.
            handler.postDelayed(this, 50);
        }

        @Override
        public void stop() {
            // Reached both from a button press while recording and from run once the tick loop
            // ends.
            cameraView.stopRecordingVideo();
            videoIndicator.setProgress(0);
            // With alive cleared, the tick that is already posted ends the loop instead of
            // reposting.
            alive = false;
            if (getActivity() != null) {
                recordBtn.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.btn_capture_video));
            }
        }

        @Override
        public void run() {
            // 50 ms
            recordingTimeMilliSeconds += 50;
            // The progress value is the elapsed time in milliseconds, rising by 50 per tick.
            videoIndicator.setProgress((int) recordingTimeMilliSeconds);
            // Example: after 1200 ticks the time is 60000, which still reposts; the 1201st tick at
            // 60050 ms falls through, so a recording runs about 60 seconds.
            if (alive && recordingTimeMilliSeconds <= 60000) {
                handler.postDelayed(this, 50);
            } else {
                // alive is read before stop clears it, so the upload opens here only when the time
                // limit ended a live recording, not on the leftover tick after a manual stop.
                boolean reachedLimit = alive;
                stop();
                if (reachedLimit) {
                    MediaScannerConnection.scanFile(getContext(), new String[] {videoFile.getPath()},
                            new String[] {"video/mpeg","video/mp4" }, null);
                    openMultiUploadActivity(true);
                }
            }
        }
    }
}
