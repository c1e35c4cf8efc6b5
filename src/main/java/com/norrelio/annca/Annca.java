package com.norrelio.annca;

import android.app.Activity;
import android.content.Intent;

import com.norrelio.annca.internal.configuration.AnncaConfiguration;
import com.norrelio.annca.internal.ui.camera.Camera1Activity;

/**
 * Opens the camera screen for a configuration.
 */
public class Annca {

    private final AnncaConfiguration configuration;

    public Annca(AnncaConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Starts the camera for a result to the configuration's activity; the extras are the ones
     * BaseAnncaActivity reads.
     */
    public void launchCamera() {
        Activity activity = configuration.getActivity();
        Intent intent = new Intent(activity, Camera1Activity.class)
                .putExtra("io.memfis19.annca.request_code", configuration.getRequestCode())
                .putExtra("io.memfis19.annca.media_action", configuration.getMediaAction())
                .putExtra("io.memfis19.annca.camera_media_quality", configuration.getMediaQuality());
        activity.startActivityForResult(intent, configuration.getRequestCode());
    }
}
