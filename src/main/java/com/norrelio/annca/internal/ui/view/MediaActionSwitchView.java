package com.norrelio.annca.internal.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * The photo/video switch of the camera controls; its listener interface is what the camera
 * screens use.
 */
public class MediaActionSwitchView extends AppCompatImageButton {

    public interface OnMediaActionStateChangeListener {
        /**
         * @param mediaActionState 0 photo, 1 video
         */
        void onMediaActionChanged(int mediaActionState);
    }

    public MediaActionSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
