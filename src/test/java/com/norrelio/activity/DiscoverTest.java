/*
 * Exercises the discover area under Robolectric with data created on the back end through Backend
 * and Posts: sign-ups, follows, clubs, moments and photo posts. StoryFragment in "discover" mode
 * is hosted in a bare AppCompatActivity. Other screens are built from intents, either made by the
 * test or captured with getNextStartedActivity after a tap. Most checks poll with Backend.await
 * until the expected text appears in laid-out rows, found with hasText and person. One test only
 * parses an EngagingClubData from JSON, and following asks the server which clubs a user follows.
 */
package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norrelio.Backend;
import com.norrelio.Posts;
import com.norrelio.R;
import com.norrelio.fragments.StoryFragment;
import com.norrelio.manager.SharedPreferenceManager;
import com.norrelio.model.engagingClubModel.EngagingClubData;
import com.squareup.picasso.PicassoProvider;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 10-12: the discover page (category tags, people to follow, clubs near me), a tag's page, search for people and clubs. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    @Test
    public void discoverShowsCategoryTagsAndPeopleToFollow() throws Exception {
        // Bea is followed by someone Al follows, so she leads Al's suggestions however many people the server holds
        JsonObject bea = Backend.signUp("bea.discover@mail.com", "Bea");
        JsonObject cy = Backend.signUp("cy.discover@mail.com", "Cy");
        Posts.follow(cy, bea);
        Posts.follow(Backend.logIn("al.discover@mail.com", "Al"), cy);
        // A plain AppCompatActivity hosts the fragment; commitNow attaches it synchronously, so
        // its views can be looked up on the next line.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, StoryFragment.Companion.newInstance("discover", 1)).commitNow();
        ViewGroup tags = host.findViewById(R.id.tagsView);
        // The tags come from the server, so the test waits until at least one is shown.
        Backend.await(() -> tags.getChildCount() > 0);
        // the search box in focus shows the tags, wrapped into rows; a tapped tag opens its page
        host.findViewById(R.id.searchEditText).requestFocus();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        TextView second = (TextView) tags.getChildAt(1);
        // The last tag having a top above zero means it sits below the first row, so the tags have
        // wrapped.
        assertTrue(second.isShown() && second.getWidth() > 0 && tags.getChildAt(tags.getChildCount() - 1).getTop() > 0);
        StoryTest.tap(second);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Robolectric records the intent of the activity that the tap tried to start instead of
        // launching it.
        Intent tag = shadowOf(host).getNextStartedActivity();
        assertEquals(DetailTagItemActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals(second.getText().toString(), tag.getStringExtra("tag_name"));

        RecyclerView rows = host.findViewById(R.id.recentStoryRecyclerView);
        // Each poll scrolls to the last item so the RecyclerView binds rows further down; person
        // looks only at rows that are currently attached.
        Backend.await(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return person(rows, "Bea Test") != null;
        });
        // Tapping the header of Bea's suggestion row should open her profile.
        person(rows, "Bea Test").findViewById(R.id.header).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(NewOtherProfileStreamActivity.class.getName(), profile.getComponent().getClassName());
    }

    @Test
    public void aTagShowsItsTopClubsPostsAndPeopleAndAClubCanBeFollowed() throws Exception {
        JsonObject bea = Backend.signUp("bea.tag@mail.com", "Bea");
        // The club uses category_id "1", the same id the tag page is opened with below; its id is
        // read from data[0].club.club_id.
        String clubId = Posts.call(bea, "club/create_club/", "club_name", "Watercolour Circle", "club_type", "4", "category_id", "1")
                .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("club").get("club_id").getAsString();
        // Twenty-two posts are more than the first page of 20 that the grid loads.
        for (int i = 0; i < 22; i++) Posts.photo(bea, clubId, "washes " + i);
        JsonObject al = Backend.logIn("al.tag@mail.com", "Al");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DetailTagItemActivity.class)
                .putExtra("tag_id", "1").putExtra("tag_name", "Art");
        DetailTagItemActivity tag = Robolectric.buildActivity(DetailTagItemActivity.class, open).setup().get();
        RecyclerView clubs = tag.findViewById(R.id.tagItemClubsRecyclerView);
        RecyclerView people = tag.findViewById(R.id.similarPeopleLikeRecyclerView);
        RecyclerView posts = tag.findViewById(R.id.waterFallTagItemRecyclerView);
        Backend.await(() -> hasText(clubs, "Watercolour Circle"));
        Backend.await(() -> posts.getVisibility() == View.VISIBLE);
        Backend.await(() -> hasText(people, "Bea Test"));
        // Taps subscribe in the first club row; the following check passes only if that row is the
        // Watercolour Circle.
        StoryTest.tap(clubs.getChildAt(0).findViewById(R.id.subscribe));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        // Waits until the server lists the club among those Al follows.
        Backend.await(() -> following(al, clubId));

        // "View all" posts: the grid goes on past the first page of 20
        tag.findViewById(R.id.view_all_post).performClick();
        // The "View all" screen is built from the intent the click tried to start.
        RecentPostActivity all = Robolectric.buildActivity(RecentPostActivity.class, shadowOf(tag).getNextStartedActivity()).setup().get();
        RecyclerView grid = all.findViewById(R.id.channelsView);
        // Scrolling to the end on each poll lets the grid request its next page; a count above 21
        // means all 22 posts, past the first 20, are listed.
        Backend.await(() -> {
            grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            return grid.getAdapter().getItemCount() > 21;
        });
    }

    /** An engaging club's entry reads its moment's place, fractional coordinates as the server sends them. */
    @Test
    public void engagingClubEntryReadsItsMomentPlace() {
        // The JSON carries the coordinates as fractions; a delta of 0 below demands that they are
        // read exactly.
        EngagingClubData club = new Gson().fromJson("{\"ID\":7,\"moment_lat\":-33.86,\"moment_lng\":151.21}", EngagingClubData.class);
        assertEquals(-33.86, club.getMomentLat(), 0);
        assertEquals(151.21, club.getMomentLng(), 0);
    }

    /** Public clubs near me show under "Public clubs"; a tapped one opens its own stream. */
    @Test
    public void publicClubsNearMeShowAndOpenTheirStream() throws Exception {
        JsonObject bea = Backend.signUp("bea.near@mail.com", "Bea");
        for (String name : new String[]{"Quay Rowers", "Quay Painters"}) {
            String id = Posts.call(bea, "club/create_club/", "club_name", name, "club_type", "4", "description", name)
                    .getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().getAsJsonObject("club").get("club_id").getAsString();
            // Gives each club a moment at -33.86, 151.21.
            Posts.call(bea, "stream/update_moment", "club_id", id, "lat", "-33.86", "lng", "151.21");
            Posts.photo(bea, id, name + " today");
        }
        Backend.logIn("al.near@mail.com", "Al");
        // Al's saved location differs by 0.01 in latitude and in longitude, roughly 1.1 km and 0.9
        // km there, so he is about 1.4 km from both clubs.
        SharedPreferenceManager.getInstance().setLatitude(-33.87);
        SharedPreferenceManager.getInstance().setLongitude(151.20);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, StoryFragment.Companion.newInstance("discover", 1)).commitNow();
        RecyclerView rows = host.findViewById(R.id.recentStoryRecyclerView);
        Backend.await(() -> hasText(rows, "Quay Rowers") && hasText(rows, "Quay Painters"));
        View painters = null;
        // Keeps the attached row that holds "Quay Painters"; if no such row is attached, painters
        // stays null and the tap below throws.
        for (int i = 0; i < rows.getChildCount(); i++) if (hasText(rows.getChildAt(i), "Quay Painters")) painters = rows.getChildAt(i);
        StoryTest.tap(painters.findViewById(R.id.featured_frame));
        Intent open = shadowOf(host).getNextStartedActivity();
        // Opens the club's stream from the intent the tap tried to start.
        ClubStreamActivity stream = Robolectric.buildActivity(ClubStreamActivity.class, open).setup().get();
        Backend.await(() -> {
            RecyclerView posts = stream.findViewById(R.id.photosRecyclerView);
            return posts != null && posts.getAdapter() != null && posts.getAdapter().getItemCount() > 0;
        });
        // The stream shows the name of the club that was tapped.
        assertEquals("Quay Painters", ((TextView) stream.findViewById(R.id.photos_club_name)).getText().toString());
    }

    @Test
    public void searchFindsPeopleAndClubs() throws Exception {
        // the manifest's provider that hands Picasso the context (Android creates it at start, Robolectric does not)
        Robolectric.setupContentProvider(PicassoProvider.class, "com.norrelio.com.squareup.picasso");
        // Both the person's name and the club's name begin with "Beatrix", while the search text
        // is lower case, so a match means case is ignored.
        JsonObject bea = Backend.signUp("bea.search@mail.com", "Beatrix");
        Posts.call(bea, "club/create_club/", "club_name", "Beatrix Bakers", "club_type", "4", "category_id", "2");
        Backend.logIn("al.search@mail.com", "Al");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), NewPeopleBySearchActivity.class).putExtra("search_text", "beatrix");
        NewPeopleBySearchActivity search = Robolectric.buildActivity(NewPeopleBySearchActivity.class, open).setup().get();
        // Both lists can still be null before the screen has inflated them, so each poll checks
        // for null first.
        Backend.await(() -> {
            RecyclerView clubs = search.findViewById(R.id.search_by_club_recyclerview);
            RecyclerView people = search.findViewById(R.id.search_by_people_recyclerview);
            return clubs != null && people != null && hasText(clubs, "Beatrix Bakers") && hasText(people, "Beatrix Test");
        });
    }

    /**
     * Looks for the exact pair "club_id":"<id>" in the JSON text of the user's clubs; exceptions
     * become AssertionError so the method can be used inside await.
     */
    private static boolean following(JsonObject user, String clubId) {
        try {
            return Posts.call(user, "club/get_all_clubs_by_timestamp/").toString().contains("\"club_id\":\"" + clubId + "\"");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search for a TextView whose text contains the given string; it is a substring
     * match, so "Bea Test" would also be found in "Bea Tester".
     */
    static boolean hasText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (hasText(((ViewGroup) root).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Looks for an exact name match in the profile name field of each attached row, and returns
     * null when that row is not currently bound.
     */
    private static View person(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView t = rows.getChildAt(i).findViewById(R.id.tv_recommended_user_profile_name);
            if (t != null && t.getText().toString().equals(name)) return rows.getChildAt(i);
        }
        return null;
    }
}
