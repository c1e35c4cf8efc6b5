/*
 * Tests the profile and follow screens against a live backend, using Robolectric to build each
 * activity and then polling its views until server data shows. Most tests sign up or log in users
 * through the Backend, Clubs and Posts helpers, set up follows or posts on the server, then open a
 * screen and read its views. Some tests call a presenter directly with an anonymous view callback
 * that records results into a list or field. The two private helpers read a user's followings from
 * the server and the first row's name from a list view.
 */
package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrelio.Backend;
import com.norrelio.Clubs;
import com.norrelio.Posts;
import com.norrelio.R;
import com.norrelio.fragments.ProfileClubsFragment;
import com.norrelio.model.getfollowers.NewFollowersDetails;
import com.norrelio.model.post.model.Post;
import com.norrelio.model.updatePhotoModel.UpdateClubNameAndPhoto;
import com.norrelio.presenter.FollowPresenter;
import com.norrelio.presenter.FollowersPresenter;
import com.norrelio.presenter.ViewMoreProfileClubsPresenter;
import com.norrelio.view.FollowView;
import com.norrelio.view.FollowersFollowingsView;
import com.norrelio.view.ViewMoreProfileStoryView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs: my own profile with its counts; the following list (mine), the followers list (another's, then mine with Follow); another's empty lists. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Set by the follow callback and polled afterwards; it is a field because the anonymous
     * callback class cannot assign a captured local.
     */
    private boolean followed;

    @Test
    public void ownProfileCountsAndFollowLists() throws Exception {
        // Lea signs up first so that her encrypted account id is known before Max logs in and
        // follows her.
        JsonObject lea = Backend.signUp("lea@mail.com", "Lea");
        String other = lea.get("encrypted_account_id").getAsString();
        Backend.logIn("max@mail.com", "Max");
        new FollowPresenter(RuntimeEnvironment.getApplication(), new FollowView() {
            @Override public void onFollowAPISuccess(JsonElement reply, int position) { followed = true; }
            @Override public void onFollowAPIFailure(String error, int position) { }
        }, other, 0).start();
        // The follow must have finished before the profile opens, or its following count would not
        // reach 1.
        Backend.await(() -> followed);

        NewProfileStreamActivity me = Robolectric.buildActivity(NewProfileStreamActivity.class).setup().get();
        TextView following = me.findViewById(R.id.tv_following_count);
        // The count arrives asynchronously, so the test polls its text rather than reading it
        // once.
        Backend.await(() -> "1".equals(following.getText().toString()));
        assertEquals("Max Test", ((TextView) me.findViewById(R.id.profile_title)).getText().toString());

        me.findViewById(R.id.layout_following_count).performClick();
        // The click only records the started intent; building FollowingActivity from that intent
        // keeps whatever extras the profile put on it.
        Intent mine = shadowOf(me).getNextStartedActivity();
        ListView myList = Robolectric.buildActivity(FollowingActivity.class, mine).setup().get().findViewById(R.id.listView);
        Backend.await(() -> "Lea Test".equals(name(myList)));

        // Another user's followers screen is opened directly with Lea's id, and should list Max as
        // her only follower.
        Intent theirs = new Intent(RuntimeEnvironment.getApplication(), OtherFollowersActivity.class)
                .putExtra("ProfileEncryptedAccountId", other);
        ListView theirList = Robolectric.buildActivity(OtherFollowersActivity.class, theirs).setup().get().findViewById(R.id.listView);
        Backend.await(() -> "Max Test".equals(name(theirList)));

        // in her own followers list, Max (who follows her, not followed back) has a Follow button that follows him
        Clubs.use(lea);
        ListView hers = Robolectric.buildActivity(FollowersActivity.class).setup().get().findViewById(R.id.listView);
        Backend.await(() -> "Max Test".equals(name(hers)));
        // Row 0 is Max, since he is Lea's only follower.
        View follow = hers.getChildAt(0).findViewById(R.id.btn_ptf_follow_layout);
        assertEquals(View.VISIBLE, follow.getVisibility());
        StoryTest.tap(follow);
        // The raw followings reply is searched as text, so finding "Max Test" in it shows that the
        // button's follow reached the server.
        Backend.await(() -> followings(lea).contains("Max Test"));
    }

    /** Job: my followers list; a page that failed to come (no network) comes with the next scroll. */
    @Test
    public void aFollowersPageThatFailedComesWithTheNextScroll() throws Exception {
        JsonObject me = Backend.signUp("fans@mail.com", "Flo");
        // With 21 followers the expected pages are 20 and then 1, as the final assertion records.
        for (int i = 0; i < 21; i++) Posts.follow(Backend.signUp("fan" + i + "@mail.com", "Fan"), me);
        Clubs.use(me);
        List<String> pages = new ArrayList<>();
        FollowersPresenter followers = new FollowersPresenter(RuntimeEnvironment.getApplication(), new FollowersFollowingsView() {
            @Override public void onAPISuccess(List<NewFollowersDetails> list, boolean isRefresh) { pages.add(String.valueOf(list.size())); }
            @Override public void onAPIFailure(String error) { pages.add("failed"); }
        });
        followers.start();
        // The first page must be recorded before the server property changes, or it could fail
        // too.
        Backend.await(() -> pages.size() == 1);
        // The current server property is saved so that the finally block restores it even when the
        // offline wait fails.
        String server = System.getProperty("norrelio.server");
        System.setProperty("norrelio.server", "http://127.0.0.1:1/"); // offline: nothing answers
        try {
            followers.loadMoreData(20, 10);
            Backend.await(() -> pages.size() == 2);
        } finally {
            System.setProperty("norrelio.server", server);
        }
        // The same call is repeated after going back online; getting the single remaining follower
        // shows the failed page was fetched again rather than skipped.
        followers.loadMoreData(20, 10);
        Backend.await(() -> pages.size() == 3);
        // Each entry is one callback, either a page size or "failed", in the order the callbacks
        // arrived.
        assertEquals("[20, failed, 1]", pages.toString());
    }

    @Test
    public void anotherUsersEmptyFollowListsShowTheirEmptyState() throws Exception {
        // Ann has just signed up, so she has neither followers nor followings when Bo views her
        // lists.
        String ann = Backend.signUp("ann@mail.com", "Ann").get("encrypted_account_id").getAsString();
        Backend.logIn("bo@mail.com", "Bo");
        for (Class<? extends Activity> screen : Arrays.asList(OtherFollowersActivity.class, OtherFollowingActivity.class)) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ProfileEncryptedAccountId", ann);
            // The same empty-state view id is checked on both screens, one after the other in the
            // loop.
            View empty = Robolectric.buildActivity(screen, intent).setup().get().findViewById(R.id.no_followers);
            Backend.await(() -> empty.getVisibility() == View.VISIBLE);
        }
    }

    /** Job: my own empty followers and following lists (the profile's and the chat's) show their empty state. */
    @Test
    public void myEmptyFollowListsShowTheirEmptyState() throws Exception {
        // A fresh account follows nobody and has no followers, so each of the three screens should
        // show its empty state.
        Clubs.logIn("lone.h5@mail.com", "Lone");
        for (Class<? extends Activity> screen : Arrays.asList(FollowersActivity.class, FollowingActivity.class, ChatFollowingActivity.class)) {
            View empty = Robolectric.buildActivity(screen).setup().get().findViewById(R.id.no_followers);
            Backend.await(() -> empty.getVisibility() == View.VISIBLE);
        }
    }

    /** Job: my profile's posts; a club change made from my profile reloads them, and each post shows once. */
    @Test
    public void aClubChangeFromMyProfileReloadsItsPostsOnce() throws Exception {
        JsonObject me = Clubs.logIn("reload.h5@mail.com", "Rae");
        String club = Clubs.create("Reload Rowers", 4).getClub().getClubId();
        Posts.photo(me, club, "first light");
        NewProfileStreamActivity profile = Robolectric.buildActivity(NewProfileStreamActivity.class).setup().get();
        // A one-element array lets the polling lambda keep the grid it finds, since a lambda
        // cannot assign a captured local.
        RecyclerView[] grid = new RecyclerView[1];
        Backend.await(() -> {
            // The fragments are searched again on every poll because the "post" fragment and its
            // view may appear only after the first checks.
            for (Fragment f : profile.getSupportFragmentManager().getFragments()) {
                if (f instanceof ProfileClubsFragment && "post".equals(f.getArguments().getString("club")) && f.getView() != null) grid[0] = f.getView().findViewById(R.id.waterFallPostItemRecyclerView);
            }
            return grid[0] != null && grid[0].getAdapter().getItemCount() == 1;
        });
        // This second post is only on the server; the grid shows it only once the event below
        // makes the profile reload.
        Posts.photo(me, club, "second light");
        // The change is posted on the default EventBus with "profile" as its last argument,
        // standing for a change made from the profile.
        EventBus.getDefault().post(new UpdateClubNameAndPhoto(null, "Reload Rowers", club, false, false, "profile"));
        Backend.await(() -> grid[0].getAdapter().getItemCount() > 1);
        // Waiting for more than one item and then asserting exactly two makes a duplicated post,
        // for example a count of 3, fail the test.
        assertEquals(2, grid[0].getAdapter().getItemCount());
    }

    /** Job: a club on my profile, "view more": my posts in it are listed. */
    @Test
    public void viewMoreOfAProfileClubListsMyPostsInIt() throws Exception {
        JsonObject me = Clubs.logIn("vm@mail.com", "Vi");
        String club = Clubs.create("Views", 1).getClub().getClubId();
        Posts.photo(me, club, "mine");
        List<String> shown = new ArrayList<>();
        // Posts loaded from the local database are ignored, so only the server reply is recorded.
        new ViewMoreProfileClubsPresenter(RuntimeEnvironment.getApplication(), new ViewMoreProfileStoryView() {
            @Override public void onViewMoreProfileStoryAPISuccess(List<Post> posts, String clubId) { shown.add(posts.size() + " in " + clubId); }
            @Override public void onViewMoreProfileStoryAPIFailure(String error) { shown.add("failed"); }
            @Override public void onViewMoreProfileStoryLoadedFromDB(List<Post> posts, String clubId) { }
        }).start(club);
        Backend.await(() -> !shown.isEmpty());
        // With one post in the club, the expected entry is "1 in " followed by the club id.
        assertEquals("1 in " + club, shown.get(0));
    }

    private static String followings(JsonObject user) {
        // Any failure of the call becomes an AssertionError, so a failing request fails the test.
        try {
            return Posts.call(user, "user/get_followings/", "to_account_id", user.get("encrypted_account_id").getAsString()).toString();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String name(ListView list) {
        // A ListView creates its child rows only during layout, so the list is measured and laid
        // out before row 0 is read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        // Returns null while the list has no rows, so the callers keep polling.
        TextView name = list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.tv_user_profile_name);
        return name == null ? null : name.getText().toString();
    }
}
