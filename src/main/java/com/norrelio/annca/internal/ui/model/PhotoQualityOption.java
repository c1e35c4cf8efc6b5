/*
 * Lets a photo quality entry sit directly in a CharSequence[] list by forwarding every
 * CharSequence method to its label. It also carries the media quality, so the chosen entry can be
 * mapped back to it.
 */
package com.norrelio.annca.internal.ui.model;

import androidx.annotation.NonNull;

/**
 * An entry of the photo quality list: its label, and the media quality it stands for.
 */
public class PhotoQualityOption implements CharSequence {

    private final int mediaQuality;
    private final String label;

    public PhotoQualityOption(int mediaQuality, String label) {
        this.mediaQuality = mediaQuality;
        this.label = label;
    }

    public int getMediaQuality() {
        return mediaQuality;
    }

    @Override
    public int length() {
        return label.length();
    }

    @Override
    public char charAt(int index) {
        return label.charAt(index);
    }

    @NonNull
    @Override
    public CharSequence subSequence(int start, int end) {
        return label.subSequence(start, end);
    }

    @NonNull
    @Override
    public String toString() {
        // A list shows the entry by this label.
        return label;
    }
}
