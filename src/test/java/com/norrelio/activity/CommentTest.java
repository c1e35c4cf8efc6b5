/*
 * Drives the comments screen under Robolectric against the back end reached through Backend and
 * Posts. Before each test, a fresh user logs in, posts a photo and opens CommentsActivity on it
 * with the post's ids as extras. The tests add comments by typing, through a Giphy search, through
 * the sticker picker and through InsertCommentsPresenter directly; they also edit a comment in
 * EditReactionActivity and page through older comments. Results are read back from the server with
 * comments() and polled with Backend.await until the expected state appears. find locates views
 * inside dialogs and fragments by type.
 */
package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.ListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norrelio.Backend;
import com.norrelio.Posts;
import com.norrelio.R;
import com.norrelio.model.getcomments.CommentContent;
import com.norrelio.model.giphy_search_model.SearchGiphyModel;
import com.norrelio.presenter.InsertCommentsPresenter;
import com.norrelio.view.InsertCommentView;
import com.norrelio.manager.SharedPreferenceManager;
import com.norrelio.util.StaggeredGridView;
import com.squareup.picasso.PicassoProvider;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Job 29: comment on a post with text, a GIF found by a Giphy search, or a sticker. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {
    /**
     * The logged-in account; it authenticates every server call in the tests, and its
     * encrypted_account_id is passed to the screen as the post owner.
     */
    private JsonObject al;
    /**
     * The photo post that all comments go to; comments() also passes it as "comment_id" when
     * reading them back.
     */
    private String postId;
    /**
     * The comments screen built before each test, after create, start and resume have run.
     */
    private CommentsActivity screen;

    @Before
    public void openComments() throws Exception {
        // the manifest's provider that hands Picasso the context (Android creates it at start, Robolectric does not)
        Robolectric.setupContentProvider(PicassoProvider.class, "com.norrelio.com.squareup.picasso");
        // The nanoTime suffix gives each test an address that no earlier test used.
        al = Backend.logIn("al.comment" + System.nanoTime() + "@mail.com", "Al");
        // The photo goes to club "2", the same club the screen is told about through "club_id".
        postId = Posts.photo(al, "2", "garden");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class)
                .putExtra("post_id", postId).putExtra("club_id", "2").putExtra("post_owner_id", al.get("encrypted_account_id").getAsString())
                .putExtra("position_value", 0);
        screen = Robolectric.buildActivity(CommentsActivity.class, open).setup().get();
    }

    @Test
    public void aTextCommentReachesThePost() throws Exception {
        ((EditText) screen.findViewById(R.id.messageEdit)).setText("so  green");
        StoryTest.tap(screen.findViewById(R.id.postButton));
        Backend.await(() -> comments().size() == 1);
        assertEquals("so green", comments().get(0).getAsJsonObject().get("description").getAsString());
    }

    @Test
    public void aGifFromAGiphySearchReachesThePost() throws Exception {
        screen.findViewById(R.id.chatAddButton).performClick();
        // One second of idle time lets the add menu's posted work run before the list is looked
        // up.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView choices = screen.getWindow().getDecorView().findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list);
        // List positions count header rows, so adding getHeaderViewsCount selects the second real
        // menu entry, the one that opens the GIF search.
        choices.performItemClick(null, 1 + choices.getHeaderViewsCount(), 1);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        EditText search = screen.getWindow().getDecorView().findViewById(R.id.gif_search_edittext);
        search.requestFocus();
        // Robolectric's activity keeps its own idea of the focused view
        shadowOf(screen).setCurrentFocus(search);
        search.performClick();
        search.setText("cat");
        // the keyboard's action key, as the field asks for it
        search.onEditorAction(search.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        // find returns only a shown view, so a hidden grid elsewhere in the decor view is skipped.
        StaggeredGridView grid = find(screen.getWindow().getDecorView(), StaggeredGridView.class);
        // the best match for "cat" leads the grid in place of the trending GIFs
        Backend.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0
                && ((SearchGiphyModel) grid.getAdapter().getItem(0)).getGiphyUrl().contains("/gif04_"));
        // Tapping the first cell sends that GIF as the comment.
        grid.performItemClick(null, 0, 0);
        Backend.await(() -> comments().size() == 1);
        assertEquals("3", comments().get(0).getAsJsonObject().get("media_type").getAsString());
    }

    /** A GIF comment handed no GIF (its parameter allows null) goes out without one; the refusal reaches the view. */
    @Test
    public void aGifCommentWithoutAGifComesBackAsAFailure() throws Exception {
        // Collects the timestamps handed to the failure callback; the success callback does
        // nothing, so only a failure can end the wait below.
        List<String> failed = new CopyOnWriteArrayList<>();
        InsertCommentView view = new InsertCommentView() {
            @Override public void onInsertCommentViewAPISuccess(List<CommentContent> contents, String message, int position) {}
            @Override public void onInsertCommentViewAPIFailure(String timestamp) { failed.add(timestamp); }
        };
        // The null is the GIF argument. "61" is the timestamp that comes back through the failure
        // callback, which is how the wait identifies this request.
        new InsertCommentsPresenter(screen, view, "2", postId, "", "61", "UTC", null, "", "", "", false).start();
        Backend.await(() -> failed.contains("61"));
        // No stored comment shows that the server refused the request rather than saving a comment
        // without media.
        assertEquals(0, comments().size());
    }

    @Test
    public void aStickerPickedInThePickerReachesThePost() throws Exception {
        screen.findViewById(R.id.chatAddButton).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ListView choices = screen.getWindow().getDecorView().findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list);
        // the screen fetches the sticker catalogue as the menu opens
        Backend.await(() -> SharedPreferenceManager.getInstance().getStickerDetails() != null);
        // The first real entry after the header rows opens the sticker picker.
        choices.performItemClick(null, choices.getHeaderViewsCount(), 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("reaction_dialog");
        // The picker's view can be null right after the click, so each poll rechecks it before
        // searching for a grid that has laid out at least one cell.
        Backend.await(() -> {
            RecyclerView grid = picker.getView() == null ? null : find(picker.getView(), RecyclerView.class);
            return grid != null && grid.getChildCount() > 0;
        });
        RecyclerView grid = find(picker.getView(), RecyclerView.class);
        // Taps the first shown ImageView in the first cell, which sends that sticker.
        find(grid.getChildAt(0), ImageView.class).performClick();
        Backend.await(() -> comments().size() == 1);
        assertEquals("2", comments().get(0).getAsJsonObject().get("media_type").getAsString());
    }

    @Test
    public void editingMyCommentChangesItsText() throws Exception {
        // Inserts a plain text comment (media_type "1") straight through the server and reads its
        // id from comment_data.
        String commentId = Posts.call(al, "v2/APIFiles/Services.php", "request", "insertCommentMedia", "post_id", postId,
                "club_id", "2", "media_type", "1", "description", "nice").getAsJsonObject()
                .getAsJsonObject("comment_data").get("comment_id").getAsString();
        // what the comment's "Edit" menu item starts
        Intent edit = new Intent(screen, EditReactionActivity.class).putExtra("reactionID", commentId)
                .putExtra("comment_text", "nice").putExtra("position", 0);
        EditReactionActivity editor = Robolectric.buildActivity(EditReactionActivity.class, edit).setup().get();
        EditText text = editor.findViewById(R.id.edit_reaction_text);
        // The text differs from "nice" only by its surrounding spaces, and that must not count as
        // a change.
        text.setText(" nice ");
        // nothing to save while the text is unchanged
        assertEquals(View.GONE, editor.findViewById(R.id.edit_reaction_save).getVisibility());
        text.setText("very nice");
        editor.findViewById(R.id.edit_reaction_save).performClick();
        // Saving finishes the editor once the server call is done, so the results are checked
        // after it is finishing.
        Backend.await(editor::isFinishing);
        assertEquals("very nice", shadowOf(editor).getResultIntent().getStringExtra("comment_text"));
        // The edited comment is the post's only one, so it is at index 0.
        assertEquals("very nice", comments().get(0).getAsJsonObject().get("description").getAsString());
    }

    /** Scrolled up to the oldest comment, the screen loads the older page, then asks no more once a page comes back empty. */
    @Test
    public void scrollingUpToTheOldestCommentStopsLoadingAtTheEnd() throws Exception {
        // Twelve comments give the screen an older page to load once it is scrolled up.
        for (int i = 0; i < 12; i++) {
            Posts.call(al, "v2/APIFiles/Services.php", "request", "insertCommentMedia", "post_id", postId, "club_id", "2",
                    "media_type", "1", "description", "no. " + i);
        }
        // the comment pages the app asks for, as the back end logs them (other screens' calls don't count)
        java.io.PrintStream out = System.out;
        AtomicInteger requests = new AtomicInteger();
        // Wraps System.out so each logged line containing "request=getComment" is counted and
        // still printed.
        System.setOut(new java.io.PrintStream(out, true) {
            @Override
            public void println(String line) {
                if (line.contains("request=getComment")) requests.incrementAndGet();
                super.println(line);
            }
        });
        try {
            // A second screen on the same intent starts after all twelve comments exist; the first
            // screen loaded before they were added.
            CommentsActivity again = Robolectric.buildActivity(CommentsActivity.class, screen.getIntent()).setup().get();
            ListView list = again.findViewById(R.id.comments_list_view);
            Backend.await(() -> list.getCount() == 11);
            // Selecting row 1 scrolls to the top of the list, which makes the screen fetch the
            // older page.
            list.setSelection(1);
            Backend.await(() -> list.getCount() == 13);
            // The count taken once the older page is shown; only requests after this point are
            // judged.
            int loaded = requests.get();
            // For two seconds, the looper is idled in 10 ms steps with real sleeps between them,
            // so any further page requests have time to be sent and logged.
            long end = System.currentTimeMillis() + 2000;
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
                Thread.sleep(10);
            }
            // the one empty page that says the end is reached, and nothing after it
            assertTrue("pages asked after the older page: " + (requests.get() - loaded), requests.get() - loaded <= 1);
        } finally {
            // Restored even when an assertion fails, or later tests would keep printing through
            // the counting stream.
            System.setOut(out);
        }
    }

    /**
     * Reads the post's comments from the server as the "contents" array; any exception becomes an
     * AssertionError, so it can be used inside the await lambdas.
     */
    private JsonArray comments() {
        try {
            return Posts.call(al, "v2/APIFiles/Services.php", "request", "getComment", "comment_id", postId).getAsJsonObject()
                    .getAsJsonArray("contents");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search for the first view of the given type that is shown; a matching view that
     * is not shown is passed over, but its children are still searched. Returns null when nothing
     * matches.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.isShown()) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }
}
