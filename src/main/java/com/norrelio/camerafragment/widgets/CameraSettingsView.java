/*
 * An image button that shows a white settings icon, centered and unscaled, and dims itself to half
 * opacity while disabled.
 */
package com.norrelio.camerafragment.widgets;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

import com.norrelio.R;

public class CameraSettingsView extends AppCompatImageButton {

    public CameraSettingsView(Context context) {
        this(context, null);
    }

    /**
     * Each constructor forwards to the three-argument one, so init runs once on every construction
     * path, including XML inflation.
     */
    public CameraSettingsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraSettingsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setImageResource(R.drawable.ic_settings_white_24dp);
        setScaleType(ScaleType.CENTER);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // setAlpha exists only from API 11 onward, so on API 10 and below the button keeps full
        // opacity whether or not it is enabled.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            if (enabled) {
                setAlpha(1.f);
            } else {
                setAlpha(0.5f);
            }
        }
    }
}
