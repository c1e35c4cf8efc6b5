package com.norrelio.annca.internal.configuration;

import android.app.Activity;

/**
 * What the camera is opened for. Media actions: 100 photo and video, 101 photo only, 102 no
 * limit. Qualities: 10 auto, 11 low, 12 medium, 13 high, 14 highest, 15 lowest.
 */
public final class AnncaConfiguration {

    private final Activity activity;
    private final int requestCode;
    private final int mediaAction;
    private final int mediaQuality;

    private AnncaConfiguration(Builder builder) {
        activity = builder.activity;
        requestCode = builder.requestCode;
        mediaAction = builder.mediaAction;
        mediaQuality = builder.mediaQuality;
    }

    public Activity getActivity() {
        return activity;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public int getMediaAction() {
        return mediaAction;
    }

    public int getMediaQuality() {
        return mediaQuality;
    }

    public static class Builder {
        private final Activity activity;
        private final int requestCode;
        private int mediaAction = 102;
        private int mediaQuality = 12;

        /**
         * @param requestCode the camera's result comes back to activity with this code
         */
        public Builder(Activity activity, int requestCode) {
            this.activity = activity;
            this.requestCode = requestCode;
        }

        public Builder setMediaAction(int mediaAction) {
            this.mediaAction = mediaAction;
            return this;
        }

        public Builder setMediaQuality(int mediaQuality) {
            this.mediaQuality = mediaQuality;
            return this;
        }

        public AnncaConfiguration build() {
            return new AnncaConfiguration(this);
        }
    }
}
