/*
 * Drives the import screens for YouTube, Facebook and Instagram up to the new-post details intent,
 * and checks that its extras carry the picked media. postWithCaption continues from such an
 * intent. It creates a club, types the caption into the first row, posts through
 * PostTest.chooseClubAndTapSend and returns the post read back from that club's stream. Two
 * further tests cover the YouTube player opened from the new post and the re-login dialog shown
 * for an Instagram token the server refuses. Each test logs in its own account first, and the list
 * checks wait for rows because results arrive from the network.
 */
package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.norrelio.Backend;
import com.norrelio.Clubs;
import com.norrelio.manager.NorrelioAppDatabaseManager;
import java.util.concurrent.Executors;
import com.norrelio.Posts;
import com.norrelio.WebBrowser;
import com.norrelio.R;
import com.norrelio.model.newClub.NewClubParent;
import com.norrelio.model.post.model.Post;
import com.norrelio.model.youtube.MediaItem;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 24-26: import a YouTube video, Instagram photos, Facebook album photos for a post. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {
    @Test
    public void youtubeListsTrendingVideosAndSearchesThem() throws Exception {
        Backend.logIn("al.youtube@mail.com", "Al");
        ExploreYoutubeActivity screen = Robolectric.buildActivity(ExploreYoutubeActivity.class).setup().get();
        RecyclerView grid = screen.findViewById(R.id.content);
        // The trending list has more than three videos; the search below is expected to narrow it
        // to three or fewer.
        Backend.await(() -> grid.getAdapter().getItemCount() > 3);
        EditText search = screen.findViewById(R.id.searchContent);
        search.setText("guitar");
        // Sends the keyboard's search action, the same path a user's search key takes.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The grid must be visible, hold laid-out children and have at most three items. The drop
        // in count tells the search results apart from the trending list.
        Backend.await(() -> grid.getVisibility() == android.view.View.VISIBLE && grid.getChildCount() > 0
                && grid.getAdapter().getItemCount() <= 3);
        grid.getChildAt(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MultiUploadAddPostDetailActivity.class.getName(), next.getComponent().getClassName());
        // The picked video travels in the "youtube_list" extra; the first search result is the one
        // expected here.
        ArrayList<MediaItem> picked = next.getParcelableArrayListExtra("youtube_list");
        assertEquals("stubVideo03", picked.get(0).getMediaId());
        // clearing the search brings the trending list back
        search.setText("");
        Backend.await(() -> grid.getAdapter().getItemCount() > 3);
    }

    /** Tapping the picked YouTube video in the new post opens it in the full screen player. */
    @Test
    public void tappingTheYoutubeVideoOfAPostPlaysItFullScreen() throws Exception {
        Backend.logIn("al@tube.net", "Al");
        MediaItem video = new MediaItem();
        video.setMediaId("stubVideo03");
        // Builds the intent as the YouTube picker would: the is_youtube flag and a one-item list
        // with the video's id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiUploadAddPostDetailActivity.class)
                .putExtra("is_youtube", true).putParcelableArrayListExtra("youtube_list", new ArrayList<>(java.util.Arrays.asList(video)));
        MultiUploadAddPostDetailActivity post = Robolectric.buildActivity(MultiUploadAddPostDetailActivity.class, intent).setup().get();
        RecyclerView list = post.findViewById(R.id.recyclerView);
        Backend.await(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.multi_upload_imageView).performClick();
        Intent open = shadowOf(post).getNextStartedActivity();
        // visible() attaches the window so player.isShown() can be true at the end.
        YoutubeFullScreenViewer viewer = Robolectric.buildActivity(YoutubeFullScreenViewer.class, open).setup().visible().get();
        ViewGroup player = viewer.findViewById(R.id.youtubeVideo);
        Backend.await(() -> DiscoverTest.hasText(player, "YouTube video stubVideo03"));
        assertTrue(player.isShown());
    }

    @Test
    public void facebookListsTheAlbumsAndAnAlbumsPhotos() throws Exception {
        Backend.logIn("al.facebook@mail.com", "Al");
        FaceBookPostActivity albums = Robolectric.buildActivity(FaceBookPostActivity.class).setup().get();
        albums.findViewById(R.id.loginWithFacebook).performClick();
        Dialog login = ShadowDialog.getLatestDialog();
        Resources res = albums.getResources();
        ((EditText) login.findViewById(res.getIdentifier("signin_name", "id", albums.getPackageName()))).setText("Al Test");
        ((EditText) login.findViewById(res.getIdentifier("signin_email", "id", albums.getPackageName()))).setText("al.facebook@mail.com");
        login.findViewById(res.getIdentifier("signin_ok", "id", albums.getPackageName())).performClick();
        RecyclerView grid = albums.findViewById(R.id.fbResults);
        // At least three albums must be laid out before the first one is tapped and the album
        // titles are searched.
        Backend.await(() -> grid.getChildCount() >= 3);
        assertTrue(DiscoverTest.hasText(grid, "Weekend trek"));
        grid.getChildAt(0).findViewById(R.id.frame_layout).performClick();
        Intent open = shadowOf(albums).getNextStartedActivity();
        // The first album's tap opens its photos with the album's id in "album_id".
        assertEquals("stubAlbum01", open.getStringExtra("album_id"));

        // The intent the albums screen started is used to open the album screen itself.
        FaceBookAlbumPhotosActivity album = Robolectric.buildActivity(FaceBookAlbumPhotosActivity.class, open).setup().get();
        RecyclerView photos = album.findViewById(R.id.albumPhotos);
        Backend.await(() -> photos.getChildCount() >= 3);
        // Taps the second photo (index 1), and its id must come back first in "facebook_list".
        photos.getChildAt(1).findViewById(R.id.photos_parent).performClick();
        Intent next = shadowOf(album).getNextStartedActivity();
        ArrayList<MediaItem> picked = next.getParcelableArrayListExtra("facebook_list");
        assertEquals("stubFbPhoto02", picked.get(0).getMediaId());
        Post post = postWithCaption(next, "Lunch by the stream, with Bo");
        assertEquals("Lunch by the stream, with Bo", post.getDescription());
        // The imported photo keeps its size through the post, 720 wide by 960 high.
        assertEquals(720, post.getMedia().getWidth());
        assertEquals(960, post.getMedia().getHeight());
    }

    /** The new post's details with the caption typed under the imported photo, posted to a club: the club's post. */
    static Post postWithCaption(Intent details, String caption) throws Exception {
        // Deriving the club name from the caption's hash gives each caption its own club, so the
        // stream read below holds only this post.
        NewClubParent club = Clubs.create("Imported " + caption.hashCode(), 1);
        MultiUploadAddPostDetailActivity screen = Robolectric.buildActivity(MultiUploadAddPostDetailActivity.class, details).setup().get();
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        Backend.await(() -> rows.getChildCount() > 0);
        ((EditText) rows.getChildAt(0).findViewById(R.id.description)).setText(caption);
        screen.findViewById(R.id.post).performClick();
        PostTest.chooseClubAndTapSend(shadowOf(screen).getNextStartedActivity(), club.getClub().getName());
        // The condition cannot throw checked exceptions, so a failed stream read is rethrown as an
        // AssertionError, which ends the wait.
        Backend.await(() -> {
            try {
                return !PostTest.clubStream(club.getClub().getClubId()).isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // The club was created just above, so its first post is the one just sent.
        return PostTest.clubStream(club.getClub().getClubId()).get(0);
    }

    @Test
    public void aStoredInstagramTokenTheServerRefusesAsksToLogInAgain() throws Exception {
        JsonObject al = Backend.logIn("al.instaold@mail.com", "Al");
        // Stores a token the server will refuse for this account and blocks until the write is
        // done, so the screen reads it when it opens.
        Executors.newSingleThreadExecutor().submit(() -> NorrelioAppDatabaseManager.INSTANCE.getDb().loginUserDao()
                .setInstagramAccessToken(al.get("encrypted_account_id").getAsString(), "expired.token")).get();
        InstagramPostActivity screen = Robolectric.buildActivity(InstagramPostActivity.class).setup().get();
        // The refusal makes the screen ask for a new login in a dialog, which must be showing, not
        // only created.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
    }

    @Test
    @Config(shadows = WebBrowser.class)
    public void instagramListsTheSignedInUsersMedia() throws Exception {
        Backend.logIn("al.insta@mail.com", "Al");
        InstagramPostActivity screen = Robolectric.buildActivity(InstagramPostActivity.class).setup().get();
        WebView login = screen.findViewById(R.id.loadUrl);
        Backend.await(login::isShown);
        // Runs posted main-looper work so the page load finishes before the form is filled.
        ShadowLooper.idleMainLooper();
        // the user logs in on the stand-in's page; its redirect with the token reaches the app's web view client
        WebBrowser.command(new String[] {"fill", "username", "stub.traveller"});
        WebBrowser.command(new String[] {"fill", "password", "sunrise1"});
        WebBrowser.command(new String[] {"submit"});
        RecyclerView grid = screen.findViewById(R.id.instaResults);
        // The media grid fills only after the login redirect is handled, so the test waits for
        // more than one item.
        Backend.await(() -> grid.getChildCount() > 1);
        grid.getChildAt(0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(MultiUploadAddPostDetailActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("is_instagram", false));
        // The Instagram pick goes through the same posting path as Facebook, and the caption must
        // survive it.
        assertEquals("My best shot", postWithCaption(next, "My best shot").getDescription());
    }
}
