/*
 * Starts the app with no saved session and checks that the launcher opens the registration screen.
 */
package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.norrelio.Backend;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job: start the app; with no session it goes on to sign-up and login. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    @Test
    public void startWithoutSessionOpensRegistration() {
        // Reading the port loads Backend and its SERVER before the launcher runs; no user is
        // logged in.
        Backend.SERVER.port();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The launcher moves on after a delay, so 300 ms of main-looper time is run before reading
        // what it started.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(RegistrationActivityNew.class.getName(), next.getComponent().getClassName());
    }
}
