// Stand-in for com.facebook.Profile (Facebook SDK 8.2.0, facebook-core). The app reads the user's data through
// GraphRequest.newMeRequest; the stand-in sign-in keeps no current Profile, so there is none to hand out.
package com.facebook;

public final class Profile {

    private Profile() {
    }
}
