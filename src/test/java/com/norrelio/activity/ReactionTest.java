/*
 * Tests reacting to posts and viewing who reacted, by driving story, club and single-post screens
 * under Robolectric against a live backend. Each test has one user post a photo and another user
 * open it and tap reactions. The private emojiOf helper asks the server for the post's reactors as
 * the poster, which lets a test wait until the server holds exactly one reaction of a given type.
 * Views are polled until asynchronous results arrive.
 */
package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norrelio.Backend;
import com.norrelio.Clubs;
import com.norrelio.Posts;
import com.norrelio.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 28: react to a post and see who reacted. */
@RunWith(RobolectricTestRunner.class)
public class ReactionTest {
    @Test
    public void aReactionOnAStoryPostShowsInWhoReacted() throws Exception {
        JsonObject bea = Backend.signUp("bea.react@mail.com", "Bea");
        String postId = Posts.photo(bea, "2", "lake");
        ShowStoriesActivity story = StoryTest.openStoryOf(Backend.logIn("al.react@mail.com", "Al"), bea);
        RecyclerView reactions = story.findViewById(R.id.reactions);
        // More than two items must exist before the item at index 2 can be tapped.
        Backend.await(() -> reactions.getChildCount() > 2);
        reactions.getChildAt(2).findViewById(R.id.reactionItem).performClick();
        TextView count = story.findViewById(R.id.likeCount);
        // The count text starts with the number of reactions, so "1 " means Al's single reaction
        // was counted.
        Backend.await(() -> count.getText().toString().startsWith("1 "));

        count.performClick();
        Intent who = shadowOf(story).getNextStartedActivity();
        // The reactors screen is opened for this post, identified by the "post_id" extra.
        assertEquals(postId, who.getStringExtra("post_id"));
        LikeAllActivity list = Robolectric.buildActivity(LikeAllActivity.class, who).setup().get();
        RecyclerView rows = list.findViewById(R.id.like_all_list);
        Backend.await(() -> rows.getChildCount() > 0);
        assertEquals("Al Test", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_user_profile_name)).getText().toString());
        // As the poster, the server reports emoji type 3 for the reaction item at index 2.
        assertEquals(3, Posts.call(bea, "user/get_quick_reactors_list_new/", "comment_id", postId).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject().get("emoji_type").getAsInt());
    }

    @Test
    public void changingMyReactionReplacesItOnTheServer() throws Exception {
        JsonObject cy = Backend.signUp("cy@react.net", "Cy");
        String postId = Posts.photo(cy, "2", "hill");
        ShowStoriesActivity story = StoryTest.openStoryOf(Backend.logIn("di@react.net", "Al"), cy);
        RecyclerView reactions = story.findViewById(R.id.reactions);
        // Index 4 is tapped later, so at least five items must exist.
        Backend.await(() -> reactions.getChildCount() > 4);
        reactions.getChildAt(2).findViewById(R.id.reactionItem).performClick();
        Backend.await(() -> emojiOf(cy, postId) == 3);
        reactions.getChildAt(4).findViewById(R.id.reactionItem).performClick();
        // emojiOf returns a type only when the post holds exactly one reaction, so reading 5 here
        // shows the second tap replaced the first rather than adding to it.
        Backend.await(() -> emojiOf(cy, postId) == 5);
        TextView count = story.findViewById(R.id.likeCount);
        // The count stays at one reaction after the change.
        assertTrue(count.getText().toString().startsWith("1 "));
    }

    /** A like on a club mate's post opened from the club's grid is stored as a like; a second tap takes it back. */
    @Test
    public void aLikeOnAPostOpenedFromTheClubsGridIsStoredAndTakenBack() throws Exception {
        JsonObject eve = Backend.signUp("eve@react.net", "Eve");
        // Fin creates the club and adds Eve, so Eve's post is a club mate's post when Fin opens
        // it.
        Clubs.logIn("fin@react.net", "Fin");
        String clubId = Clubs.create("Ramblers", 1).getClub().getClubId();
        ClubTest.addMembers(clubId, eve);
        String postId = Posts.photo(eve, clubId, "moor");
        // Fin's clubs are loaded before the club stream opens.
        Clubs.loadMyClubs();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ClubStreamActivity.class)
                .putExtra("subclubid", clubId).putExtra("coming_from", "clubs").putExtra("position", 0);
        ClubStreamActivity club = Robolectric.buildActivity(ClubStreamActivity.class, open).setup().get();
        // The list is looked up again on every poll, since it or its adapter may not exist yet.
        Backend.await(() -> {
            RecyclerView list = club.findViewById(R.id.photosRecyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        RecyclerView posts = club.findViewById(R.id.photosRecyclerView);
        club.findViewById(R.id.options_tray).performClick();
        View root = club.getWindow().getDecorView();
        // The decor view is measured and laid out on each poll, because a RecyclerView creates its
        // child views only during layout.
        Backend.await(() -> { root.measure(1080, 1920); root.layout(0, 0, 1080, 1920); return posts.getChildCount() > 0; });
        posts.getChildAt(0).findViewById(R.id.photo_list_card_layout).performClick();
        // The single-post screen is built from the intent the grid tap started, so it receives
        // whatever extras the grid put on it.
        ActivityController<SinglePostViewActivity> single = Robolectric.buildActivity(SinglePostViewActivity.class,
                shadowOf(club).getNextStartedActivity()).setup();
        single.get().findViewById(R.id.likeLayout).performClick();
        // The first tap is stored on the server as a reaction of type 1.
        Backend.await(() -> emojiOf(eve, postId) == 1);
        single.get().findViewById(R.id.likeLayout).performClick();
        // After the second tap emojiOf returns -1, meaning the post no longer holds exactly one
        // reaction.
        Backend.await(() -> emojiOf(eve, postId) == -1);
        // The single-post activity is destroyed once the test ends.
        single.destroy();
    }

    /** The one reaction the post holds, as its emoji type (-1 when it holds none or several). */
    private static int emojiOf(JsonObject poster, String postId) {
        try {
            // The reactors list is requested as the poster, and its "data" array holds one entry
            // for each reaction.
            JsonArray data = Posts.call(poster, "user/get_quick_reactors_list_new/", "comment_id", postId)
                    .getAsJsonObject().getAsJsonArray("data");
            return data.size() == 1 ? data.get(0).getAsJsonObject().get("emoji_type").getAsInt() : -1;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aPostNobodyReactedToSaysSo() throws Exception {
        // No other user reacts to this post, so its reactors list stays empty.
        JsonObject al = Backend.logIn("al.noreact@mail.com", "Al");
        String postId = Posts.photo(al, "2", "quiet");
        Intent who = new Intent(RuntimeEnvironment.getApplication(), LikeAllActivity.class).putExtra("post_id", postId);
        LikeAllActivity list = Robolectric.buildActivity(LikeAllActivity.class, who).setup().get();
        // Passes once the reactors screen shows its no-reactions view for the unreacted post.
        Backend.await(() -> list.findViewById(R.id.like_all_no_reactions).getVisibility() == android.view.View.VISIBLE);
    }
}
