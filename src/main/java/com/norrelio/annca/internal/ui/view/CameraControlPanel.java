/*
 * Hosts the camera screen's control overlay. It inflates the layout, finds the record button,
 * camera and flash switchers, duration and size labels and circular progress bar, and passes their
 * events to listeners set by the owner. Record button callbacks reach this panel first, which
 * updates its own views (hiding the camera switcher while recording, stopping timers) before
 * forwarding them. During a video, onStartVideoRecord starts the current timer task and, when a
 * size cap is set, a FileObserver that refreshes the size label; onStopVideoRecord undoes both.
 * Set the duration and size limits before recording starts, because start uses whichever timer and
 * limit are set at that moment.
 */
package com.norrelio.annca.internal.ui.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.FileObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrelio.R;
import com.norrelio.constants.SharedData;
import com.norrelio.util.CommonUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class CameraControlPanel extends RelativeLayout implements RecordButton.RecordButtonListener, MediaActionSwitchView.OnMediaActionStateChangeListener {
    private static final String TAG = CameraControlPanel.class.getSimpleName();

    private RelativeLayout recordPanel;
    private RecordButton recordButton;
    private CameraSwitchView cameraSwitchView;
    private FlashSwitchView flashSwitchView;
    private TextView recordDurationText;
    private TextView recordSizeText;
    private TextView tapOnCameraPopUp, clubnameFromCamera;

    private FlashSwitchView.FlashModeSwitchListener flashModeSwitchListener;
    private RecordButton.RecordButtonListener recordButtonListener;
    private CameraSwitchView.OnCameraTypeChangeListener onCameraTypeChangeListener;
    private MediaActionSwitchView.OnMediaActionStateChangeListener onMediaActionStateChangeListener;
    private ProgressBar circularVideoProgressBar;
    /**
     * Created per recording in onStartVideoRecord and stopped in onStopVideoRecord.
     */
    private FileObserver fileObserver;
    private ProgressUpdateListener progressUpdateListener;
    /**
     * Replaced by setMaxVideoDuration; init installs a count-up TimerTask as the default.
     */
    private TimerTaskBase countDownTimer;
    /**
     * Starts at 0, so a first setMediaActionState(0) returns early and changes nothing.
     */
    private int mediaActionState;
    /**
     * Bytes; 0 or less turns off the size label and file watching.
     */
    private long maxVideoFileSize = 0;
    private String mediaFilePath;
    private boolean hasFlash = false;

    private Context context;

    public void setOnProgressUpdateListener(ProgressUpdateListener progressUpdateListener) {
        this.progressUpdateListener = progressUpdateListener;
    }

    public CameraControlPanel(Context context) {
        this(context, null);
    }

    public CameraControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Runs from the constructor, so the listener fields are still null here; these setter calls
     * only reach the child views, and the public setters pass real listeners on when they are
     * called later.
     */
    private void init() {
        hasFlash = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

        LayoutInflater.from(context)
                .inflate(R.layout.camera_control_panel_layout, this, true);

        setBackgroundColor(Color.TRANSPARENT);

        cameraSwitchView = (CameraSwitchView) findViewById(R.id.front_back_camera_switcher);
        tapOnCameraPopUp = (TextView) findViewById(R.id.tap_on_camera_popup);
        clubnameFromCamera = (TextView) findViewById(R.id.clubname_from_camera);
        recordPanel = (RelativeLayout) findViewById(R.id.record_panel);
        recordButton = (RecordButton) findViewById(R.id.record_button);
        circularVideoProgressBar = (ProgressBar) findViewById(R.id.circularVideoProgressBar);
        flashSwitchView = (FlashSwitchView) findViewById(R.id.flash_switch_view);
        recordDurationText = (TextView) findViewById(R.id.record_duration_text);
        recordSizeText = (TextView) findViewById(R.id.record_size_mb_text);

        cameraSwitchView.setOnCameraTypeChangeListener(onCameraTypeChangeListener);
        setOnCameraTypeChangeListener(onCameraTypeChangeListener);

        setOnProgressUpdateListener(progressUpdateListener);
        setOnMediaActionStateChangeListener(onMediaActionStateChangeListener);
        setFlashModeSwitchListener(flashModeSwitchListener);
        setRecordButtonListener(recordButtonListener);
        // Each switcher gets a reference to the other, in both directions.
        flashSwitchView.initCameraSwitchView(cameraSwitchView);
        cameraSwitchView.initFlashSwitchView(flashSwitchView);

        setUpNavigationBarMargins();

        if (hasFlash) {
            flashSwitchView.setVisibility(VISIBLE);
        } else {
            flashSwitchView.setVisibility(GONE);
        }

        countDownTimer = new TimerTask(recordDurationText);
        tapOnCameraPopUp.setShadowLayer(10.0f, 0.0f, 0.0f, context.getResources().getColor(R.color.dark_gray));
        clubnameFromCamera.setShadowLayer(10.0f, 0.0f, 0.0f, context.getResources().getColor(R.color.dark_gray));
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans_Regular.ttf");
        tapOnCameraPopUp.setTypeface(typeface);
        clubnameFromCamera.setTypeface(typeface);
    }

    /**
     * Raises the record panel by the bottom padding when a navigation bar is present, so the bar
     * does not cover it.
     */
    private void setUpNavigationBarMargins() {
        if (CommonUtils.isNavigationBarPresent(context)) {
            int bottomPadding = CommonUtils.getBottomPadding(context);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recordPanel.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, bottomPadding);
            recordPanel.setLayoutParams(layoutParams);
        }
    }

    public void lockControls() {
        cameraSwitchView.setEnabled(false);
        recordButton.setEnabled(false);
        flashSwitchView.setEnabled(false);
    }

    /**
     * Handler() with no looper uses the calling thread's looper, so call this from a thread that
     * has one, usually the UI thread; the popup hides itself after 4000 ms.
     */
    public void ShowPopUpToTapOnCamera() {
        tapOnCameraPopUp.setVisibility(VISIBLE);
        new Handler().postDelayed(() -> tapOnCameraPopUp.setVisibility(GONE), 4000);
    }

    public void unLockControls() {
        cameraSwitchView.setEnabled(true);
        recordButton.setEnabled(true);
        flashSwitchView.setEnabled(true);
    }

    /**
     * Passes 100 through unchanged; any other value becomes 101.
     */
    public void setup(final int mediaAction) {
        if (100 == mediaAction) recordButton.setup(mediaAction, this);
        else recordButton.setup(101, this);
    }

    public void setFlasMode(int mode) {
        flashSwitchView.setFlashMode(mode);
    }

    /**
     * mediaFilePath must not be null; it is stored as a path string for the FileObserver.
     */
    public void setMediaFilePath(File mediaFilePath) {
        this.mediaFilePath = mediaFilePath.toString();
    }

    public void setMaxVideoFileSize(long maxVideoFileSize) {
        this.maxVideoFileSize = maxVideoFileSize;
    }

    /**
     * A positive limit swaps in a countdown (15000 starts the label at 00:15); zero or negative
     * uses the count-up timer. This replaces the timer object, so call it before
     * onStartVideoRecord and not while recording.
     */
    public void setMaxVideoDuration(int maxVideoDurationMilliseconds) {
        if (maxVideoDurationMilliseconds > 0) {
            countDownTimer = new CountdownTask(recordDurationText, maxVideoDurationMilliseconds);
        } else {
            countDownTimer = new TimerTask(recordDurationText);
        }
    }

    /**
     * State 0 maps to record button action 101 and any other state to 100. The early return skips
     * repeated calls with the same state.
     */
    public void setMediaActionState(int actionType) {
        if (mediaActionState == actionType) return;

        if (actionType == 0) {
            this.recordButton.setMediaAction(101);
            if (hasFlash) {
                flashSwitchView.setVisibility(VISIBLE);
            }
        } else {
            this.recordButton.setMediaAction(100);
            if (hasFlash) {
                flashSwitchView.setVisibility(VISIBLE);
            } else {
                flashSwitchView.setVisibility(GONE);
            }
        }
        mediaActionState = actionType;
    }

    public void setRecordButtonListener(RecordButton.RecordButtonListener listener) {
        this.recordButtonListener = listener;
    }

    /**
     * setRotation needs an API level above GINGERBREAD_MR1; on older levels the controls stay
     * unrotated.
     */
    public void rotateControls(int rotation) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            cameraSwitchView.setRotation(rotation);
            flashSwitchView.setRotation(rotation);
            recordDurationText.setRotation(rotation);
            recordSizeText.setRotation(rotation);
        }
    }

    public void setOnMediaActionStateChangeListener(MediaActionSwitchView.OnMediaActionStateChangeListener mediaActionStateChangeListener) {
        this.onMediaActionStateChangeListener = mediaActionStateChangeListener;
    }

    /**
     * The null check covers calls made before the views are found.
     */
    public void setOnCameraTypeChangeListener(CameraSwitchView.OnCameraTypeChangeListener onCameraTypeChangeListener) {
        this.onCameraTypeChangeListener = onCameraTypeChangeListener;

        if (cameraSwitchView != null) {
            cameraSwitchView.setOnCameraTypeChangeListener(this.onCameraTypeChangeListener);
        }
    }

    public void setFlashModeSwitchListener(FlashSwitchView.FlashModeSwitchListener listener) {
        this.flashModeSwitchListener = listener;

        if (flashSwitchView != null) {
            flashSwitchView.setFlashSwitchListener(this.flashModeSwitchListener);
        }
    }

    @Override
    public void onTakePhotoButtonPressed() {
        // The shared IS_CAPTURED flag lets a press through only while it is false and sets it
        // afterwards, so repeated taps do not fire more captures until other code clears it.
        if (null != recordButtonListener && !SharedData.IS_CAPTURED) {
            recordButtonListener.onTakePhotoButtonPressed();
            SharedData.IS_CAPTURED = true;
        }
    }

    /**
     * The size label starts at the one_mb text over the cap, shown in whole megabytes (1048576
     * bytes each).
     */
    public void onStartVideoRecord(final File mediaFile) {
        setMediaFilePath(mediaFile);

        if (maxVideoFileSize > 0) {
            recordSizeText.setText(CommonUtils.getStringFromResource(context, R.string.one_mb) + " / " + maxVideoFileSize / 1048576L + CommonUtils.getStringFromResource(context, R.string.mb));
            recordSizeText.setVisibility(VISIBLE);

            try {
                fileObserver = new FileObserver(mediaFilePath) {
                    long lastUpdateSize = 0;

                    @Override
                    public void onEvent(int event, String path) {
                        final long fileSize = mediaFile.length() / 1048576L;
                        if (fileSize - lastUpdateSize >= 1) {
                            lastUpdateSize = fileSize;

                            recordSizeText.post(new Runnable() {
                                @Override
                                public void run() {
                                    String mb = CommonUtils.getStringFromResource(context, R.string.mb);
                                    recordSizeText.setText(fileSize + mb + " / " + maxVideoFileSize / 1048576L + mb);
                                }
                            });
                        }
                    }
                };
                fileObserver.startWatching();
            } catch (final Exception e) {

            }
        }

        countDownTimer.start();
    }

    public void allowRecord(boolean isAllow) {
        recordButton.setEnabled(isAllow);
    }

    public void allowCameraSwitching(boolean isAllow) {
        cameraSwitchView.setVisibility(isAllow ? VISIBLE : GONE);
    }

    /**
     * Clears what onStartVideoRecord and onStartRecordingButtonPressed set up: the file watch, the
     * timer, the size label and the hidden camera switcher. It then puts the record button back to
     * state 1.
     */
    public void onStopVideoRecord() {
        if (fileObserver != null) {
            fileObserver.stopWatching();
        }

        countDownTimer.stop();
        recordSizeText.setVisibility(GONE);
        cameraSwitchView.setVisibility(VISIBLE);
        recordButton.setRecordState(1);
    }

    @Override
    public void onStartRecordingButtonPressed() {
        Log.d(TAG, "onStartRecordingButtonPressed");
        cameraSwitchView.setVisibility(GONE);

        if (null != recordButtonListener) {
            recordButtonListener.onStartRecordingButtonPressed();
        }
    }

    @Override
    public void onStopRecordingButtonPressed() {
        onStopVideoRecord();

        if (null != recordButtonListener) {
            recordButtonListener.onStopRecordingButtonPressed();
        }
    }

    @Override
    public void onMediaActionChanged(int mediaAction) {
        if (null != onMediaActionStateChangeListener) {
            onMediaActionStateChangeListener.onMediaActionChanged(mediaAction);
        }
    }

    public void volumeUpPressed() {
        recordButton.volumeUpPressed();
    }

    public void volumeUpReleased() {
        recordButton.volumeUpReleased();
    }

    /**
     * Replaces the ABC placeholder in share_with_club with the club name. When that name equals
     * the story string, ignoring case, the resource's own spelling of it is used.
     */
    public void showClubToShareWith() {
        if (SharedData.isFromClub) {
            clubnameFromCamera.setVisibility(VISIBLE);
            String shareWithClub = CommonUtils.getStringFromResource(context, R.string.story);
            String text = getResources().getString(R.string.share_with_club);
            if (!SharedData.clubName.equalsIgnoreCase(shareWithClub))
                text = text.replace("ABC", SharedData.clubName);
            else
                text = text.replace("ABC", shareWithClub);
            clubnameFromCamera.setText(text);
            clubnameFromCamera.setVisibility(VISIBLE);
        } else {
            clubnameFromCamera.setVisibility(GONE);
        }
    }

    public void setProgressBarAccordingPostStatus(int mCurrentTimeMills, int mendTime, boolean isFromClub) {

    }

    public void setProgressLayoutVisible(boolean progressVisible) {

    }

    public interface ProgressUpdateListener {
        public void onProgressUpdate();
    }

    /**
     * Counts down in whole seconds from the limit, updating the label once a second.
     */
    private class CountdownTask extends TimerTaskBase implements Runnable {
        private int maxDurationMilliseconds = 0;

        public CountdownTask(TextView timerView, int maxDurationMilliseconds) {
            super(timerView);
            this.maxDurationMilliseconds = maxDurationMilliseconds;
        }

        @Override
        public void run() {
            recordingTimeSeconds--;
            int millis = (int) recordingTimeSeconds * 1000;
            timerView.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis), TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))));
            if (recordingTimeSeconds < 10L) {
                timerView.setTextColor(Color.RED);
            }

            if (alive && recordingTimeSeconds > 0) {
                handler.postDelayed(this, 1000L);
            }
        }

        /**
         * Only clears alive; a run already posted still fires once but does not post again.
         */
        void stop() {
            timerView.setVisibility(INVISIBLE);
            Timber.d("CountdownTask stop recordingTimeSecond==%s", recordingTimeSeconds);
            alive = false;
        }

        void start() {
            alive = true;
            recordingTimeSeconds = maxDurationMilliseconds / 1000;
            timerView.setTextColor(Color.WHITE);
            timerView.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(maxDurationMilliseconds), TimeUnit.MILLISECONDS.toSeconds(maxDurationMilliseconds) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(maxDurationMilliseconds))));
            timerView.setVisibility(VISIBLE);
            handler.postDelayed(this, 1000L);

            Log.d(TAG, "CountdownTask start recordingTimeSecond==" + recordingTimeSeconds);
        }
    }

    /**
     * Counts up in 50 ms steps, feeding the elapsed time to the record button and the circular
     * progress bar.
     */
    private class TimerTask extends TimerTaskBase implements Runnable {
        public TimerTask(TextView timerView) {
            super(timerView);
        }

        @Override
        public void run() {
            recordingTimeMilliSeconds = recordingTimeMilliSeconds + 50L;

            recordButton.updateRecordingTime(recordingTimeMilliSeconds);

            circularVideoProgressBar.setProgress((int) recordingTimeMilliSeconds);

            // With a cap of 10000 ms, the run at 10000 still reposts, so the last tick reaches
            // 10050 before it stops.
            if (alive && recordingTimeMilliSeconds <= SharedData.maxVideoDurationInMilliSecond) {
                handler.postDelayed(this, 50L);
            }
        }

        public void start() {
            alive = true;
            recordingTimeMinutes = 0;
            recordingTimeSeconds = 0;
            recordingTimeMilliSeconds = 0;
            handler.postDelayed(this, 50L);

            Log.d(TAG, " TimerTask start recordingTimeSecond==" + recordingTimeSeconds);
        }

        /**
         * The progress bar resets to 0 here; any run already posted still fires once but stops
         * because alive is false.
         */
        public void stop() {
            circularVideoProgressBar.setProgress(0);

            Log.d(TAG, " TimerTask stop recordingTimeSecond==" + recordingTimeSeconds);
            timerView.setVisibility(INVISIBLE);
            alive = false;
        }
    }

    /**
     * Shared state for both timers; handler is bound to the main looper, so run always executes on
     * the UI thread and can touch views.
     */
    abstract class TimerTaskBase {
        Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Checked before each repost; start sets it and stop clears it.
         */
        boolean alive = false;
        long recordingTimeMilliSeconds = 0;
        long recordingTimeSeconds = 0;
        long recordingTimeMinutes = 0;
        TextView timerView;

        TimerTaskBase(TextView timerView) {
            this.timerView = timerView;
        }

        abstract void start();

        abstract void stop();
    }

    public interface SettingsClickListener {
        public void onSettingsClick();
    }

    public void setSettingsClickListener(SettingsClickListener listener) {
    }
}
