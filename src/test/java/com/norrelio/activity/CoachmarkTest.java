/*
 * Logs a user in, opens the profile settings screen under Robolectric and aims a coach mark at a
 * target with a title and a description. It then finds the overlay as the newest child of the
 * window's decor view and checks that it holds both texts. Finally it sends a down/up touch pair
 * far from the target and expects the overlay to be detached.
 */
package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.norrelio.Backend;
import com.norrelio.coachmark.NorrelioCoachmark;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The coach mark: an overlay over a running screen with a target's title and description, closed by a touch outside it. */
@RunWith(RobolectricTestRunner.class)
public class CoachmarkTest {
    @Test
    public void coachMarkShowsItsTextAndATouchOutsideClosesIt() throws Exception {
        Backend.logIn("coach.mark@mail.com", "Cam");
        ProfileSettingsActivity screen = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        NorrelioCoachmark coachmark = NorrelioCoachmark.getInstance(screen);
        coachmark.setCoachmarkTarget(screen, "Your settings", "Everything about your account", 160, 100, 40);
        coachmark.showCoachmark(screen);
        // Runs the main looper's pending tasks so an overlay posted by showCoachmark is attached
        // before the view tree is searched.
        ShadowLooper.idleMainLooper();
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        // Taking the last child relies on showCoachmark adding the overlay after every other decor
        // child.
        View overlay = decor.getChildAt(decor.getChildCount() - 1);
        ArrayList<View> texts = new ArrayList<>();
        overlay.findViewsWithText(texts, "Your settings", View.FIND_VIEWS_WITH_TEXT);
        overlay.findViewsWithText(texts, "Everything about your account", View.FIND_VIEWS_WITH_TEXT);
        // Both searches append to the same list, so a total of two means one view was found for
        // each text.
        assertEquals(2, texts.size());
        // a finger on the screen well below the target's circle
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t and the point (160, 400); the UP comes 50 ms later, so
        // together they form one complete tap.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 400, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 160, 400, 0));
        // A closed overlay is seen as one that no longer has a parent.
        assertNull(overlay.getParent());
    }
}
