/*
 * Covers notifications in two forms. The in-app list is loaded from the back end and paged 20 at a
 * time. Pushes arrive through MyFcmListenerService, and home handles an intent from a recent-story
 * notification. The list tests create accounts that follow or react to the logged-in user, open
 * NotificationActivity and check rows and what a tap starts. The push test takes the messages
 * queued for the user's chat id, delivers each to the service and reads what each shown
 * notification's tap intent opens.
 */
package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.norrelio.Backend;
import com.norrelio.Posts;
import com.norrelio.R;
import com.norrelio.adapter.PeopleToFollowAdapter;
import com.norrelio.receiver.MyFcmListenerService;
import com.norrelio.stub.server.StubServer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Job 47: the in-app notifications list; a row opens what it refers to. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    @Test
    public void aReactionShowsInTheListAndOpensThePost() throws Exception {
        JsonObject al = Backend.logIn("al.note@mail.com", "Al");
        String postId = Posts.photo(al, "2", "sunset");
        JsonObject bea = Backend.signUp("bea.note@mail.com", "Bea");
        Posts.follow(bea, al);
        // Bea reacts to Al's post, which should give Al a notification naming her.
        Posts.call(bea, "user/quick_react/", "comment_id", postId, "emoji_type", "3");

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.mPeopleToFollowList);
        // The list loads from the network, so the test waits until the first row exists and names
        // Bea.
        Backend.await(() -> list.getChildCount() > 0
                && ((TextView) list.getChildAt(0).findViewById(R.id.followers_name)).getText().toString().contains("Bea"));
        list.getChildAt(0).findViewById(R.id.parent_layout).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SinglePostViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(postId, next.getStringExtra("post_id"));
    }

    /** Job 46: the back end pushes the follow and the comment it records to my topic; the notifications open the profile and the post. */
    @Test
    public void aFollowAndACommentArePushedAndOpenTheProfileAndThePost() throws Exception {
        JsonObject al = Backend.logIn("al.push@mail.com", "Al");
        // Registers a chat id for Al; pushes addressed to him are taken below by that id.
        Posts.call(al, "user/update_chat_id/", "chat_uid", "al-push-uid");
        String postId = Posts.photo(al, "2", "dusk");
        JsonObject bea = Backend.signUp("bea.push@mail.com", "Bea");
        Posts.follow(bea, al);
        Posts.call(bea, "v2/APIFiles/Services.php", "request", "insertCommentMedia", "post_id", postId, "description", "nice");

        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        for (String body : Backend.SERVER.takeMessages("al-push-uid")) {
            Bundle b = new Bundle();
            // Each queued message body becomes string pairs in a Bundle, the form from which
            // RemoteMessage is built.
            StubServer.fcmData(body).forEach(b::putString);
            service.onMessageReceived(new RemoteMessage(b));
            Thread.sleep(2); // each push arrives in its own millisecond of the wall clock, the app's notification id
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Map<String, Intent> opens = new HashMap<>();
        // Keys each notification's tap intent by the activity it opens; the follow and the comment
        // open different activities.
        for (Notification shown : shadowOf(nm).getAllNotifications()) {
            Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
            opens.put(tap.getComponent().getClassName(), tap);
        }
        assertEquals(bea.get("encrypted_account_id").getAsString(),
                opens.get(NewOtherProfileStreamActivity.class.getName()).getStringExtra("encryptedAccountId"));
        assertEquals(postId, opens.get(SinglePostViewActivity.class.getName()).getStringExtra("post_id"));
    }

    /** A second recent-story notification while home runs opens that notification's story, not the first one's. */
    @Test
    public void aSecondRecentStoryNotificationOpensItsOwnStory() throws Exception {
        Backend.logIn("di.story@mail.com", "Di");
        ActivityController<ClubBaseActivity> home = Robolectric.buildActivity(ClubBaseActivity.class, recentStory("p1", "a1")).setup();
        // The second notification reaches the running home screen through onNewIntent instead of a
        // new launch.
        home.newIntent(recentStory("p2", "a2"));
        Intent last = shadowOf(home.get()).getNextStartedActivity(); // the latest started
        assertEquals(ShowStoriesActivity.class.getName(), last.getComponent().getClassName());
        assertEquals("p2", last.getStringExtra("post_id"));
        assertEquals("a2", last.getStringExtra("encryptedAccountId"));
    }

    /** Launched from a recent-story notification, home opens the story once, also when its club view reports ready. */
    @Test
    public void aRecentStoryNotificationOpensTheStoryOnce() throws Exception {
        Backend.logIn("ed.story@mail.com", "Ed");
        ClubBaseActivity home = Robolectric.buildActivity(ClubBaseActivity.class, recentStory("p1", "a1")).setup().get();
        // Reporting the club view ready after launch must not open the story a second time.
        home.setClubViewReady();
        int stories = 0;
        // Drains every activity home started and counts only story screens.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            if (ShowStoriesActivity.class.getName().equals(next.getComponent().getClassName())) stories++;
        }
        assertEquals(1, stories);
    }

    /**
     * Builds the intent a recent-story notification hands to home: source "notification", the
     * recent-story flag, and the post and account to open.
     */
    private static Intent recentStory(String postId, String accountId) {
        return new Intent(RuntimeEnvironment.getApplication(), ClubBaseActivity.class).putExtra("coming_from", "notification")
                .putExtra("notification_for_recent_story", true).putExtra("post_id", postId).putExtra("encryptedAccountId", accountId);
    }

    /** 28 notifications, 20 a page: scrolled to its end, the list shows all 28, newest first, once each. */
    @Test
    public void scrollingToTheEndShowsEveryNotificationOnce() throws Exception {
        JsonObject cy = Backend.logIn("cy.page@mail.com", "Cy");
        List<String> newestFirst = new ArrayList<>();
        // Each follow is newer than the last, so its row text is put at the front, giving the
        // newest-first order the list should show.
        for (int i = 1; i <= 28; i++) {
            Posts.follow(Backend.signUp("fan" + i + ".page@mail.com", "Fan" + i), cy);
            newestFirst.add(0, "Fan" + i + " Test started following you");
        }

        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.mPeopleToFollowList);
        PeopleToFollowAdapter rows = (PeopleToFollowAdapter) list.getAdapter();
        Backend.await(() -> rows.getItemCount() == 20 + 4); // the first page and the four link rows
        // Scrolling to the last row asks for the next page, which brings the count to 28 plus the
        // four link rows.
        list.scrollToPosition(rows.getItemCount() - 1);
        Backend.await(() -> rows.getItemCount() == 28 + 4);
        list.scrollToPosition(rows.getItemCount() - 1); // the end again: no page past the last
        // Waits 1.5 s of wall time so any extra page request made by the second scroll would have
        // arrived and changed the count.
        long end = System.currentTimeMillis() + 1500;
        Backend.await(() -> System.currentTimeMillis() > end);
        assertEquals(28 + 4, rows.getItemCount());
        List<String> shown = new ArrayList<>();
        // Binds positions 0 to 27 straight through the adapter, because only the rows on screen
        // exist as child views. Matching the list therefore also requires the 28 notification rows
        // to come before the four link rows.
        for (int i = 0; i < 28; i++) {
            RecyclerView.ViewHolder row = rows.createViewHolder(list, 0);
            rows.bindViewHolder(row, i);
            shown.add(((TextView) row.itemView.findViewById(R.id.followers_name)).getText().toString());
        }
        assertEquals(newestFirst, shown);
    }
}
