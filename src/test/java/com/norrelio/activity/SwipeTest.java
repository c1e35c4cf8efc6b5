/*
 * Checks swipe-to-close on the settings and posting screens by passing the view that takes the
 * gesture to Finger.swipe. The activity must be finishing as soon as the call returns, since the
 * assertion follows with no wait.
 */
package com.norrelio.activity;

import static org.junit.Assert.assertTrue;

import com.norrelio.Backend;
import com.norrelio.Finger;
import com.norrelio.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Swipe to close: a screen's content drawn away by a finger closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class SwipeTest {
    @Test
    public void swipingTheSettingsScreenAwayClosesIt() throws Exception {
        Backend.logIn("swipe.settings@mail.com", "Sia");
        ProfileSettingsActivity settings = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        // Settings is swiped on android.R.id.content, while the posting screen uses its
        // swipeBackLayout.
        Finger.swipe(settings.findViewById(android.R.id.content), "right");
        assertTrue(settings.isFinishing());
    }

    @Test
    public void swipingThePostingScreenAwayClosesIt() throws Exception {
        Backend.logIn("swipe.posting@mail.com", "Pia");
        // The posting screen is built from the intent PostTest.postingIntent makes, with the
        // caption "swiped away".
        PostingActivityCopy posting = Robolectric.buildActivity(PostingActivityCopy.class, PostTest.postingIntent("swiped away")).setup().get();
        Finger.swipe(posting.findViewById(R.id.swipeBackLayout), "right");
        assertTrue(posting.isFinishing());
    }
}
