/*
 * Covers video posts against the test backend: playback on the single post screen, and sharing a
 * video to other apps as a FileProvider content URI from the club stream and from the single post
 * screen. postVideo uploads a multipart form straight to the server, so each test works with a
 * real post id. ShadowMediaPlayer supplies the clip's length instead of decoding it.
 * FileProvider's static cache is cleared by reflection before and after each test, and share
 * intents are read back out of the chooser the screen starts.
 */
package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrelio.Backend;
import com.norrelio.Clubs;
import com.norrelio.R;
import com.norrelio.fragments.PhotosFragment;
import com.norrelio.model.post.model.Media;
import com.norrelio.model.post.model.Post;
import com.norrelio.youtubeplayer.ui.views.YoutubeSeekbar;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 27 for a video post: the single post screen lays it out in its own shape and plays it; its button pauses and resumes it, its bar seeks. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /** FileProvider reads its folders once a process, as on a device, and each test has folders of its own: forgotten around these. */
    @Before
    @After
    public void forgetTheSharedFolders() throws Exception {
        // sCache is FileProvider's private static map, reachable only by reflection. If the
        // library renames the field, this throws NoSuchFieldException and every test here fails.
        Field folders = FileProvider.class.getDeclaredField("sCache");
        folders.setAccessible(true);
        ((Map<?, ?>) folders.get(null)).clear();
    }

    @Test
    public void aVideoPostPlaysPausesAndSeeks() throws Exception {
        // the host has no decoder: the player knows the clip's length and plays it in time, without frames
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        JsonObject me = Clubs.logIn("vid@clips.net", "Vic");
        String clubId = Clubs.create("Film club", 1).getClub().getClubId();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinglePostViewActivity.class)
                .putExtra("post_id", postVideo(me, clubId)).putExtra("club_id", clubId);
        SinglePostViewActivity screen = Robolectric.buildActivity(SinglePostViewActivity.class, intent).setup().get();
        View video = screen.findViewById(R.id.post_video_view);
        View controls = screen.findViewById(R.id.videoControls);
        YoutubeSeekbar bar = screen.findViewById(R.id.playerSeekbar);
        TextView time = bar.getVideoCurrentTimeTextView();
        // The duration label reads 0:05 from the 5000 ms the shadow reports, which also shows the
        // clip was prepared.
        Backend.await(() -> "0:05".equals(bar.getVideoDurationTextView().getText().toString()));
        assertEquals(View.VISIBLE, video.getVisibility());
        // The upload declares 640x360, so the laid-out width must exceed the height.
        assertTrue("a 640x360 clip is laid out landscape", video.getLayoutParams().width > video.getLayoutParams().height);
        // A current time of 0:01 shows playback is advancing before the pause.
        Backend.await(() -> "0:01".equals(time.getText().toString()));

        // The first press pauses: the controls hide, and the time label stays put through 1.5 s of
        // looper time.
        screen.findViewById(R.id.play_pause_button).performClick();
        assertEquals(View.GONE, controls.getVisibility());
        String paused = time.getText().toString();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(paused, time.getText().toString());

        screen.findViewById(R.id.play_pause_button).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        // The SeekBar is found as the child right after the current-time label, so this depends on
        // YoutubeSeekbar's child order.
        SeekBar seek = (SeekBar) bar.getChildAt(bar.indexOfChild(time) + 1);
        // 0.8 of the track on a 5 s clip seeks to 4 s, shown as 0:04 after 400 ms of looper time.
        drag(seek, .8f);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals("0:04", time.getText().toString());
    }

    /** Job 9: a club stream shares a post's downloaded video as a content URI that the other app can read. */
    @Test
    public void theClubStreamSharesADownloadedVideoAsAContentUri() throws Exception {
        JsonObject me = Clubs.logIn("vshare@clips.net", "Vera");
        String clubId = Clubs.create("Kite films", 1).getClub().getClubId();
        postVideo(me, clubId);
        Clubs.loadMyClubs();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ClubStreamActivity.class)
                .putExtra("subclubid", clubId).putExtra("coming_from", "clubs").putExtra("position", 0);
        ClubStreamActivity stream = Robolectric.buildActivity(ClubStreamActivity.class, open).setup().get();
        // where SaveFilePresenter puts a post's video that it downloaded to share
        File video = new File(Environment.getExternalStorageDirectory(), "Norrelio/kite.mp4");
        // isDirectory is checked first because mkdirs returns false when the folder already
        // exists.
        assertTrue(video.getParentFile().isDirectory() || video.getParentFile().mkdirs());
        Files.write(video.toPath(), "a kite clip".getBytes());
        // Fragments attach later, so the PhotosFragment must be present before it is told a
        // download finished.
        Backend.await(() -> stream.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PhotosFragment));
        PhotosFragment page = (PhotosFragment) stream.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PhotosFragment).findFirst().get();
        // onDownloadProgress is called as if a download had finished, with the video type and the
        // file path, which starts the share of that file.
        page.onDownloadProgress(true, com.norrelio.enums.MediaType.VIDEO, video.getPath());
        Uri shared = sharedStream(stream);
        assertEquals("content", shared.getScheme());
        // The FileProvider is created from the provider info resolved for the URI's authority,
        // metadata included, so openInputStream below can read through it.
        Robolectric.buildContentProvider(FileProvider.class).create(stream.getPackageManager()
                .resolveContentProvider(shared.getAuthority(), PackageManager.GET_META_DATA));
        try (InputStream in = stream.getContentResolver().openInputStream(shared)) {
            // Reading back the exact bytes written above proves the URI maps to that file.
            assertEquals("a kite clip", new String(in.readAllBytes()));
        }
    }

    /** Job 27: the single post screen's "Share externally" hands its video to the other app as a content URI. */
    @Test
    public void theSinglePostScreenSharesItsVideoAsAContentUri() throws Exception {
        JsonObject me = Clubs.logIn("vshare.post@clips.net", "Wes");
        String clubId = Clubs.create("Reel club", 1).getClub().getClubId();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinglePostViewActivity.class)
                .putExtra("post_id", postVideo(me, clubId)).putExtra("club_id", clubId);
        SinglePostViewActivity screen = Robolectric.buildActivity(SinglePostViewActivity.class, intent).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Post post = new Post();
        post.setMedia(new Media());
        // The media URL points at the test server, and its file name, reel.mp4, is what appears in
        // the content URI.
        post.getMedia().setUrl("http://127.0.0.1:" + Backend.SERVER.port() + "/media/reel.mp4");
        // Item 0 of a one-item list, Share externally, is clicked on a newly created dialog that
        // is never shown.
        new EditPostClick(screen, new CharSequence[] {screen.getString(R.string.share_externally)}, com.norrelio.enums.MediaType.VIDEO, post)
                .onClick(new AlertDialog.Builder(screen).create(), 0);
        Uri shared = sharedStream(screen);
        // The expected URI puts the saved file under the saved path of the
        // com.norrelio.fileprovider authority.
        assertEquals("content://com.norrelio.fileprovider/saved/reel.mp4", shared.toString());
    }

    /** The stream of the share that the screen offered in a chooser. */
    private static Uri sharedStream(Activity screen) {
        // The screen starts a chooser; its EXTRA_INTENT holds the send intent, whose EXTRA_STREAM
        // is the shared URI.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
    }

    /** The clip's bytes as uploaded. */
    static final byte[] CLIP = new byte[64];

    /** Posts a clip to the club as the user (a video upload, media_type 4); returns the post id. */
    static String postVideo(JsonObject user, String clubId) throws Exception {
        // oimg_width and oimg_height, 640x360, give the landscape shape asserted in the playback
        // test. account_id, API_key and session_id come from the logged-in user's JSON.
        MultipartBody form = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("request", "uploadPost").addFormDataPart("media_type", "4").addFormDataPart("radio", "1")
                .addFormDataPart("clubid", clubId).addFormDataPart("description", "Trailer")
                .addFormDataPart("oimg_width", "640").addFormDataPart("oimg_height", "360")
                .addFormDataPart("media_file", "trailer.mp4", RequestBody.create(MediaType.parse("video/mp4"), CLIP))
                .addFormDataPart("account_id", user.get("encrypted_account_id").getAsString())
                .addFormDataPart("api_key", user.get("API_key").getAsString())
                .addFormDataPart("session_id", user.get("session_id").getAsString()).build();
        Request req = new Request.Builder().url("http://127.0.0.1:" + Backend.SERVER.port() + "/v2/APIFiles/Services.php").post(form).build();
        try (Response r = new OkHttpClient().newCall(req).execute()) {
            // Returns post_id from the reply; a reply without that key throws NullPointerException
            // at getAsString.
            return JsonParser.parseString(r.body().string()).getAsJsonObject().get("post_id").getAsString();
        }
    }

    /** A finger put on the bar at that share of its length and lifted. */
    private static void drag(SeekBar seek, float share) {
        long t = SystemClock.uptimeMillis();
        // x is the track's left edge plus that share of its inner width. For example, a width of
        // 500 with 20 px paddings and a share of 0.8 gives 20 + 460 × 0.8 = 388.
        float x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * share;
        float y = seek.getHeight() / 2f;
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The 1 px move between down and up makes the touch a drag on the bar rather than a plain
        // press.
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, x + 1, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + 1, y, 0));
    }
}
