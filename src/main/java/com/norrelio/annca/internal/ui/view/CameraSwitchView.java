/*
 * Each tap flips cameraType between rear and front, swaps the button icon, asks the linked
 * FlashSwitchView to redraw and reports the new type to the listener. The two views refer to each
 * other, and each link is set on its own, here through initFlashSwitchView and on the flash view
 * through initCameraSwitchView. When a link or the listener is missing, that step is skipped.
 */
package com.norrelio.annca.internal.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.norrelio.R;

/**
 * Switches between the rear and the front camera on a tap. Camera types: 0 front, 1 rear.
 */
public class CameraSwitchView extends AppCompatImageButton {

    public static final int CAMERA_TYPE_FRONT = 0;
    public static final int CAMERA_TYPE_REAR = 1;

    public interface OnCameraTypeChangeListener {
        void onCameraTypeChanged(int cameraType);
    }

    /**
     * Starts on the rear camera, which matches the camera_change icon set in the constructor.
     */
    private int cameraType = CAMERA_TYPE_REAR;
    private OnCameraTypeChangeListener onCameraTypeChangeListener;
    private FlashSwitchView flashSwitchView;

    public CameraSwitchView(Context context) {
        this(context, null);
    }

    public CameraSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
        setImageResource(R.drawable.camera_change);
        setOnClickListener(v -> switchCamera());
    }

    public void setOnCameraTypeChangeListener(OnCameraTypeChangeListener listener) {
        this.onCameraTypeChangeListener = listener;
    }

    /**
     * The flash switch follows the camera: front cameras have no flash.
     */
    public void initFlashSwitchView(FlashSwitchView flashSwitchView) {
        this.flashSwitchView = flashSwitchView;
    }

    public boolean isFrontCamera() {
        return cameraType == CAMERA_TYPE_FRONT;
    }

    private void switchCamera() {
        // cameraType changes before the flash view redraws because updateIcon reads isFrontCamera;
        // e.g. rear (1) becomes front (0), the icon becomes selfie_camera_change and the flash
        // icon shows off.
        cameraType = isFrontCamera() ? CAMERA_TYPE_REAR : CAMERA_TYPE_FRONT;
        setImageResource(isFrontCamera() ? R.drawable.selfie_camera_change : R.drawable.camera_change);
        if (flashSwitchView != null) {
            flashSwitchView.updateIcon();
        }
        if (onCameraTypeChangeListener != null) {
            onCameraTypeChangeListener.onCameraTypeChanged(cameraType);
        }
    }
}
