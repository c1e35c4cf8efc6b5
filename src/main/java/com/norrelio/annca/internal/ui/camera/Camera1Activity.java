package com.norrelio.annca.internal.ui.camera;

import com.norrelio.annca.internal.ui.BaseAnncaActivity;
import com.norrelio.annca.internal.ui.model.PhotoQualityOption;
import com.norrelio.annca.internal.ui.model.VideoQualityOption;

/**
 * The camera screen Annca opens, on the platform camera (android.hardware.Camera).
 */
public class Camera1Activity extends BaseAnncaActivity<Integer> {

    /**
     * "Auto" is offered only when no quality was passed in; getVideoOptionCheckedIndex counts on
     * that.
     */
    @Override
    protected CharSequence[] getVideoQualityOptions() {
        VideoQualityOption high = new VideoQualityOption(13, "High");
        VideoQualityOption medium = new VideoQualityOption(12, "Medium");
        VideoQualityOption low = new VideoQualityOption(11, "Low");
        if (passedMediaQuality == 10) {
            return new CharSequence[]{new VideoQualityOption(10, "Auto"), high, medium, low};
        }
        return new CharSequence[]{high, medium, low};
    }

    /**
     * In the order getPhotoOptionCheckedIndex expects.
     */
    @Override
    protected CharSequence[] getPhotoQualityOptions() {
        return new CharSequence[]{new PhotoQualityOption(14, "Highest"), new PhotoQualityOption(13, "High"),
                new PhotoQualityOption(12, "Medium"), new PhotoQualityOption(15, "Lowest")};
    }
}
