/*
 * Covers the story viewer and the presenters behind the home stories row, against the test
 * backend. The first test plays a three-post story in ShowStoriesActivity. ShadowMediaPlayer
 * supplies the clip's length, and advancing the main looper runs the timers that fill each bar.
 * The other tests call RecentStoryPresenter and RecentPeopleFullStoryPresenter directly and check
 * what they keep in the local database and load back from it. openStoryOf mirrors the home row:
 * follow the poster, fetch stories through the presenter, save them to preferences, then open the
 * viewer at index 0.
 */
package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norrelio.APIEndPointInterface.ApiService;
import com.norrelio.Backend;
import com.norrelio.Posts;
import com.norrelio.R;
import com.norrelio.manager.NorrelioAppDatabaseManager;
import com.norrelio.manager.Retrofit2Manager;
import com.norrelio.manager.SharedPreferenceManager;
import com.norrelio.model.post.model.Post;
import com.norrelio.model.recent.story.RecentStoryModel;
import com.norrelio.model.recent.story.Story;
import com.norrelio.presenter.RecentPeopleFullStoryPresenter;
import com.norrelio.presenter.RecentStoryPresenter;
import com.norrelio.view.RecentPeopleFullStoryView;
import com.norrelio.view.RecentStoryView;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import retrofit2.Response;

/** Job 22: view the stories of the people I follow, stepping through their posts (a video, photos), which are then marked seen. */
@RunWith(RobolectricTestRunner.class)
public class StoryTest {
    @Test
    public void viewingAStoryStepsThroughItsPostsAndMarksThemSeen() throws Exception {
        // Every media source reports 2500 ms and no preparation delay, so the clip has a length to
        // play through without a decoder.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2500, 0));
        JsonObject bea = Backend.signUp("bea.story@mail.com", "Bea");
        // The order of posts matters: the video first, then two photos, giving three bars with the
        // clip on the first.
        VideoTest.postVideo(bea, "2");
        Posts.photo(bea, "2", "second");
        Posts.photo(bea, "2", "third");
        JsonObject al = Backend.logIn("al.story@mail.com", "Al");
        ShowStoriesActivity screen = openStoryOf(al, bea);
        // Waiting for the owner's name on screen shows the story has loaded.
        Backend.await(() -> "Bea Test".equals(text(screen, R.id.personName)));
        // one bar a post; the first, a 2.5 s clip, fills its bar while it plays, a photo's fills over 10 s; then
        // the story steps on by itself
        ViewGroup bars = screen.findViewById(R.id.story_indicator);
        assertEquals(3, bars.getChildCount());
        Backend.await(() -> ((ProgressBar) bars.getChildAt(0)).getProgress() > 0);
        // Ten seconds of looper time runs past the clip's 2.5 s, so the story moves to the second
        // post and its bar starts.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Backend.await(() -> ((ProgressBar) bars.getChildAt(1)).getProgress() > 0);
        // a finger held on the story hides its details until it lifts; a short hold then steps on
        View right = screen.findViewById(R.id.right_listener);
        long t = SystemClock.uptimeMillis();
        right.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Backend.await(() -> screen.findViewById(R.id.personName).getVisibility() != View.VISIBLE);
        // Lifted 300 ms after the down. The screen must stay open because the story has not
        // reached its last post.
        right.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.personName).getVisibility());
        assertTrue(!screen.isFinishing());
        // a finger taken over by a swipe (a cancel, not a lift) leaves the story playing with its details shown
        t = SystemClock.uptimeMillis();
        right.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The wait measures half a second of wall-clock time, not looper time, before the details
        // are checked as still shown.
        right.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        long later = System.currentTimeMillis() + 500;
        Backend.await(() -> System.currentTimeMillis() > later);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.personName).getVisibility());
        // the last post's bar filling closes the screen
        Backend.await(() -> ((ProgressBar) bars.getChildAt(2)).getProgress() > 0);
        // Ten more seconds of looper time fill the last photo's bar, which finishes the activity.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        // The seen marks are read back from the backend through unseen, and all three must count
        // as seen.
        Backend.await(() -> unseen(al) == 0);
    }

    /** Home's stories row keeps the posts of each person I follow, so a story opens from them with the network off. */
    @Test
    public void aFollowedPersonsStoryOpensFromTheKeptPostsOffline() throws Exception {
        JsonObject bea = Backend.signUp("bea.kept@mail.com", "Bea");
        Posts.photo(bea, "2", "kept");
        JsonObject al = Backend.logIn("al.kept@mail.com", "Al");
        Application app = RuntimeEnvironment.getApplication();
        // The follow comes before the presenter starts, so Bea's posts are part of what it fetches
        // and keeps.
        Posts.follow(al, bea);
        new RecentStoryPresenter(app, new RecentStoryView() {
            @Override public void onRecentStoryResponse(List<Story> list, boolean fromDb) {}
            @Override public void onRecentStoryFailure(String error) {}
        }).start();
        // The DAO query runs on a separate executor thread, and get() brings the list back. The
        // wait ends once club "2" has kept posts.
        ExecutorService db = Executors.newSingleThreadExecutor();
        Backend.await(() -> {
            try {
                return !db.submit(() -> NorrelioAppDatabaseManager.INSTANCE.getDb().postDao().getAllPostForClub("2")).get().isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The previous address is kept so the finally block restores it for later tests, even when
        // an assertion fails.
        String server = System.getProperty("norrelio.server");
        System.setProperty("norrelio.server", "http://127.0.0.1:1/"); // offline: nothing answers
        try {
            List<List<Post>> shown = new ArrayList<>();
            new RecentPeopleFullStoryPresenter(app, new RecentPeopleFullStoryView() {
                @Override public void onRecentPeopleFullStoryAPISuccess(List<Post> list, String encId) {}
                // A failure adds an empty list, so the wait below still ends and the size
                // assertion then fails instead of the test hanging.
                @Override public void onRecentPeopleFullStoryAPIFailure(String error) { shown.add(new ArrayList<>()); }
                @Override public void onRecentPeopleFullStoryLoadedFromDB(List<Post> list, String encId) {}
                @Override public void onRecentPeopleFullStoryLoadedFromDB(List<Post> list, String encId, int position) { shown.add(list); }
            }).loadFromDB(bea.get("encrypted_account_id").getAsString(), 0);
            Backend.await(() -> !shown.isEmpty());
            // Exactly one post, the photo described "kept", shows the story was loaded from the
            // database while the server was unreachable.
            assertEquals(1, shown.get(0).size());
            assertEquals("kept", shown.get(0).get(0).getDescription());
        } finally {
            System.setProperty("norrelio.server", server);
        }
    }

    /** Job 22: the story of someone with no last name and no user name shows in the stories row and is kept for the next start. */
    @Test
    public void aStoryWhoseOwnerHasNoUserNameShowsAndIsKept() throws Exception {
        String bea = Backend.signUp("bea.noname@mail.com", "Bea").get("encrypted_account_id").getAsString();
        Backend.logIn("al.noname@mail.com", "Al");
        List<Story> shown = new ArrayList<>();
        RecentStoryView view = new RecentStoryView() {
            @Override public void onRecentStoryResponse(List<Story> list, boolean fromDb) { shown.addAll(list); }
            @Override public void onRecentStoryFailure(String error) {}
        };
        RecentStoryPresenter presenter = new RecentStoryPresenter(RuntimeEnvironment.getApplication(), view);
        // The reply is built by hand. Its owner has an id and a first name only, with no last name
        // and no user name. date_time is in seconds, one minute in the past, and the media url is
        // empty.
        String reply = "{\"data\":[{\"recent_post\":{\"url\":\"\",\"seen\":false,\"date_time\":" + (System.currentTimeMillis() / 1000 - 60)
                + ",\"owner\":{\"id\":\"" + bea + "\",\"first_name\":\"Bea\"}},\"total_unseen_posts\":1,\"total_posts\":1}]}";
        // onResponse is fed directly with a Call made from the API interface, never executed, and
        // a successful response. The presenter gets this reply without any network traffic.
        presenter.onResponse(Retrofit2Manager.getRetrofit().create(ApiService.class).getRecentStory(new HashMap<>()),
                Response.success(new Gson().fromJson(reply, RecentStoryModel.class)));
        Backend.await(() -> shown.size() == 1);
        // loadFromDB reports kept stories through the same callback, so a second entry means the
        // nameless story was stored and read back.
        presenter.loadFromDB();
        Backend.await(() -> shown.size() == 2);
        assertEquals("Bea", shown.get(1).getRecentPost().getOwner().getFirstName());
        // Keeps the anonymous view reachable up to this point, so garbage collection cannot
        // reclaim it while callbacks may still arrive.
        Reference.reachabilityFence(view);
    }

    /** The follower opens the poster's story as the home screen's stories row does: its presenter, and the order it keeps for the story screen. */
    static ShowStoriesActivity openStoryOf(JsonObject follower, JsonObject poster) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Posts.follow(follower, poster);
        List<Story> stories = new ArrayList<>();
        new RecentStoryPresenter(app, new RecentStoryView() {
            @Override public void onRecentStoryResponse(List<Story> list, boolean fromDb) { stories.addAll(list); }
            @Override public void onRecentStoryFailure(String error) {}
        }).start();
        Backend.await(() -> !stories.isEmpty());
        // The viewer is opened at index 0 of the list saved here, so the first story fetched is
        // the one shown.
        SharedPreferenceManager.getInstance().saveStoryList(stories);
        return Robolectric.buildActivity(ShowStoriesActivity.class,
                ShowStoriesActivity.Companion.getInstance(app, 0, false, true, null, null)).setup().get();
    }

    /**
     * Reads total_unseen_posts of the first story from the backend. Checked exceptions become
     * AssertionError so the call can sit inside a wait lambda.
     */
    private static int unseen(JsonObject al) {
        try {
            return Posts.call(al, "stream/get_posts_of_story/").getAsJsonObject().getAsJsonArray("data").get(0)
                    .getAsJsonObject().get("total_unseen_posts").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static String text(ShowStoriesActivity screen, int id) {
        TextView v = screen.findViewById(id);
        // A missing view gives null, so the comparison in the wait is simply false rather than
        // throwing.
        return v == null ? null : v.getText().toString();
    }

    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at (1, 1), near the view's top-left corner.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
