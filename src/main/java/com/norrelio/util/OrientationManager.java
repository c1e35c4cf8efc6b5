package com.norrelio.util;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Turns orientation sensor readings into the four screen orientations and tells the listener when
 * the orientation changes. enable() and disable() start and stop the readings.
 */
public class OrientationManager extends OrientationEventListener {

    public enum ScreenOrientation {
        REVERSED_LANDSCAPE, LANDSCAPE, PORTRAIT, REVERSED_PORTRAIT
    }

    public interface OrientationListener {
        void onOrientationChange(ScreenOrientation screenOrientation);
    }

    private final OrientationListener listener;
    private ScreenOrientation screenOrientation;

    /**
     * rate is a SensorManager delay constant, for example 3 for SENSOR_DELAY_NORMAL.
     */
    public OrientationManager(Context context, int rate, OrientationListener listener) {
        super(context, rate);
        this.listener = listener;
    }

    /**
     * Each orientation covers 90 degrees centred on its axis: 315 to 45 is portrait, 45 to 135
     * reversed landscape, 135 to 225 reversed portrait and 225 to 315 landscape.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        ScreenOrientation newOrientation;
        if (orientation >= 315 || orientation < 45) {
            newOrientation = ScreenOrientation.PORTRAIT;
        } else if (orientation < 135) {
            newOrientation = ScreenOrientation.REVERSED_LANDSCAPE;
        } else if (orientation < 225) {
            newOrientation = ScreenOrientation.REVERSED_PORTRAIT;
        } else {
            newOrientation = ScreenOrientation.LANDSCAPE;
        }
        if (newOrientation != screenOrientation) {
            screenOrientation = newOrientation;
            if (listener != null) {
                listener.onOrientationChange(newOrientation);
            }
        }
    }
}
