package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.norrelio.Backend;
import com.norrelio.Posts;
import com.norrelio.R;
import com.norrelio.fragments.StoryFragment;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Job 10: the discover page (category tags, people to follow) and where its rows lead. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    @Test
    public void discoverShowsCategoryTagsAndPeopleToFollow() throws Exception {
        Backend.signUp("bea.discover@mail.com", "Bea");
        Posts.session(Backend.logIn("al.discover@mail.com", "Al"));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, StoryFragment.Companion.newInstance("discover", 1)).commitNow();
        ViewGroup tags = host.findViewById(R.id.tagsView);
        Backend.await(() -> tags.getChildCount() > 0);
        tags.getChildAt(0).performClick();
        Intent tag = shadowOf(host).getNextStartedActivity();
        assertEquals(DetailTagItemActivity.class.getName(), tag.getComponent().getClassName());

        RecyclerView rows = host.findViewById(R.id.recentStoryRecyclerView);
        Backend.await(() -> {
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return person(rows, "Bea Test") != null;
        });
        person(rows, "Bea Test").findViewById(R.id.header).performClick();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(NewOtherProfileStreamActivity.class.getName(), profile.getComponent().getClassName());
    }

    private static View person(RecyclerView rows, String name) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView t = rows.getChildAt(i).findViewById(R.id.tv_recommended_user_profile_name);
            if (t != null && t.getText().toString().equals(name)) return rows.getChildAt(i);
        }
        return null;
    }
}
