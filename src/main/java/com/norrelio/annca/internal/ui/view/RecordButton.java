/*
 * The click listener, the long-click listener, the touch handler and the volume-key methods all
 * end in startRecording or stopRecording. Those two set recordState, swap the background and
 * notify the listener. Until setup or setMediaAction passes 100, the button stays photo-only. The
 * maximum duration is enforced only while the caller keeps passing the elapsed time to
 * updateRecordingTime.
 */
package com.norrelio.annca.internal.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageButton;

import com.norrelio.R;
import com.norrelio.constants.SharedData;

/**
 * The shutter: a tap takes a photo; with media action 100 a long press records a video until the
 * finger lifts or SharedData.maxVideoDurationInMilliSecond has passed. The volume-up key works the
 * same way.
 */
public class RecordButton extends AppCompatImageButton {

    public interface RecordButtonListener {
        void onTakePhotoButtonPressed();

        void onStartRecordingButtonPressed();

        void onStopRecordingButtonPressed();
    }

    private static final int TAKE_PHOTO_STATE = 0;
    private static final int READY_FOR_RECORD_STATE = 1;
    private static final int RECORD_IN_PROGRESS_STATE = 2;

    private int mediaAction = 101;
    private int recordState = TAKE_PHOTO_STATE;
    private RecordButtonListener listener;
    private boolean isVolumeUpHeld;
    private boolean volumeLongPressHandled;
    /**
     * Set when the delayed volume long press starts recording, so the release knows not to treat
     * the press as a tap.
     */
    private final Runnable volumeLongPress = () -> volumeLongPressHandled = startRecording();

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.btn_photo);
        setOnClickListener(v -> {
            // While recording, a click stops the recording instead of taking a photo.
            if (recordState == RECORD_IN_PROGRESS_STATE) {
                stopRecording();
            } else if (listener != null) {
                listener.onTakePhotoButtonPressed();
            }
        });
        // Returning true consumes the long press so no click follows; in photo-only mode it
        // returns false, and the release is then handled as a normal click that takes a photo.
        setOnLongClickListener(v -> startRecording());
    }

    /**
     * @param mediaAction 100 photo and video, 101 photo only
     */
    public void setup(int mediaAction, RecordButtonListener listener) {
        this.listener = listener;
        setMediaAction(mediaAction);
    }

    public void setMediaAction(int mediaAction) {
        this.mediaAction = mediaAction;
        // 100 gives ready to record (1); any other value gives photo only (0).
        setRecordState(mediaAction == 100 ? READY_FOR_RECORD_STATE : TAKE_PHOTO_STATE);
    }

    /**
     * 0 photo only, 1 ready to record, 2 recording.
     */
    public void setRecordState(int recordState) {
        this.recordState = recordState;
        setBackgroundResource(recordState == RECORD_IN_PROGRESS_STATE ? R.drawable.stop_recording : R.drawable.btn_photo);
    }

    public void updateRecordingTime(long recordingTimeMilliSeconds) {
        // With the limit at 15000, an update of 15000 or more ends the recording.
        if (recordState == RECORD_IN_PROGRESS_STATE && recordingTimeMilliSeconds >= SharedData.maxVideoDurationInMilliSecond) {
            stopRecording();
        }
    }

    public void volumeUpPressed() {
        // Key repeats while the key is held do not post the long press again.
        if (isVolumeUpHeld || !isEnabled()) return;
        isVolumeUpHeld = true;
        volumeLongPressHandled = false;
        postDelayed(volumeLongPress, ViewConfiguration.getLongPressTimeout());
    }

    public void volumeUpReleased() {
        if (!isVolumeUpHeld) return;
        isVolumeUpHeld = false;
        removeCallbacks(volumeLongPress);
        // If the key is released before the long-press timeout, or recording was refused, the
        // press becomes a click and runs the click listener.
        if (!volumeLongPressHandled) {
            performClick();
        } else if (recordState == RECORD_IN_PROGRESS_STATE) {
            stopRecording();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so the view's own click and long-click detection sees the event.
        boolean handled = super.onTouchEvent(event);
        int action = event.getActionMasked();
        // CANCEL is included so a gesture taken away from the button still ends the recording.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && recordState == RECORD_IN_PROGRESS_STATE) {
            stopRecording();
        }
        return handled;
    }

    private boolean startRecording() {
        // Returning false tells the long-click and volume paths that nothing started.
        if (mediaAction != 100 || recordState != READY_FOR_RECORD_STATE || !isEnabled()) return false;
        setRecordState(RECORD_IN_PROGRESS_STATE);
        if (listener != null) {
            listener.onStartRecordingButtonPressed();
        }
        return true;
    }

    private void stopRecording() {
        setRecordState(READY_FOR_RECORD_STATE);
        if (listener != null) {
            listener.onStopRecordingButtonPressed();
        }
    }
}
