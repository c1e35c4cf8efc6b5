/*
 * Covers onboarding on the follow suggestions screen: following everyone, or one person, and then
 * leaving for home. In each test one account signs up first, so it appears among the suggestions
 * for a second account that then logs in. The test waits for the list, taps a follow button and
 * waits for isFollowSuccessful. It then taps forward or skip, lets delayed work on the main looper
 * run and checks that the next activity started on the application is ClubBaseActivity.
 */
package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import com.norrelio.Backend;
import com.norrelio.Finger;
import com.norrelio.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job: onboarding after the first login: follow all the suggested people, or one, then go on to home. */
@RunWith(RobolectricTestRunner.class)
public class FollowSuggestionsTest {
    @Test
    public void followAllSuggestionsThenHome() throws Exception {
        Backend.signUp("ria@mail.com", "Ria");
        Backend.logIn("sal@mail.com", "Sal");
        FollowSuggestionsActivity screen = Robolectric.buildActivity(FollowSuggestionsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.follow_suggestions_list);
        Backend.await(() -> list.getAdapter().getCount() > 1); // the header and Ria

        Finger.tap(screen.findViewById(R.id.btn_club_follow_all));
        // Runs 200 ms of posted main-looper work so the follow-all tap's queued steps run before
        // the wait.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Backend.await(() -> screen.isFollowSuccessful());
        // The forward button responds to a touch sequence, so LoginTest.tap sends a down and an up
        // rather than a click.
        LoginTest.tap(screen.findViewById(R.id.follow_suggestions_forward_btn));
        // The move to home is scheduled for later, so 2.5 s of main-looper time is run before
        // reading the started activity.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(ClubBaseActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void followOneSuggestionThenSkipHome() throws Exception {
        Backend.signUp("tia@mail.com", "Tia");
        Backend.logIn("uma@mail.com", "Uma");
        FollowSuggestionsActivity screen = Robolectric.buildActivity(FollowSuggestionsActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.follow_suggestions_list);
        // Rows must be laid out as child views, not merely counted by the adapter, because the
        // test taps a button inside one.
        Backend.await(() -> list.getChildCount() > 1); // the header and a person's row, laid out

        // Child 0 is the header, so child 1 is the first suggested person.
        Finger.tap(list.getChildAt(1).findViewById(R.id.follow_suggestion_follow_btn));
        Backend.await(() -> screen.isFollowSuccessful());
        Finger.tap(screen.findViewById(R.id.skip));
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals(ClubBaseActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
