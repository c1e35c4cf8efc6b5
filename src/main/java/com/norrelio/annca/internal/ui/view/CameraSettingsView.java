/*
 * An ImageButton that shows its enabled state by opacity as well as by the enabled flag.
 */
package com.norrelio.annca.internal.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class CameraSettingsView extends ImageButton {

    public CameraSettingsView(Context context) {
        super(context);
    }

    public CameraSettingsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraSettingsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CameraSettingsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * Full opacity when enabled and half opacity when disabled; setAlpha needs an API level above
     * GINGERBREAD_MR1, so older levels only change the flag.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            if (enabled) {
                setAlpha(1.0f);
            } else {
                setAlpha(0.5f);
            }
        }
    }
}
