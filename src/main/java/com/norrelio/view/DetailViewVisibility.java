/*
 * Single callback that tells a detail screen to show or hide its controls.
 */
package com.norrelio.view;

public interface DetailViewVisibility {
    void handleControls(boolean isShow);
}
