// Stand-in for com.facebook.ProfileTracker (Facebook SDK 8.2.0, facebook-core). The stand-in sign-in keeps no current
// Profile (see Profile), so a tracker never hears of a change.
package com.facebook;

public abstract class ProfileTracker {

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
    }

    public void stopTracking() {
    }
}
