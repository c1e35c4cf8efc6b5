/*
 * Passes the selected filter index and whether it applies to video.
 */
package com.norrelio.view;

public interface SendArtFilterBitmap {
    void setFilterPosition(int position, boolean fromVideo);
}
