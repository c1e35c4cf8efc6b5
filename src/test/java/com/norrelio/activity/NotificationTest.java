package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.norrelio.Backend;
import com.norrelio.Posts;
import com.norrelio.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 47: the in-app notifications list; a row opens what it refers to. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    @Test
    public void aReactionShowsInTheListAndOpensThePost() throws Exception {
        JsonObject al = Backend.logIn("al.note@mail.com", "Al");
        String postId = Posts.photo(al, "2", "sunset");
        JsonObject bea = Backend.signUp("bea.note@mail.com", "Bea");
        Posts.follow(bea, al);
        Posts.call(bea, "user/quick_react/", "comment_id", postId, "emoji_type", "3");

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.mPeopleToFollowList);
        Backend.await(() -> list.getChildCount() > 0
                && ((TextView) list.getChildAt(0).findViewById(R.id.followers_name)).getText().toString().contains("Bea"));
        list.getChildAt(0).findViewById(R.id.parent_layout).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SinglePostViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(postId, next.getStringExtra("post_id"));
    }
}
