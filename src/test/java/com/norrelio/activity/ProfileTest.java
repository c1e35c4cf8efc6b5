package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import com.google.gson.JsonElement;
import com.norrelio.Backend;
import com.norrelio.R;
import com.norrelio.presenter.FollowPresenter;
import com.norrelio.view.FollowView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs: my own profile with its counts; the following list (mine) and the followers list (another's). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private boolean followed;

    @Test
    public void ownProfileCountsAndFollowLists() throws Exception {
        String other = Backend.signUp("lea@mail.com", "Lea").get("encrypted_account_id").getAsString();
        Backend.logIn("max@mail.com", "Max");
        new FollowPresenter(RuntimeEnvironment.getApplication(), new FollowView() {
            @Override public void onFollowAPISuccess(JsonElement reply, int position) { followed = true; }
            @Override public void onFollowAPIFailure(String error, int position) { }
        }, other, 0).start();
        Backend.await(() -> followed);

        NewProfileStreamActivity me = Robolectric.buildActivity(NewProfileStreamActivity.class).setup().get();
        TextView following = me.findViewById(R.id.tv_following_count);
        Backend.await(() -> "1".equals(following.getText().toString()));
        assertEquals("Max Test", ((TextView) me.findViewById(R.id.profile_title)).getText().toString());

        me.findViewById(R.id.layout_following_count).performClick();
        Intent mine = shadowOf(me).getNextStartedActivity();
        ListView myList = Robolectric.buildActivity(FollowingActivity.class, mine).setup().get().findViewById(R.id.listView);
        Backend.await(() -> "Lea Test".equals(name(myList)));

        Intent theirs = new Intent(RuntimeEnvironment.getApplication(), OtherFollowersActivity.class)
                .putExtra("ProfileEncryptedAccountId", other);
        ListView theirList = Robolectric.buildActivity(OtherFollowersActivity.class, theirs).setup().get().findViewById(R.id.listView);
        Backend.await(() -> "Max Test".equals(name(theirList)));
    }

    private static String name(ListView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        TextView name = list.getChildCount() == 0 ? null : list.getChildAt(0).findViewById(R.id.tv_user_profile_name);
        return name == null ? null : name.getText().toString();
    }
}
