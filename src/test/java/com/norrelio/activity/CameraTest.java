package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.norrelio.Backend;
import com.norrelio.Finger;
import com.norrelio.Posts;
import com.norrelio.R;
import com.norrelio.annca.internal.ui.camera.Camera1Activity;
import com.norrelio.annca.internal.ui.preview.PreviewActivityCopy;
import com.norrelio.constants.SharedData;
import com.norrelio.corrupt.jpeg.detector.CorruptJPEGDetector;
import com.norrelio.manager.SharedPreferenceManager;
import com.norrelio.services.MediaUploadService;
import com.norrelio.ultraviewpager.UltraViewPager;
import com.norrelio.widget.MotionView;
import com.norrelio.widget.SmoothDrawView;
import com.norrelio.widget.entity.LocationEntity;
import com.norrelio.widget.entity.MotionEntity;
import com.norrelio.widget.entity.TextEntity;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 20: the camera icon opens the camera; a photo taken there opens in the preview, where a swipe
 * lays the sticker of the place over it, and the preview saves it; a video recorded there too.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void closeScreens() {
        for (int i = screens.size() - 1; i >= 0; i--) screens.get(i).pause().stop().destroy();
        SharedData.isFromClub = false;
    }

    @Test
    public void photoTakenOpensInThePreviewSwipedToAStickerAndIsSavedThenPosted() throws Exception {
        JsonObject me = Backend.logIn("cam@mail.com", "Cam");
        SharedData.isFromClub = true; // as the story's camera entry sets them
        SharedData.subclubId = "2";
        // the phone's position: the sticker pager's second page asks for it, and the server's stickers follow
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(12.98);
        here.setLongitude(77.62);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(location).simulateLocation(here);
        Activity editor = takePhoto();
        UltraViewPager stickers = editor.findViewById(R.id.slidingStickersViewPager);
        Finger.swipe(stickers, "left");
        assertEquals(1, stickers.getCurrentItem());
        Backend.await(() -> stickers.getAdapter().getCount() > 2 * 400); // the place's stickers came, the page stays
        assertEquals(1, stickers.getCurrentItem());
        // the preview lays the sticker over the whole frame, as the saved picture has it
        assertEquals(stickers.getHeight(), stickers.findViewById(R.id.sliding_sticker_image).getHeight());

        // the camera's picture is one plain colour: it still shows, with the sticker (a band below the middle) on it
        assertTrue(photoWithSticker(save(editor)));
        // posted after the save, it carries the sticker too
        assertTrue(photoWithSticker(BitmapFactory.decodeFile(post(me, editor, ".jpg").getPath())));
    }

    /** A phone south of the equator and west of Greenwich: the sticker page stores its place as well, for Discover. */
    @Test
    public void aPlaceInTheSouthWestIsStoredFromTheStickerPage() throws Exception {
        Backend.logIn("sur@mail.com", "Sur");
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(-33.45);
        here.setLongitude(-70.66);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(location).simulateLocation(here);
        Finger.swipe(takePhoto().findViewById(R.id.slidingStickersViewPager), "left");
        Backend.await(() -> SharedPreferenceManager.getInstance().getLatitude() == -33.45
                && SharedPreferenceManager.getInstance().getLongitude() == -70.66);
    }

    /** The picture's middle has the colour of its corner (the photo's), and another colour crosses the middle column below. */
    private static boolean photoWithSticker(Bitmap picture) {
        int photo = picture.getPixel(2, 2), x = picture.getWidth() / 2;
        boolean sticker = false;
        for (int y = picture.getHeight() / 2; y < picture.getHeight(); y++) sticker |= distance(picture.getPixel(x, y), photo) > 60;
        return distance(picture.getPixel(x, picture.getHeight() / 2), photo) < 20 && sticker;
    }

    private static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
    }

    /** The preview's save: the picture it writes to the gallery folder. */
    private static Bitmap save(Activity editor) throws Exception {
        touch(editor.findViewById(R.id.save));
        File folder = new File(Environment.getExternalStorageDirectory(), "Norrelio");
        // written on the GL thread: one whole JPEG
        Backend.await(() -> folder.listFiles() != null && folder.listFiles().length == 1 && !new CorruptJPEGDetector(folder.listFiles()[0]).isCorrupt());
        return BitmapFactory.decodeFile(folder.listFiles()[0].getPath());
    }

    /** A caption typed in the preview becomes a sticker on the photo, at the caption font's size, which a finger moves. */
    @Test
    public void captionBecomesAStickerThatAFingerMoves() throws Exception {
        Backend.logIn("cam.caption@mail.com", "Cap");
        Activity editor = takePhoto();
        caption(editor, "Sunny day at the lake, a little longer than the hint");
        MotionEntity caption = ((MotionView) editor.findViewById(R.id.motionView)).getEntities().get(0);
        // the default font's 40sp (40 px here): its four lines fit the caption box, which grows with them, so the caption keeps that size
        assertEquals(40, ((TextEntity) caption).getLayer().getTextSize(), 0.5);
        float y = caption.absoluteCenter().y;
        drag(editor.getWindow().getDecorView(), caption.absoluteCenter().x, y, 60);
        assertEquals(y + 60, caption.absoluteCenter().y, 2);
    }

    /**
     * Jobs 20 and 21 for a video: the record button held records a front-camera clip that opens in the preview; a caption typed
     * there is burnt into the copy saved to the gallery and into the video posted to my story.
     */
    @Test
    public void videoRecordedWithACaptionIsSavedAndPostedWithIt() throws Exception {
        JsonObject me = Backend.logIn("cam.video@mail.com", "Vid");
        SharedData.isFromClub = true; // as the story's camera entry sets them
        SharedData.subclubId = "2";
        Activity editor = capture(true);
        caption(editor, "Sunny day");

        Finger.tap(editor.findViewById(R.id.save)); // where the edited video's top row shows it on the screen
        File folder = new File(Environment.getExternalStorageDirectory(), "Norrelio");
        Backend.await(() -> folder.listFiles() != null && folder.listFiles().length == 1 && captioned(folder.listFiles()[0]));
        assertTrue(captioned(post(me, editor, ".mp4")));
    }

    /** The preview's post to my story, sent by the upload service: the file my story then serves. */
    private static File post(JsonObject me, Activity editor, String suffix) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) {} // the camera's entry may have started the upload service, with nothing queued
        touch(editor.findViewById(R.id.post));
        MediaUploadService service = Robolectric.buildService(MediaUploadService.class, started(app, MediaUploadService.class)).create().startCommand(0, 1).get();
        File posted = File.createTempFile("story", suffix);
        Backend.await(() -> download(me, posted));
        // the pass ends here, its events delivered: the next test's main looper starts with none of them queued
        Backend.await(() -> shadowOf(service).isStoppedBySelf());
        return posted;
    }

    /** Types the caption in the preview and closes the caption editor: it becomes a sticker. */
    private static void caption(Activity editor, String text) {
        touch(editor.findViewById(R.id.addCaption));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) editor.findViewById(R.id.captionAutoFitEditText)).setText(text);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the caption box lays the text out while it shows
        touch(editor.findViewById(R.id.captionDone));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The clip's first frame, as the device decodes it: the camera's plain dark colour, with light letters across the middle. */
    private static boolean captioned(File video) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(video.getPath());
        Bitmap frame = retriever.getFrameAtTime();
        if (frame == null) return false;
        for (int x = 0; x < frame.getWidth(); x++) {
            if (Color.red(frame.getPixel(x, frame.getHeight() / 2)) > 0xC0) return true;
        }
        return false;
    }

    /** Fetches my story's video from the server into the file; false while there is none. */
    private static boolean download(JsonObject me, File into) {
        try {
            JsonArray story = Posts.call(me, "stream/get_story_by_account_id/").getAsJsonObject().getAsJsonArray("data");
            if (story.size() == 0) return false;
            String url = story.get(0).getAsJsonObject().getAsJsonObject("media").get("url").getAsString();
            try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                Files.write(into.toPath(), r.body().bytes());
            }
            return true;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The sticker picker's "star" tab starts with the time, the place and my name; a place picked from the nearby list
     * becomes a sticker on the photo, and the saved photo carries it.
     */
    @Test
    public void aPlacePickedInTheStickerPickerBecomesAStickerOnThePhoto() throws Exception {
        Posts.forwardOutsideHttps();
        Backend.logIn("cam.place@mail.com", "Pia");
        Activity editor = takePhoto();
        touch(editor.findViewById(R.id.smiley));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ActivityController<?> editorScreen = screens.get(screens.size() - 1).pause().stop();
        ActivityController<StickerActivity> pickerScreen = Robolectric.buildActivity(StickerActivity.class, started(editor, StickerActivity.class)).setup();
        screens.add(pickerScreen);
        ViewPager pages = pickerScreen.get().findViewById(R.id.stickerViewPager);
        String now = new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date());
        Backend.await(() -> DiscoverTest.hasText(pages, "Pia") && DiscoverTest.hasText(pages, now.substring(0, 3)));
        View star = pages.getChildAt(0);
        for (int i = 0; i < pages.getChildCount(); i++) if (DiscoverTest.hasText(pages.getChildAt(i), "Pia")) star = pages.getChildAt(i);
        touch(((RecyclerView) star.findViewById(R.id.recyclerView)).getChildAt(1)); // the place
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog places = ShadowDialog.getLatestDialog();
        ListView nearby = places.findViewById(R.id.moment_nearby_search_list);
        Backend.await(() -> nearby.getAdapter().getCount() > 0);
        View first = nearby.getAdapter().getView(0, null, nearby);
        String place = ((TextView) first.findViewById(R.id.placeName)).getText().toString();
        first.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(pickerScreen.get().isFinishing());
        editorScreen.restart().resume();
        LocationEntity sticker = ((MotionView) editor.findViewById(R.id.motionView)).getLocationEntity();
        assertEquals(place, sticker.getLayer().getText());
        // the camera's picture is one plain colour: the place's name is what else the saved photo holds
        Bitmap picture = save(editor);
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        assertTrue(java.util.Arrays.stream(pixels).anyMatch(p -> Math.abs(Color.red(p) - Color.red(pixels[0])) > 60));
    }

    /** Two strokes drawn and undone, then a new one: redo has no undone stroke to bring back over it. */
    @Test
    public void redoAfterANewStrokeBringsNoUndoneStrokeBack() throws Exception {
        Backend.logIn("cam.redo@mail.com", "Red");
        Activity editor = takePhoto();
        touch(editor.findViewById(R.id.draw));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SmoothDrawView drawing = editor.findViewById(R.id.smoothDrawView);
        Finger.swipe(drawing, "right");
        Finger.swipe(drawing, "down");
        for (int i = 0; i < 2; i++) {
            touch(editor.findViewById(R.id.drawUndo));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        Finger.swipe(drawing, "left");
        Bitmap drawn = drawing.getBitmap();
        touch(editor.findViewById(R.id.drawRedo));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(drawn.sameAs(drawing.getBitmap()));
    }

    /** The link screen hands the link typed there back to the preview; it runs in a process of its own, which it ends as it closes. */
    @Test
    public void aLinkAttachedOnTheLinkScreenComesBackToThePreview() throws Exception {
        Backend.logIn("cam.link@mail.com", "Lin");
        Activity editor = takePhoto();
        touch(editor.findViewById(R.id.attackLink));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent open = started(editor, AttachLinkActivity.class);
        ActivityController<?> editorScreen = screens.get(screens.size() - 1).pause().stop();
        ActivityController<AttachLinkActivity> linkScreen = Robolectric.buildActivity(AttachLinkActivity.class, open).setup();
        EditText link = linkScreen.get().findViewById(R.id.searchLinkEditText);
        link.setText("https://news.example/today");
        link.onEditorAction(EditorInfo.IME_ACTION_GO);
        touch(linkScreen.get().findViewById(R.id.layoutAttachLink));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(linkScreen.get().isFinishing());
        linkScreen.pause().stop().destroy();
        // the process it ends is not the app's (Robolectric's Process.killProcess only notes the pid)
        String process = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(open.getComponent(), 0).processName;
        assertNotEquals(Application.getProcessName(), process);
        editorScreen.restart();
        shadowOf(editor).receiveResult(open, shadowOf(linkScreen.get()).getResultCode(), shadowOf(linkScreen.get()).getResultIntent());
        editorScreen.resume();
        assertEquals(R.drawable.link_selected, shadowOf(((ImageView) editor.findViewById(R.id.attackLink)).getDrawable()).getCreatedFromResId());
    }

    /** Opened with the attached link, the link screen offers to remove it while that link's page starts at its normalised address. */
    @Test
    public void theAttachedLinkStaysRemovableWhileItsPageStartsAtItsNormalisedAddress() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), AttachLinkActivity.class).putExtra("linkUrl", "https://news.example");
        AttachLinkActivity screen = Robolectric.buildActivity(AttachLinkActivity.class, open).setup().get();
        WebView web = screen.findViewById(R.id.webView);
        TextView button = screen.findViewById(R.id.attachLink);
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://news.example/", null);
        assertEquals(screen.getString(R.string.remove_link), button.getText().toString());
        // once its page shows, going to another page offers to attach that one
        shadowOf(web).pushEntryToHistory("https://news.example/");
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://news.example/sport", null);
        assertEquals(screen.getString(R.string.attach_link), button.getText().toString());
    }

    private Activity takePhoto() {
        return capture(false);
    }

    /**
     * Home's camera entry, the camera and a photo taken there (a tap on the record button) or a video recorded there
     * with the front camera (the button held two seconds): the preview that opens with it.
     */
    private Activity capture(boolean video) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        SharedData.IS_COMING_FROM_CHAT = false; // as home's camera entries set it
        Activity start = Robolectric.buildActivity(NorrelioCameraActivity.class).setup().get();
        ActivityController<Camera1Activity> cameraScreen = Robolectric.buildActivity(Camera1Activity.class, started(start, Camera1Activity.class)).setup();
        screens.add(cameraScreen);
        ShadowLooper.idleMainLooper();

        View shutter = cameraScreen.get().findViewById(R.id.record_button);
        if (video) cameraScreen.get().findViewById(R.id.front_back_camera_switcher).performClick(); // a selfie video: mirrored
        if (video) Finger.hold(shutter, 2000); else shutter.performClick();
        ShadowLooper.idleMainLooper();
        Intent preview = started(cameraScreen.get(), PreviewActivityCopy.class);
        File media = new File(preview.getStringExtra(PreviewActivityCopy.FILE_PATH_ARG));
        if (!video) assertFalse(new CorruptJPEGDetector(media).isCorrupt());
        ActivityController<PreviewActivityCopy> editorScreen = Robolectric.buildActivity(PreviewActivityCopy.class, preview).setup();
        screens.add(editorScreen);
        ShadowLooper.idleMainLooper();
        assertFalse("the preview shows it", editorScreen.get().isFinishing());
        return editorScreen.get();
    }

    /** The intent the activity started for that screen (others it started on the way are passed over). */
    private static Intent started(Activity from, Class<?> screen) {
        Intent next;
        while ((next = shadowOf(from).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) return next;
        }
        throw new AssertionError(screen.getSimpleName() + " not started");
    }

    /** A finger put down at x, y of the window and drawn dy down. */
    private static void drag(View window, float x, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** The intent of the next start of that service (others started on the way are passed over). */
    private static Intent started(Application app, Class<?> service) throws InterruptedException {
        Intent[] found = new Intent[1];
        Backend.await(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedService()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(service.getName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** A finger down and up: the preview's buttons listen to touches. */
    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }
}
