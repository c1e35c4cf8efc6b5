/*
 * A tap toggles the stored mode between on and off, redraws the icon and reports the new mode to
 * the listener; auto can be set only through setFlashMode. updateIcon works out the icon from the
 * linked camera view and the stored mode together. CameraSwitchView calls it after each switch, so
 * a mode kept while the front camera shows off appears again when the rear camera returns.
 */
package com.norrelio.annca.internal.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.norrelio.R;

/**
 * Turns the flash on and off on a tap. Modes: 0 on, 1 off, 2 auto. With the front camera, which
 * has no flash, it shows off and ignores taps.
 */
public class FlashSwitchView extends AppCompatImageButton {

    public static final int FLASH_ON = 0;
    public static final int FLASH_OFF = 1;
    public static final int FLASH_AUTO = 2;

    public interface FlashModeSwitchListener {
        void onFlashModeChanged(int flashMode);
    }

    private int flashMode = FLASH_OFF;
    private FlashModeSwitchListener flashModeSwitchListener;
    private CameraSwitchView cameraSwitchView;

    public FlashSwitchView(Context context) {
        this(context, null);
    }

    public FlashSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackground(null);
        updateIcon();
        setOnClickListener(v -> {
            // On the front camera the tap returns before the mode changes, so the listener is not
            // called either.
            if (cameraSwitchView != null && cameraSwitchView.isFrontCamera()) return;
            // Anything but on becomes on: from auto (2) a tap gives on (0), and a second tap gives
            // off (1).
            setFlashMode(flashMode == FLASH_ON ? FLASH_OFF : FLASH_ON);
            if (flashModeSwitchListener != null) {
                flashModeSwitchListener.onFlashModeChanged(flashMode);
            }
        });
    }

    /**
     * Shows the mode without telling the listener.
     */
    public void setFlashMode(int flashMode) {
        this.flashMode = flashMode;
        updateIcon();
    }

    public void setFlashSwitchListener(FlashModeSwitchListener listener) {
        this.flashModeSwitchListener = listener;
    }

    public void initCameraSwitchView(CameraSwitchView cameraSwitchView) {
        this.cameraSwitchView = cameraSwitchView;
        // Redrawing here makes a link set while the front camera is selected show off at once.
        updateIcon();
    }

    void updateIcon() {
        // The camera check comes first, so it overrides the mode; any mode other than 0 or 2 draws
        // off.
        if (cameraSwitchView != null && cameraSwitchView.isFrontCamera()) {
            setImageResource(R.drawable.ic_flash_off);
        } else if (flashMode == FLASH_ON) {
            setImageResource(R.drawable.ic_flash_on);
        } else if (flashMode == FLASH_AUTO) {
            setImageResource(R.drawable.ic_flash_auto);
        } else {
            setImageResource(R.drawable.ic_flash_off);
        }
    }
}
