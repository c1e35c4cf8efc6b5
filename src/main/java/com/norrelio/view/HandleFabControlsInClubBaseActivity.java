/*
 * Lets club pages switch the floating action button on or off, report the visible page index, and
 * signal that the view is ready.
 */
package com.norrelio.view;

public interface HandleFabControlsInClubBaseActivity {

    void handleFabControls(boolean isFabEnabled);

    void setCurrentVisiblePage(int position);

    void setClubViewReady();

}
