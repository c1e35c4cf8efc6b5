package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrelio.Backend;
import com.norrelio.Clubs;
import com.norrelio.R;
import com.norrelio.youtubeplayer.ui.views.YoutubeSeekbar;
import java.util.concurrent.TimeUnit;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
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
        Backend.await(() -> "0:05".equals(bar.getVideoDurationTextView().getText().toString()));
        assertEquals(View.VISIBLE, video.getVisibility());
        assertTrue("a 640x360 clip is laid out landscape", video.getLayoutParams().width > video.getLayoutParams().height);
        Backend.await(() -> "0:01".equals(time.getText().toString()));

        screen.findViewById(R.id.play_pause_button).performClick();
        assertEquals(View.GONE, controls.getVisibility());
        String paused = time.getText().toString();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertEquals(paused, time.getText().toString());

        screen.findViewById(R.id.play_pause_button).performClick();
        assertEquals(View.VISIBLE, controls.getVisibility());
        SeekBar seek = (SeekBar) bar.getChildAt(bar.indexOfChild(time) + 1);
        drag(seek, .8f);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
        assertEquals("0:04", time.getText().toString());
    }

    /** The clip's bytes as uploaded. */
    static final byte[] CLIP = new byte[64];

    /** Posts a clip to the club as the user (a video upload, media_type 4); returns the post id. */
    static String postVideo(JsonObject user, String clubId) throws Exception {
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
            return JsonParser.parseString(r.body().string()).getAsJsonObject().get("post_id").getAsString();
        }
    }

    /** A finger put on the bar at that share of its length and lifted. */
    private static void drag(SeekBar seek, float share) {
        long t = SystemClock.uptimeMillis();
        float x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * share;
        float y = seek.getHeight() / 2f;
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, x + 1, y, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + 1, y, 0));
    }
}
