package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import com.norrelio.presenter.HidePostPresenter;
import com.norrelio.presenter.FinalPostingPresenter;
import com.norrelio.database.entity.PostEntity;
import com.norrelio.database.entity.UploadMediaEntity;
import com.norrelio.manager.NorrelioAppDatabaseManager;
import com.norrelio.view.HidePostView;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrelio.APIEndPointInterface.ApiService;
import com.norrelio.manager.Retrofit2Manager;
import com.norrelio.Backend;
import com.norrelio.Clubs;
import com.norrelio.DeviceMedia;
import com.norrelio.Posts;
import com.norrelio.mediapickerinstagram.GalleryActivity;
import com.norrelio.R;
import com.norrelio.model.MediaUploadProgressModel.AllMediaPosted;
import com.norrelio.model.MediaUploadProgressModel.ProgressModel;
import com.norrelio.model.gallery.GalleryMediaModel;
import com.norrelio.model.newClub.NewClubParent;
import com.norrelio.model.newClub.NewClubResponseModel;
import com.norrelio.model.post.model.Post;
import com.norrelio.model.publicclubaroundme.PublicClubAroundMeData;
import com.norrelio.constants.SharedData;
import com.norrelio.model.clubstreammodel.ClubStreamModel;
import com.norrelio.presenter.ClubStreamPresenter;
import com.norrelio.presenter.FeedPostPresenter;
import com.norrelio.presenter.FeedPostResponseModel;
import com.norrelio.presenter.GetAllClubsByTimeStampPresenter;
import com.norrelio.presenter.GetEngagingPublicClubForCategoryPresenter;
import com.norrelio.presenter.ProfileStreamDetailDataPresenter;
import com.norrelio.model.profilestream.ProfileStreamData;
import com.norrelio.presenter.SinglePostPresenter;
import com.norrelio.services.MediaUploadService;
import com.norrelio.view.FeedPostView;
import com.norrelio.view.GetAllClubsByTimeStampView;
import com.norrelio.view.EngageClubOfCategoryView;
import com.norrelio.view.NewProfileStreamView;
import com.norrelio.view.MomentsView;
import com.norrelio.view.SinglePostView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import retrofit2.Response;
import org.robolectric.android.controller.ServiceController;

/** Jobs 7-9, 21, 23, 27, 30: posting to clubs and reading the posts. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {
    private final List<Integer> progress = new java.util.concurrent.CopyOnWriteArrayList<>();
    private final List<Boolean> allPosted = new java.util.concurrent.CopyOnWriteArrayList<>();

    @Subscribe public void onEvent(ProgressModel model) { progress.add(model.getProgress()); }
    @Subscribe public void onEvent(AllMediaPosted event) { allPosted.add(event.isPosted()); }

    @Before public void listen() { EventBus.getDefault().register(this); }
    @After public void stopListening() throws Exception {
        EventBus.getDefault().unregister(this);
        // the app's database outlives a test here: what a test left queued is cancelled
        Clubs.io(() -> {
            for (UploadMediaEntity e : NorrelioAppDatabaseManager.INSTANCE.getDb().uploadMediaDao().getAllMediaToBeUploaded()) {
                NorrelioAppDatabaseManager.INSTANCE.getDb().uploadMediaDao().delete(e.getUploadMediaUuid());
            }
            return null;
        });
    }

    /** A picture as the camera preview or the gallery hands it on: a JPEG file. */
    static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** The posting screen as the preview opens it, with one photo and its caption. */
    static Intent postingIntent(String caption) throws Exception {
        GalleryMediaModel photo = new GalleryMediaModel();
        String path = picture(caption.replace(' ', '_'));
        photo.setMediaPath(path);
        photo.setCroppedPath(path);
        photo.setDescription(caption);
        ArrayList<GalleryMediaModel> list = new ArrayList<>();
        list.add(photo);
        return new Intent(RuntimeEnvironment.getApplication(), PostingActivityCopy.class)
                .putParcelableArrayListExtra("list", list).putParcelableArrayListExtra("adjConfigList", new ArrayList<>());
    }

    /** On the posting screen: choose the club among mine, send, and run the upload service the app starts. */
    void chooseClubAndSend(Intent intent, String club) throws Exception {
        chooseClubAndTapSend(intent, club);
        runUploadService();
    }

    /** On the posting screen: choose the club among mine and tap send. */
    static void chooseClubAndTapSend(Intent intent, String club) throws Exception {
        PostingActivityCopy screen = Robolectric.buildActivity(PostingActivityCopy.class, intent).setup().get();
        RecyclerView clubs = screen.findViewById(R.id.club_list_recyclerview);
        Backend.await(() -> clubs.getAdapter().getItemCount() > 0);
        clubs.measure(1080, 1920);
        clubs.layout(0, 0, 1080, 1920);
        for (int i = 0; i < clubs.getChildCount(); i++) {
            View row = clubs.getChildAt(i);
            if (((TextView) row.findViewById(R.id.club_title)).getText().toString().equals(club)) {
                row.findViewById(R.id.layout_list_item).performClick();
            }
        }
        screen.findViewById(R.id.layout_send).performClick();
    }

    /** Runs the upload service the app started until the queue is done. */
    void runUploadService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] start = new Intent[1];
        Backend.await(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(MediaUploadService.class.getName())) start[0] = next;
            return start[0] != null;
        });
        ServiceController<MediaUploadService> service = Robolectric.buildService(MediaUploadService.class, start[0]).create();
        service.startCommand(0, 1);
        Backend.await(() -> !allPosted.isEmpty());
        service.destroy();
    }

    /** Job 21: a photo posted from the posting screen is uploaded with progress, and the club's stream shows it. */
    @Test
    public void postAPhotoToAClub() throws Exception {
        Clubs.logIn("pp@posts.net", "Pam");
        NewClubParent club = Clubs.create("Gardeners", 1);
        chooseClubAndSend(postingIntent("First roses"), "Gardeners");
        assertEquals("[true]", allPosted.toString());
        // 0 when it starts, the chunks' share on the way, 100 once the server has the post
        assertEquals(0, (int) progress.get(0));
        assertTrue(progress.toString(), progress.contains(100));
        List<Post> posts = clubStream(club.getClub().getClubId());
        assertEquals("First roses", posts.get(0).getDescription());
    }


    /** The posting screens leave out the public clubs near me that I can't post to, yet the shared list of them keeps those. */
    @Test
    public void postingScreensKeepTheSharedPublicClubsICannotPostTo() throws Exception {
        Clubs.logIn("pub.keep@posts.net", "Pia");
        PublicClubAroundMeData open = new PublicClubAroundMeData();
        open.setCanPost(true);
        SharedData.publicClubAroundMeList = new ArrayList<>(Arrays.asList(open, new PublicClubAroundMeData()));
        try {
            Robolectric.buildActivity(PostingActivityCopy.class, postingIntent("Quay")).setup();
            Robolectric.buildActivity(PostingActivity.class).setup();
            assertEquals(2, SharedData.publicClubAroundMeList.size());
        } finally {
            SharedData.publicClubAroundMeList = null;
        }
    }

    /** Posts a photo with this caption to the club through the posting screen and returns it as the club stream has it. */
    Post post(NewClubParent club, String caption) throws Exception {
        allPosted.clear();
        chooseClubAndSend(postingIntent(caption), club.getClub().getName());
        return clubStream(club.getClub().getClubId()).get(0);
    }

    /** My clubs list only the clubs with posts, the most recent post first. */
    @Test
    public void myClubsListClubsWithPostsNewestFirst() throws Exception {
        Clubs.logIn("mc@posts.net", "Mo");
        NewClubParent quiet = Clubs.create("Quiet", 1);
        NewClubParent older = Clubs.create("Older", 1);
        NewClubParent newer = Clubs.create("Newer", 1);
        post(older, "old news");
        Thread.sleep(1100);
        post(newer, "new news");
        List<List<NewClubParent>> out = new ArrayList<>();
        GetAllClubsByTimeStampView view = clubsView(out);
        new GetAllClubsByTimeStampPresenter(RuntimeEnvironment.getApplication(), view).start(1);
        Backend.await(() -> !out.isEmpty());
        // the presenter holds its view weakly (the app's screen keeps its own): kept here until the answer
        Reference.reachabilityFence(view);
        List<String> names = new ArrayList<>();
        for (NewClubParent p : out.get(0)) names.add(p.getClub().getName());
        assertEquals("[Newer, Older]", names.toString());
    }

    /** My clubs: a reply with no data field (no clubs) shows an empty list. */
    @Test
    public void myClubsReplyWithoutDataShowsNoClubs() throws Exception {
        Clubs.logIn("nd@posts.net", "Nia");
        List<List<NewClubParent>> out = new ArrayList<>();
        GetAllClubsByTimeStampView view = clubsView(out);
        NewClubResponseModel reply = new Gson().fromJson("{\"meta\":{\"status\":200,\"msg\":\"success\"}}", NewClubResponseModel.class);
        new GetAllClubsByTimeStampPresenter(RuntimeEnvironment.getApplication(), view).onResponse(Retrofit2Manager.getRetrofit()
                .create(ApiService.class).getAllClubsByTimeStamp(new HashMap<>(), new HashMap<>()), Response.success(reply));
        Backend.await(() -> !out.isEmpty());
        Reference.reachabilityFence(view);
        assertEquals(0, out.get(0).size());
    }

    /** My clubs: a next page that can't be fetched (the server unreachable) is asked for again by the next loadMore, not skipped. */
    @Test
    public void myClubsNextPageThatFailsIsAskedForAgain() throws Exception {
        Clubs.logIn("pf@posts.net", "Pia");
        Clubs.create("Paged", 1);
        List<List<NewClubParent>> out = new ArrayList<>();
        GetAllClubsByTimeStampView view = clubsView(out);
        GetAllClubsByTimeStampPresenter presenter = new GetAllClubsByTimeStampPresenter(RuntimeEnvironment.getApplication(), view);
        presenter.start(1);
        Backend.await(() -> !out.isEmpty());
        loadMoreOffline(presenter::loadMore, () -> out.size() == 5); // page 2 and its three retries fail
        Reference.reachabilityFence(view);
        assertEquals(1, presenter.getPage());
    }

    /** The club pager opened from a profile: a next page that can't be fetched is asked for again, not skipped. */
    @Test
    public void profileClubsNextPageThatFailsIsAskedForAgain() throws Exception {
        JsonObject me = Clubs.logIn("pager@posts.net", "Pam");
        List<String> out = new ArrayList<>();
        NewProfileStreamView view = new NewProfileStreamView() {
            @Override public void onNewProfileStreamApiFailure(String error) { out.add("failed"); }
            @Override public void onNewProfileStreamApiSuccess(ProfileStreamData data) { out.add("ok"); }
            @Override public void onNewProfileStreamBlockedResponse() { out.add("blocked"); }
        };
        ProfileStreamDetailDataPresenter presenter = new ProfileStreamDetailDataPresenter(RuntimeEnvironment.getApplication(), view,
                me.get("encrypted_account_id").getAsString(), 1);
        loadMoreOffline(presenter::loadMore, () -> !out.isEmpty());
        Reference.reachabilityFence(view);
        assertEquals("[failed]", out.toString());
        assertEquals(1, presenter.getPage());
    }

    /** The club pager opened from a tag's clubs: a next page that can't be fetched is asked for again, not skipped. */
    @Test
    public void tagClubsNextPageThatFailsIsAskedForAgain() throws Exception {
        Clubs.logIn("pe@posts.net", "Pete");
        Clubs.create("Open Doors", 4);
        List<String> out = new ArrayList<>();
        EngageClubOfCategoryView view = new EngageClubOfCategoryView() {
            @Override public void onEngageClubOfCategoryAPISuccess(List<NewClubParent> clubs) { out.add("ok"); }
            @Override public void onEngageClubOfCategoryAPIFailure(String error) { out.add("failed"); }
            @Override public void showLoader(boolean show) {}
        };
        GetEngagingPublicClubForCategoryPresenter presenter = new GetEngagingPublicClubForCategoryPresenter(RuntimeEnvironment.getApplication(), view, 0, 1);
        presenter.start(1);
        Backend.await(() -> !out.isEmpty());
        loadMoreOffline(presenter::loadMore, () -> out.size() == 2);
        Reference.reachabilityFence(view);
        assertEquals("[ok, failed]", out.toString());
        assertEquals(1, presenter.getStartPage());
    }

    /** A next page asked for while the server is unreachable, until done. */
    private static void loadMoreOffline(Runnable loadMore, java.util.function.BooleanSupplier done) throws Exception {
        String server = System.getProperty("norrelio.server");
        System.setProperty("norrelio.server", "http://127.0.0.1:1/"); // offline: nothing answers
        try {
            loadMore.run();
            Backend.await(done);
        } finally {
            System.setProperty("norrelio.server", server);
        }
    }

    /** My clubs' list as a screen: each answer (null for a failure) goes to out. */
    private static GetAllClubsByTimeStampView clubsView(List<List<NewClubParent>> out) {
        return new GetAllClubsByTimeStampView() {
            @Override public void onGetAllClubsByTimeStampAPISuccess(List<NewClubParent> items, int page) { out.add(items); }
            @Override public void onDBSearchSuccess(NewClubParent item) {}
            @Override public void onGetAllClubsByTimeStampAPIFailure(String error) { out.add(null); }
            @Override public void onGetAllClubsByTimeStampLoadedFromDB(List<NewClubParent> items) {}
            @Override public void showLoader(boolean show) {}
        };
    }

    /** Job 9: the club's screen shows its stream; the creator of a public club sees it subscribed. */
    @Test
    public void clubScreenShowsTheStream() throws Exception {
        Clubs.logIn("cs@posts.net", "Cas");
        NewClubParent club = Clubs.create("Potters", 4);
        post(club, "A new bowl");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClubStreamActivity.class)
                .putExtra("subclubid", club.getClub().getClubId()).putExtra("coming_from", "clubs").putExtra("position", 0);
        ClubStreamActivity screen = Robolectric.buildActivity(ClubStreamActivity.class, intent).setup().get();
        Backend.await(() -> {
            RecyclerView list = screen.findViewById(R.id.photosRecyclerView);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        TextView subscribe = screen.findViewById(R.id.subscribe);
        Backend.await(() -> subscribe.getText().toString().equals(screen.getString(R.string.new_subscribed)));
    }

    /** Job 23: photos picked in the gallery go through the edit and details screens to the posting screen. */
    @Test
    public void postFromTheGallery() throws Exception {
        Clubs.logIn("gg@posts.net", "Gil");
        NewClubParent club = Clubs.create("Sketchers", 1);
        GalleryMediaModel photo = new GalleryMediaModel();
        photo.setMediaPath(picture("gallery"));
        photo.setSelected(true);
        ArrayList<GalleryMediaModel> list = new ArrayList<>();
        list.add(photo);
        Application app = RuntimeEnvironment.getApplication();
        MultiUploadActivity edit = Robolectric.buildActivity(MultiUploadActivity.class,
                new Intent(app, MultiUploadActivity.class).putParcelableArrayListExtra("list", list)).setup().get();
        edit.findViewById(R.id.multiUploadNext).performClick();
        Backend.await(() -> shadowOf(edit).peekNextStartedActivity() != null);
        Intent details = shadowOf(edit).getNextStartedActivity();
        Activity detailsScreen = Robolectric.buildActivity(MultiUploadAddPostDetailActivity.class, details).setup().get();
        detailsScreen.findViewById(R.id.post).performClick();
        Intent posting = shadowOf(detailsScreen).getNextStartedActivity();
        assertEquals(PostingActivityCopy.class.getName(), posting.getComponent().getClassName());
        chooseClubAndSend(posting, "Sketchers");
        assertEquals("[true]", allPosted.toString());
        assertEquals(1, clubStream(club.getClub().getClubId()).size());
    }

    /** Job 23: the gallery's grid shows a video by its first frame. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theGalleryShowsAVideoByItsFirstFrame() throws Exception {
        File movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        assertTrue(movies.isDirectory() || movies.mkdirs());
        // a clip that starts red and turns blue
        assertNotNull(DeviceMedia.run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=red:s=64x48:d=0.2",
                "-f", "lavfi", "-i", "color=c=blue:s=64x48:d=1", "-filter_complex", "concat", "-pix_fmt", "yuv420p",
                new File(movies, "walk.mp4").getPath()));
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        ImageView tile = gallery.findViewById(R.id.gallery_grid_item);
        Backend.await(() -> tile.getDrawable() instanceof BitmapDrawable);
        Bitmap frame = ((BitmapDrawable) tile.getDrawable()).getBitmap();
        int middle = frame.getPixel(frame.getWidth() / 2, frame.getHeight() / 2);
        assertTrue(Integer.toHexString(middle), Color.red(middle) > 200 && Color.blue(middle) < 60);
    }

    SinglePostViewActivity openPost(NewClubParent club, Post post) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinglePostViewActivity.class)
                .putExtra("post_id", String.valueOf(post.getId())).putExtra("club_id", club.getClub().getClubId());
        SinglePostViewActivity screen = Robolectric.buildActivity(SinglePostViewActivity.class, intent).setup().get();
        TextView description = screen.findViewById(R.id.tv_description);
        Backend.await(() -> description.getText().toString().contains(post.getDescription()));
        return screen;
    }

    /** Job 27: a single post opens with its picture and caption. */
    @Test
    public void openASinglePost() throws Exception {
        Clubs.logIn("sp@posts.net", "Sol");
        NewClubParent club = Clubs.create("Bakers", 1);
        openPost(club, post(club, "Rye loaf"));
    }

    /** Job 27: a single post that comes without a location opens. */
    @Test
    public void aSinglePostWithoutALocationLoads() throws Exception {
        JsonObject me = Clubs.logIn("sl@posts.net", "Sid");
        String club = Clubs.create("No Map", 1).getClub().getClubId();
        String id = Posts.photo(me, club, "Off the map");
        JsonElement reply = Posts.call(me, "post_reaction/post_details_new/", "post_id", id, "club_id", club);
        reply.getAsJsonObject().getAsJsonArray("data").get(0).getAsJsonObject().remove("location");
        List<List<Post>> out = new ArrayList<>();
        new SinglePostPresenter(RuntimeEnvironment.getApplication(), new SinglePostView() {
            @Override public void onApiSuccessSinglePost(List<Post> postList) { out.add(postList); }
            @Override public void onApiFailureSinglePost(String message) { out.add(null); }
        }).onResponse(Retrofit2Manager.getRetrofit().create(ApiService.class).getSinglePost(new HashMap<>(), new HashMap<>()),
                Response.success(reply));
        Backend.await(() -> !out.isEmpty());
        assertNotNull("the post went to the error callback", out.get(0));
        assertEquals("Off the map", out.get(0).get(0).getDescription());
    }

    /** Job 27: a long caption shows cut short with "Read more"; tapping the link shows it whole. */
    @Test
    public void aLongCaptionShowsWholeOnReadMore() throws Exception {
        JsonObject me = Clubs.logIn("lc@posts.net", "Lin");
        String club = Clubs.create("Long Talks", 1).getClub().getClubId();
        String caption = String.join(" ", Collections.nCopies(60, "words"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SinglePostViewActivity.class)
                .putExtra("post_id", Posts.photo(me, club, caption)).putExtra("club_id", club);
        TextView description = Robolectric.buildActivity(SinglePostViewActivity.class, intent).setup().get().findViewById(R.id.tv_description);
        Backend.await(() -> description.getText().toString().endsWith("... Read more"));
        Spanned shown = (Spanned) description.getText();
        shown.getSpans(0, shown.length(), ClickableSpan.class)[0].onClick(description);
        assertEquals(caption, description.getText().toString());
    }

    /** Chooses an entry of the post's options menu on the single post screen (or the first post's, on home). */
    static void chooseOption(Activity screen, int label) {
        screen.findViewById(R.id.post_options).performClick();
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        CharSequence[] items = shadowOf(options).getItems();
        String wanted = screen.getString(label);
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(wanted)) {
                shadowOf(options).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no option " + wanted + " in " + java.util.Arrays.toString(items));
    }

    /**
     * Job 30: the owner deletes a post from its options; the club's stream no longer has it, and the clubs refresh
     * that follows fetches a club mate's unseen post with the owner's session, who stays signed in.
     */
    @Test
    public void ownerDeletesAPost() throws Exception {
        JsonObject una = Backend.signUp("du@posts.net", "Una");
        JsonObject me = Clubs.logIn("dp@posts.net", "Dee");
        NewClubParent club = Clubs.create("Painters", 1);
        String clubId = club.getClub().getClubId();
        ClubTest.addMembers(clubId, una);
        String unseen = Posts.photo(una, clubId, "Still life");
        Post mine = new Post();
        mine.setId(Long.parseLong(Posts.photo(me, clubId, "Wet paint")));
        mine.setDescription("Wet paint");
        SinglePostViewActivity screen = openPost(club, mine);
        // nothing has brought Una's post into the app's store: the refresh after the delete does
        assertTrue(stored(clubId).isEmpty());
        chooseOption(screen, R.string.delete_post);
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(screen::isFinishing);
        Backend.await(() -> stored(clubId).contains(unseen));
        assertEquals(me.get("API_key").getAsString(), com.norrelio.app.NorrelioApplication.apiKey);
        List<Post> left = clubStream(clubId);
        assertEquals(1, left.size());
        assertEquals("Still life", left.get(0).getDescription());
    }

    /** Job 30 in a club's list: deleting one of three posts there leaves the other two. */
    @Test
    public void deletingOneOfThreePostsInTheClubListLeavesTwo() throws Exception {
        JsonObject me = Clubs.logIn("dt@posts.net", "Dot");
        String clubId = Clubs.create("Trios", 1).getClub().getClubId();
        for (String caption : new String[] {"One", "Two", "Three"}) Posts.photo(me, clubId, caption);
        Clubs.loadMyClubs();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClubStreamActivity.class)
                .putExtra("subclubid", clubId).putExtra("coming_from", "clubs").putExtra("position", 0);
        ClubStreamActivity stream = Robolectric.buildActivity(ClubStreamActivity.class, intent).setup().visible().get();
        View page = stream.getWindow().getDecorView();
        Backend.await(() -> { page.measure(1080, 1920); page.layout(0, 0, 1080, 1920); return showsText(page, "Three"); });
        chooseOption(stream, R.string.delete_post);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String deleted = stream.getString(R.string.deleted_successfully);
        Backend.await(() -> deleted.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, ((RecyclerView) stream.findViewById(R.id.photosRecyclerView)).getAdapter().getItemCount());
    }

    /** The ids of the club's posts in the app's own store. */
    static List<String> stored(String clubId) {
        try {
            return Clubs.io(() -> {
                List<String> ids = new ArrayList<>();
                for (PostEntity p : NorrelioAppDatabaseManager.INSTANCE.getDb().postDao().getAllPostsOfClubId(clubId)) ids.add(p.getPostId());
                return ids;
            });
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Job 30: the owner saves the post's picture to the device's gallery folder. */
    @Test
    public void ownerSavesAPostToTheGallery() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Clubs.logIn("sv@posts.net", "Val");
        NewClubParent club = Clubs.create("Savers", 1);
        SinglePostViewActivity screen = openPost(club, post(club, "Keep this"));
        chooseOption(screen, R.string.save_to_gallery);
        String saved = screen.getString(R.string.post_saved_successfully);
        Backend.await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Job 30 on the home feed: the owner saves a video post to the gallery, and the file saved is the video. */
    @Test
    public void ownerSavesAFeedVideoToTheGallery() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        JsonObject me = Clubs.logIn("fv@posts.net", "Fay");
        VideoTest.postVideo(me, Clubs.create("Reels", 1).getClub().getClubId());
        ClubBaseActivity home = Robolectric.buildActivity(ClubBaseActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        Backend.await(() -> { root.measure(1080, 1920); root.layout(0, 0, 1080, 1920); return showsText(root, "Trailer"); });
        chooseOption(home, R.string.save_to_gallery);
        String saved = home.getString(R.string.post_saved_successfully);
        Backend.await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        File[] files = new File(android.os.Environment.getExternalStorageDirectory(), "Norrelio").listFiles((dir, name) -> name.endsWith(".mp4"));
        assertEquals(1, files.length);
        org.junit.Assert.assertArrayEquals(VideoTest.CLIP, java.nio.file.Files.readAllBytes(files[0].toPath()));
    }

    /** Job 30: a member reports another's post from its options; the screen closes. */
    @Test
    public void memberReportsAPost() throws Exception {
        JsonObject una = Backend.signUp("ru@posts.net", "Una");
        Clubs.logIn("ro@posts.net", "Ora");
        NewClubParent club = Clubs.create("Debaters", 1);
        ClubTest.addMembers(club.getClub().getClubId(), una);
        Post post = post(club, "Hot take");
        Clubs.use(una);
        SinglePostViewActivity screen = openPost(club, post);
        chooseOption(screen, R.string.report_post);
        Backend.await(screen::isFinishing);
    }

    /** Job 30: the club's admin hides a member's post from the club (the home screen's post menu). */
    @Test
    public void adminHidesAMembersPost() throws Exception {
        JsonObject ned = Backend.signUp("hn@posts.net", "Ned");
        JsonObject ada = Clubs.logIn("ha@posts.net", "Ada");
        NewClubParent club = Clubs.create("Hikers", 1);
        String clubId = club.getClub().getClubId();
        ClubTest.addMembers(clubId, ned);
        Clubs.use(ned);
        Post post = post(club, "Off topic");
        Clubs.use(ada);
        List<String> out = new ArrayList<>();
        new HidePostPresenter(RuntimeEnvironment.getApplication(), new HidePostView() {
            @Override public void onHidePostAPISuccess(int position) { out.add("hidden"); }
            @Override public void onHidePostAPIFailure(String error, int position) { out.add("failed " + error); }
        }, clubId, String.valueOf(post.getId()), 0).start();
        Backend.await(() -> !out.isEmpty());
        assertEquals("hidden", out.get(0));
        assertTrue(clubStream(clubId).isEmpty());
    }


    /** A post the server refuses (a club I'm not in) stays queued, marked failed, for the user's retry. */
    @Test
    public void aRefusedUploadStaysQueuedAsFailed() throws Exception {
        Clubs.logIn("ra@posts.net", "Ria");
        NewClubParent club = Clubs.create("Closed Circle", 1);
        Clubs.logIn("rb@posts.net", "Rob");
        Intent intent = postingIntent("Let me in");
        ArrayList<GalleryMediaModel> list = intent.getParcelableArrayListExtra("list");
        List<NewClubParent> clubs = new ArrayList<>();
        clubs.add(club);
        new FinalPostingPresenter(RuntimeEnvironment.getApplication()).start(list, new ArrayList<>(), clubs);
        runUploadService();
        assertEquals("[false]", allPosted.toString());
        assertTrue(progress.toString(), progress.contains(-1) && !progress.contains(100));
        List<UploadMediaEntity> queued = Clubs.io(() -> NorrelioAppDatabaseManager.INSTANCE.getDb().uploadMediaDao().getAllMediaToBeUploaded());
        assertEquals(1, queued.size());
        assertEquals(-1, queued.get(0).getModel().getPercentage());
    }


    /** A post made while the server can't be reached stays queued; when the network comes back, it goes up by itself. */
    @Test
    public void aPostMadeOfflineGoesUpWhenTheNetworkComesBack() throws Exception {
        Backend.logIn("nw@posts.net", "Nia");
        NewClubParent club = Clubs.create("Night Owls", 1);
        Intent intent = postingIntent("Posted offline");
        List<NewClubParent> clubs = new ArrayList<>();
        clubs.add(club);
        String server = System.getProperty("norrelio.server");
        System.setProperty("norrelio.server", "http://127.0.0.1:1/"); // offline: nothing answers
        try {
            new FinalPostingPresenter(RuntimeEnvironment.getApplication()).start(intent.getParcelableArrayListExtra("list"), new ArrayList<>(), clubs);
            runUploadService();
        } finally {
            System.setProperty("norrelio.server", server);
        }
        assertEquals("[false]", allPosted.toString());
        allPosted.clear();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        runUploadService();
        assertEquals("[true]", allPosted.toString());
        assertEquals("Posted offline", clubStream(club.getClub().getClubId()).get(0).getDescription());
    }

    static boolean showsText(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text) && v.isShown()) return true;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (showsText(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * Jobs 7 and 8 on the home screen: the feed shows a club mate's post; the Clubs tab lists the clubs with no
     * made-up words on their tiles, and a tile opens its own club's posts.
     */
    @Test
    public void homeScreenShowsFeedAndClubs() throws Exception {
        JsonObject kim = Backend.signUp("hk@posts.net", "Kit");
        JsonObject lou = Clubs.logIn("hl@posts.net", "Lou");
        NewClubParent club = Clubs.create("Anglers", 1);
        ClubTest.addMembers(club.getClub().getClubId(), kim);
        String other = Clubs.create("Bowlers", 1).getClub().getClubId();
        ClubTest.addMembers(other, kim);
        Posts.photo(lou, other, "Strike");
        Thread.sleep(1100); // the server counts seconds: Anglers, posted later, leads the tiles
        post(club, "Big catch");
        Clubs.use(kim);
        ClubBaseActivity home = Robolectric.buildActivity(ClubBaseActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        Backend.await(() -> { root.measure(1080, 1920); root.layout(0, 0, 1080, 1920); return showsText(root, "Big catch"); });
        home.findViewById(R.id.clubsBtn).performClick();
        Backend.await(() -> { root.measure(1080, 1920); root.layout(0, 0, 1080, 1920); return !showsText(root, "Big catch"); });
        assertTrue(showsText(root, "Anglers") && showsText(root, "Bowlers"));
        assertTrue(!showsText(root, "Moment") && !showsText(root, "Location"));
        long t = android.os.SystemClock.uptimeMillis();
        home.findViewById(R.id.frame_layout).dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ClubStreamActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(club.getClub().getClubId(), open.getStringExtra("subclubid"));
        // the tile's position counts the rows above it; the stream shows the club's post, its row no made-up words
        ClubStreamActivity stream = Robolectric.buildActivity(ClubStreamActivity.class, open).setup().visible().get();
        View page = stream.getWindow().getDecorView();
        Backend.await(() -> { page.measure(1080, 1920); page.layout(0, 0, 1080, 1920); return showsText(page, "Big catch"); });
        assertEquals("", ((TextView) stream.findViewById(R.id.in_club)).getText().toString());
    }

    /** Jobs 7 and 8: with 25 posts, the home feed lists them newest first, the second page after the first. */
    @Test
    public void theFeedsSecondPageFollowsTheFirst() throws Exception {
        // a new user's device keeps no one's posts (the app's database outlives a test here)
        Clubs.io(() -> { NorrelioAppDatabaseManager.INSTANCE.getDb().clearAllTables(); return null; });
        JsonObject me = Clubs.logIn("pg@posts.net", "Paige");
        String clubId = Clubs.create("Pages", 1).getClub().getClubId();
        List<String> newestFirst = new ArrayList<>();
        for (int i = 1; i <= 25; i++) {
            Posts.photo(me, clubId, "Post " + i);
            newestFirst.add(0, "Post " + i);
        }
        ClubBaseActivity home = Robolectric.buildActivity(ClubBaseActivity.class).setup().get();
        RecyclerView feed = home.findViewById(R.id.recentClubRecyclerView);
        List<String> shown = new ArrayList<>();
        Backend.await(() -> {
            feed.measure(1080, 1920);
            feed.layout(0, 0, 1080, 1920);
            feed.scrollToPosition(feed.getAdapter().getItemCount() - 1);
            shown.clear();
            for (Object row : ((com.norrelio.adapter.NewClubsAdapter) feed.getAdapter()).getList$app_release()) {
                if (row instanceof Post) shown.add(((Post) row).getDescription());
            }
            return shown.size() == 25;
        });
        assertEquals(newestFirst, shown);
    }

    /** Jobs 7 and 8: a feed page whose post comes without a location reaches the home feed. */
    @Test
    public void aFeedPostWithoutALocationLoads() throws Exception {
        JsonObject me = Clubs.logIn("nl@posts.net", "Noa");
        Posts.photo(me, Clubs.create("Nowhere", 1).getClub().getClubId(), "No place");
        JsonObject reply = Posts.call(me, "stream/get_all_post_by_timestamp/", "page", "1").getAsJsonObject();
        for (JsonElement post : reply.getAsJsonArray("data")) post.getAsJsonObject().remove("location");
        List<List<Post>> out = new ArrayList<>();
        new FeedPostPresenter(RuntimeEnvironment.getApplication(), new FeedPostView() {
            @Override public void onRecentFeedAPISuccess(List<Post> items, boolean fromDB, boolean more) { out.add(items); }
            @Override public void onRecentFeedAPIFailure(String msg) { out.add(null); }
            @Override public void onRecentFeedRefreshed(List<Post> items) { out.add(items); }
        }).onResponse(Retrofit2Manager.getRetrofit().create(ApiService.class).getRecentFeedStream(new HashMap<>(), new HashMap<>()),
                Response.success(new Gson().fromJson(reply, FeedPostResponseModel.class)));
        Backend.await(() -> !out.isEmpty());
        assertNotNull("the page went to the error callback", out.get(0));
        assertEquals("No place", out.get(0).get(0).getDescription());
    }

    /** A new user's first post, once uploaded, replaces "No posts yet" on the home feed. */
    @Test
    public void firstPostReplacesNoPostsYet() throws Exception {
        // a new user's device keeps no one's posts or clubs (the app's database outlives a test here)
        Clubs.io(() -> { NorrelioAppDatabaseManager.INSTANCE.getDb().clearAllTables(); return null; });
        Clubs.logIn("fp@posts.net", "Fio");
        Clubs.create("Firsts", 1);
        ClubBaseActivity home = Robolectric.buildActivity(ClubBaseActivity.class).setup().get();
        View root = home.getWindow().getDecorView();
        String none = home.getString(R.string.no_post_text);
        Backend.await(() -> { root.measure(1080, 1920); root.layout(0, 0, 1080, 1920); return showsText(root, none); });
        chooseClubAndSend(postingIntent("Hello there"), "Firsts");
        Backend.await(() -> { root.measure(1080, 1920); root.layout(0, 0, 1080, 1920); return showsText(root, "Hello there") && !showsText(root, none); });
    }

    static List<Post> clubStream(String clubId) throws Exception {
        List<ClubStreamModel> out = new ArrayList<>();
        new ClubStreamPresenter(RuntimeEnvironment.getApplication(), new MomentsView() {
            @Override public void onMomentsAPISuccess(ClubStreamModel data, String id) { out.add(data); }
            @Override public void onMomentsAPIFailure(String error) { out.add(null); }
            @Override public void onMomentsDataLoadedFromDB(ClubStreamModel data, String id) {}
            @Override public void notAClubMember(int status) { out.add(null); }
        }, clubId, 0, false, false, "clubs").start();
        Backend.await(() -> !out.isEmpty());
        return out.get(0).getRecentPosts();
    }
}
