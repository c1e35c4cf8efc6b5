package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.norrelio.Backend;
import com.norrelio.Posts;
import com.norrelio.R;
import com.norrelio.manager.SharedPreferenceManager;
import com.norrelio.model.recent.story.Story;
import com.norrelio.presenter.RecentStoryPresenter;
import com.norrelio.view.RecentStoryView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 28: react to a post and see who reacted. */
@RunWith(RobolectricTestRunner.class)
public class ReactionTest {
    private final List<Story> stories = new ArrayList<>();

    @Test
    public void aReactionOnAStoryPostShowsInWhoReacted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JsonObject bea = Backend.signUp("bea.react@mail.com", "Bea");
        String postId = Posts.photo(bea, "2", "lake");
        JsonObject al = Backend.logIn("al.react@mail.com", "Al");
        Posts.follow(al, bea);
        new RecentStoryPresenter(app, new RecentStoryView() {
            @Override public void onRecentStoryResponse(List<Story> list, boolean fromDb) { stories.addAll(list); }
            @Override public void onRecentStoryFailure(String error) {}
        }).start();
        Backend.await(() -> !stories.isEmpty());
        SharedPreferenceManager.getInstance().saveStoryList(stories);
        ShowStoriesActivity story = Robolectric.buildActivity(ShowStoriesActivity.class,
                ShowStoriesActivity.Companion.getInstance(app, 0, false, true, null, null)).setup().get();
        RecyclerView reactions = story.findViewById(R.id.reactions);
        Backend.await(() -> reactions.getChildCount() > 2);
        reactions.getChildAt(2).findViewById(R.id.reactionItem).performClick();
        TextView count = story.findViewById(R.id.likeCount);
        Backend.await(() -> count.getText().toString().startsWith("1 "));

        count.performClick();
        Intent who = shadowOf(story).getNextStartedActivity();
        assertEquals(postId, who.getStringExtra("post_id"));
        LikeAllActivity list = Robolectric.buildActivity(LikeAllActivity.class, who).setup().get();
        RecyclerView rows = list.findViewById(R.id.like_all_list);
        Backend.await(() -> rows.getChildCount() > 0);
        assertEquals("Al Test", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_user_profile_name)).getText().toString());
        assertEquals(3, Posts.call(bea, "user/get_quick_reactors_list_new/", "comment_id", postId).getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject().get("emoji_type").getAsInt());
    }

    @Test
    public void aPostNobodyReactedToSaysSo() throws Exception {
        JsonObject al = Backend.logIn("al.noreact@mail.com", "Al");
        String postId = Posts.photo(al, "2", "quiet");
        Intent who = new Intent(RuntimeEnvironment.getApplication(), LikeAllActivity.class).putExtra("post_id", postId);
        LikeAllActivity list = Robolectric.buildActivity(LikeAllActivity.class, who).setup().get();
        Backend.await(() -> list.findViewById(R.id.like_all_no_reactions).getVisibility() == android.view.View.VISIBLE);
    }
}
