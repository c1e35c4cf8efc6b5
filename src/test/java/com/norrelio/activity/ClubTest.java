/*
 * Robolectric tests that drive the club screens and presenters against a running back end:
 * creating a club, picking its category and people, following and unfollowing, showing, sharing
 * and scanning the club's QR code, listing, adding, removing and leaving members, and editing a
 * club's name and description. Each test first signs a user in through Clubs, then builds
 * activities from the intents the previous screen started, clicks their views, hands results back
 * with receiveResult, and waits on Backend.await until the expected state appears. Presenter
 * callbacks report into the shared out list, which JUnit recreates for every test because it makes
 * a new instance per test method. The helpers openClubInfo, clubInfo, names, myClubNames,
 * addMembers and friends act as whichever user was signed in or switched to last, so the order of
 * logIn and use calls decides who acts.
 */
package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import android.widget.TextView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.norrelio.Backend;
import com.squareup.picasso.PicassoProvider;
import com.norrelio.Clubs;
import com.norrelio.Finger;
import com.norrelio.Posts;
import com.norrelio.R;
import com.norrelio.adapter.CreateClubHeaderAdapter;
import com.norrelio.model.suggestfriends.SuggestedFriendDetails;
import com.norrelio.app.TestNorrelioApplication;
import com.norrelio.constants.SharedData;
import com.norrelio.manager.NorrelioAppDatabaseManager;
import com.norrelio.database.entity.SubClubEntity;
import com.norrelio.model.followunfollowClubModel.FollowUnFollowClubData;
import com.norrelio.model.getsubclubmembers.GetSubClubMember;
import com.norrelio.model.getsubclubmembers.GetSubClubMemberData;
import com.norrelio.model.newClub.NewClubParent;
import com.norrelio.presenter.CreateClubPresenter;
import com.norrelio.presenter.FollowClubPresenter;
import com.norrelio.presenter.GetSubClubMemberPresenter;
import com.norrelio.presenter.LeaveClubPresenter;
import com.norrelio.presenter.UpdateClubDescriptionPresenter;
import com.norrelio.presenter.UpdateClubNamePresenter;
import com.norrelio.util.CommonUtils;
import com.norrelio.util.SmoothCheckBox;
import com.norrelio.view.ClubInfoView;
import com.norrelio.view.CreateClubView;
import com.norrelio.view.FollowClubView;
import com.norrelio.view.LeaveClubView;
import com.norrelio.view.UpdateClubDescriptionView;
import com.norrelio.view.UpdateClubNameView;
import com.norrelio.vebblercamera.CameraActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** Jobs 13-19: create, join, show the code of, follow, see, leave, edit and fill a club. */
@RunWith(RobolectricTestRunner.class)
public class ClubTest {
    /**
     * Collects what presenter callbacks report, as strings or model objects, in arrival order;
     * tests wait on its size and then compare its toString, such as "[followed 1, unfollowed 0]".
     */
    private final List<Object> out = new ArrayList<>();

    /** Job 13: the create-club screen creates the club with the suggested icon I chose; the app keeps it among my clubs. */
    @Test
    public void createClubFromTheScreen() throws Exception {
        Clubs.logIn("cc@clubs.net", "Cy");
        // visible() attaches the activity's window so its views are laid out and can take clicks.
        CreateClubNewActivity screen = Robolectric.buildActivity(CreateClubNewActivity.class).setup().visible().get();
        ((TextView) screen.findViewById(R.id.clubName)).setText("Kite Flyers");
        ((ViewGroup) screen.findViewById(R.id.clubIcons)).getChildAt(2).performClick();
        screen.findViewById(R.id.createClubBtn).performClick();
        // Club creation finishes in the background, so the test waits until the locally stored
        // clubs include the new name before reading them.
        Backend.await(() -> myClubNames().contains("Kite Flyers"));
        // findFirst().get() would throw if the club were missing, but the wait above has already
        // shown it is stored.
        SubClubEntity club = Clubs.io(() -> NorrelioAppDatabaseManager.INSTANCE.getDb().subClubDao().getAllMyClubs()).stream()
                .filter(c -> c.getName().equals("Kite Flyers")).findFirst().get();
        // The URL itself is the failure message, so a wrong suffix shows the stored value.
        assertTrue(club.getImageUrl(), club.getImageUrl().endsWith(".jpg"));
    }

    /** Job 13: a category picked in the expandable list (a group opened, one of its subcategories tapped) goes with the new club. */
    @Test
    public void createAClubInAPickedCategory() throws Exception {
        Clubs.logIn("cg@clubs.net", "Gus");
        // Not made visible: only the category activity's list needs layout.
        CreateClubNewActivity screen = Robolectric.buildActivity(CreateClubNewActivity.class).setup().get();
        screen.findViewById(R.id.clubCatLayout).performClick();
        // Robolectric records started activities instead of running them, so the test takes the
        // recorded intent and builds the category screen from it.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        SelectClubCategoryActivity categories = Robolectric.buildActivity(SelectClubCategoryActivity.class, pick).setup().visible().get();
        ExpandableListView list = categories.findViewById(R.id.categoryExpandingList);
        // Waits until the categories have loaded and row 1 is the Music group header.
        Backend.await(() -> list.getChildCount() > 1 && ((TextView) list.getChildAt(1).findViewById(R.id.groupTitle)).getText().toString().equals("Music"));
        // Tapping the group row expands it, and idling the main looper lets the list rebuild with
        // its children: Music at row 1, its first subcategory at row 2 and its second at row 3.
        list.performItemClick(list.getChildAt(1), 1, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("Singing", ((TextView) list.getChildAt(3).findViewById(R.id.clubCategoryName)).getText().toString());
        // Tapping row 3 picks Singing and sets the category screen's result.
        list.performItemClick(list.getChildAt(3), 3, 0);
        // Feeds the category screen's result code and intent back as the create screen's activity
        // result, the way Android would on return.
        shadowOf(screen).receiveResult(pick, shadowOf(categories).getResultCode(), shadowOf(categories).getResultIntent());
        ((TextView) screen.findViewById(R.id.clubName)).setText("Choir");
        screen.findViewById(R.id.createClubBtn).performClick();
        Backend.await(() -> myClubNames().contains("Choir"));
        // Keeps the last stored club named Choir; after the wait above one exists, so club is not
        // null at the assertion.
        SubClubEntity club = null;
        for (SubClubEntity c : Clubs.io(() -> NorrelioAppDatabaseManager.INSTANCE.getDb().subClubDao().getAllMyClubs())) {
            if (c.getName().equals("Choir")) club = c;
        }
        // Music and its second subcategory, Singing, as the back end numbers them
        assertEquals("2/5", club.getCategoryId() + "/" + club.getSubCategoryId());
    }

    /** Job 13 with people: a friend and a contact picked on the add-members screen; the contact is listed as invited. */
    @Test
    public void createAClubWithAFriendAndAContact() throws Exception {
        JsonObject bob = Backend.signUp("nb@clubs.net", "Bob");
        JsonObject ann = Clubs.logIn("na@clubs.net", "Ann");
        // Makes Ann and Bob mutual followers so Bob appears as a friend; Ann is the acting user
        // again afterwards.
        friends(bob, ann);
        // Puts Zoe Park into the phone contacts the add-members screen reads, next to the friend
        // rows.
        TestNorrelioApplication.contacts("Zoe Park", "5550101");
        // Without READ_CONTACTS granted the screen has no contacts to list, and Zoe Park would
        // never appear.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        CreateClubNewActivity screen = Robolectric.buildActivity(CreateClubNewActivity.class).setup().visible().get();
        screen.findViewById(R.id.addMembersLayout).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        CreateClubAddMembersListActivity people = Robolectric.buildActivity(CreateClubAddMembersListActivity.class, pick).setup().visible().get();
        ListView list = people.findViewById(R.id.add_members_list);
        // Waits until the contact has loaded, since the friend rows and the contact rows arrive
        // separately.
        Backend.await(() -> DiscoverTest.hasText(list, "Zoe Park"));
        // Ticks row 0 and the row named Zoe Park; if the contact were row 0, only one person would
        // be picked.
        for (int row = 0; row < list.getChildCount(); row++) { // a friend (the first row) and the contact
            CharSequence name = ((TextView) list.getChildAt(row).findViewById(R.id.name)).getText();
            if (row == 0 || "Zoe Park".contentEquals(name)) list.getChildAt(row).findViewById(R.id.create_club_checkBox_select).performClick();
        }
        people.findViewById(R.id.add_members_done).performClick();
        // Returns the picked people to the create screen as its activity result before the club is
        // created.
        shadowOf(screen).receiveResult(pick, shadowOf(people).getResultCode(), shadowOf(people).getResultIntent());
        ((TextView) screen.findViewById(R.id.clubName)).setText("Duet");
        screen.findViewById(R.id.createClubBtn).performClick();
        // After creation a dialog with an alert_listview lists who was invited; the test waits
        // until one with that list is showing.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.alert_listview) != null);
        ListView invited = ShadowDialog.getLatestDialog().findViewById(R.id.alert_listview);
        // Builds row 0 straight from the dialog list's adapter, so the check does not depend on
        // the dialog having laid out its rows.
        assertEquals("Zoe Park", ((TextView) invited.getAdapter().getView(0, null, invited).findViewById(R.id.tv_title)).getText().toString());
    }

    /** Job 13 with people: each person added to the row of chosen people is announced as inserted at its end. */
    @Test
    public void aPersonAddedToTheChosenRowIsInsertedAtItsEnd() {
        // Adapter built on the application context with null as its second argument; only its
        // change notifications are observed.
        CreateClubHeaderAdapter row = new CreateClubHeaderAdapter(RuntimeEnvironment.getApplication(), null);
        List<String> told = new ArrayList<>();
        // Records inserts and changes as text, so an unexpected change notification would show up
        // in the compared string.
        row.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override public void onItemRangeInserted(int start, int count) { told.add("inserted " + start); }
            @Override public void onItemRangeChanged(int start, int count) { told.add("changed " + start); }
        });
        // The position argument does not set the index: on an empty row this add (position 4) is
        // announced at 0 and the next (position 0) at 1, each at the current end.
        row.addFriend(new SuggestedFriendDetails(), 4);
        row.addFriend(new SuggestedFriendDetails(), 0);
        assertEquals("[inserted 0, inserted 1]", told.toString());
    }

    /** Job 13 with a session ended elsewhere (signed out on another phone): the refused request signs me out to the sign-in screen. */
    @Test
    public void anEndedSessionRefusingTheNewClubSignsOut() throws Exception {
        JsonObject me = Clubs.logIn("ce@clubs.net", "Cal");
        // Ends the session on the back end, so the request below goes out with a session it
        // refuses.
        Posts.call(me, "v2/APIFiles/Services.php", "request", "logout");
        // Presenter arguments are the name "Late Club" and fixed values; only the failure path and
        // the sign-out that follows are checked.
        new CreateClubPresenter(RuntimeEnvironment.getApplication(), "Late Club", 1, "", "", -1, -1, null, new CreateClubView() {
            @Override public void onCreateClubAPISuccess(NewClubParent data) { out.add(data); }
            @Override public void onCreateClubAPIFailure(String error) { out.add("failed"); }
        }).start();
        // The finally block runs even when a wait fails, so the static SharedData flag does not
        // carry over into later tests.
        try {
            Backend.await(() -> out.contains("failed"));
            Backend.await(() -> {
                // peekNextStartedActivity leaves the intent recorded, so each repeated check sees
                // the same started activity.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && next.getComponent().getClassName().equals(RegistrationActivityNew.class.getName());
            });
        } finally {
            SharedData.IS_SHOWING_LOGOUT_DIALOG = false; // the sign-in screen clears it when it opens
        }
    }

    /** Bob and Ann (the one logged in) follow each other, so each is the other's friend on the add-members screen. */
    private static void friends(JsonObject bob, JsonObject ann) throws Exception {
        // Run as Ann: follows Bob, then switches to Bob to follow Ann, then switches back to Ann.
        Clubs.follow(bob);
        Clubs.use(bob);
        Clubs.follow(ann);
        Clubs.use(ann);
    }

    /**
     * Reads every club stored locally as mine and returns their names in stored order; called
     * inside await conditions.
     */
    private static List<String> myClubNames() {
        List<String> names = new ArrayList<>();
        try {
            for (SubClubEntity c : Clubs.io(() -> NorrelioAppDatabaseManager.INSTANCE.getDb().subClubDao().getAllMyClubs())) {
                names.add(c.getName());
            }
        } catch (Exception e) {
            // Rethrown unchecked so callers, including the await lambdas, need no throws clause.
            throw new RuntimeException(e);
        }
        return names;
    }

    /**
     * Shared follow callback: success records "followed N" or "unfollowed N" with the follower
     * count from the answer, failure records "failed " and the error; position and club id are
     * ignored.
     */
    private final FollowClubView followView = new FollowClubView() {
        @Override public void onFollowClubAPISuccess(FollowUnFollowClubData data, int position, boolean follow, String clubId) {
            out.add((follow ? "followed " : "unfollowed ") + data.getFollowerCount());
        }
        @Override public void onFollowClubAPIFailure(String error, int position, boolean follow, String clubId) {
            out.add("failed " + error);
        }
    };

    /**
     * Job 16: another user follows a public club and unfollows it again; following it once more, its stream's
     * Unfollow then Follow leaves it one subscriber, as the back end counts.
     */
    @Test
    public void followAndUnfollowAPublicClub() throws Exception {
        Clubs.logIn("fa@clubs.net", "Fay");
        // Fay owns the club and Fin, signed in next, follows it, so the counts below count Fin
        // alone.
        String club = Clubs.create("Runners", 4).getClub().getClubId();
        Clubs.logIn("fb@clubs.net", "Fin");
        FollowClubPresenter presenter = new FollowClubPresenter(RuntimeEnvironment.getApplication(), followView);
        // Position 0 is passed only to come back in the callback; true follows, false unfollows,
        // giving counts 1 then 0.
        presenter.start(club, 0, true);
        // Each follow call is awaited before the next, so the answers land in out in call order.
        Backend.await(() -> out.size() == 1);
        presenter.start(club, 0, false);
        Backend.await(() -> out.size() == 2);
        assertEquals("[followed 1, unfollowed 0]", out.toString());

        // Following again makes the club stream open in the subscribed state that the Unfollow
        // then Follow toggle starts from.
        presenter.start(club, 0, true);
        Backend.await(() -> out.size() == 3);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ClubStreamActivity.class)
                .putExtra("subclubid", club).putExtra("coming_from", "qr_code");
        ClubStreamActivity stream = Robolectric.buildActivity(ClubStreamActivity.class, open).setup().get();
        // The subscribe view can be missing right after setup, so the test waits for it before
        // reading it.
        Backend.await(() -> stream.findViewById(R.id.subscribe) != null);
        TextView subscribe = stream.findViewById(R.id.subscribe);
        // Waits for the button to show the subscribed label, which confirms the stream read Fin's
        // follow.
        Backend.await(() -> subscribe.getText().toString().equals(stream.getString(R.string.new_subscribed)));
        subscribe.performClick(); // Unfollow
        Backend.await(() -> subscribe.getText().toString().equals(stream.getString(R.string.new_subscribe)));
        subscribe.performClick(); // Follow
        Backend.await(() -> subscribe.getText().toString().equals(stream.getString(R.string.new_subscribed)));
        // After unfollow and follow the count is back to 1, shown as "1 " followed by the
        // subscribers string.
        assertEquals("1 " + stream.getString(R.string.subscribers), ((TextView) stream.findViewById(R.id.tv_subscribers)).getText().toString());
    }

    /** A private club can't be followed: joining it takes an invitation. */
    @Test
    public void aPrivateClubCannotBeFollowed() throws Exception {
        Clubs.logIn("pa@clubs.net", "Pia");
        // Pia creates the club with type 1 and Pete, signed in next, tries to follow it.
        String club = Clubs.create("Secret", 1).getClub().getClubId();
        Clubs.logIn("pb@clubs.net", "Pete");
        new FollowClubPresenter(RuntimeEnvironment.getApplication(), followView).start(club, 0, true);
        // Any answer ends the wait; the assertion then requires the first one to be a failure.
        Backend.await(() -> !out.isEmpty());
        assertTrue(out.toString(), out.get(0).toString().startsWith("failed"));
    }

    /**
     * Jobs 15 and 14: club info and the QR screen show the club's code; read back, it is the join link that the
     * scan screen accepts, and the club id in it joins the club as the home screen does.
     */
    @Test
    public void showTheClubCodeAndJoinByIt() throws Exception {
        // the manifest's provider that hands Picasso the context (Android creates it at start, Robolectric does not)
        Robolectric.setupContentProvider(PicassoProvider.class, "com.norrelio.com.squareup.picasso");
        // Quin creates the club; Quade, signed in later, joins it through the code read from the
        // picture.
        Clubs.logIn("qa@clubs.net", "Quin");
        NewClubParent club = Clubs.create("Birders", 4);
        // ShowQRCode gets the club id and the code URL from the created club's answer.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowQRCode.class)
                .putExtra("subClubId", club.getClub().getClubId()).putExtra("qr_code", club.getClub().getUrl().getQrCodeUrl());
        ShowQRCode screen = Robolectric.buildActivity(ShowQRCode.class, intent).setup().get();
        ImageView code = screen.findViewById(R.id.qr_code);
        // The picture loads asynchronously; the wait ends once the image view holds a bitmap
        // drawable.
        Backend.await(() -> code.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the bitmap's ARGB pixels into one int array, row by row, as RGBLuminanceSource
        // expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // ZXing binarizes the pixels and reads the QR code; decode throws if no code is found,
        // failing the test.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
        // club info (my clubs loaded, as the home screen does) paints its two pictures: the code and the club's
        Clubs.loadMyClubs();
        // Opened as admin (1) after loadMyClubs, so club info has the stored club it shows.
        ClubInfoActivity info = openClubInfo(club.getClub().getClubId(), 1).get();
        ViewPager pictures = info.findViewById(R.id.clubImageViewPager);
        // Both pages must exist and draw something, which shows that the code picture and the club
        // picture both loaded.
        Backend.await(() -> pictures.getChildCount() == 2 && painted(pictures.getChildAt(0)) && painted(pictures.getChildAt(1)));
        // a finger turns from the code to the picture and back to the code; the screen's slide-to-close panel stays still
        Finger.swipe(pictures, "left");
        assertEquals(1, pictures.getCurrentItem());
        Finger.swipe(pictures, "right");
        assertEquals(0, pictures.getCurrentItem());
        // A swipe that also moved the slide-to-close panel would finish the screen, so the
        // activity must still be running after both swipes.
        assertFalse(info.isFinishing());
        // The code's text is turned into the club part of the join link before the user changes.
        String codeId = CommonUtils.qrCodeReadingDone(text);

        // Switching to Quade makes the follow below come from a user who is not yet a follower, so
        // the count rises to 1.
        Clubs.logIn("qb@clubs.net", "Quade");
        new FollowClubPresenter(RuntimeEnvironment.getApplication(), followView)
                .start(CommonUtils.decodeClubIdBase64(codeId), 0, true);
        Backend.await(() -> !out.isEmpty());
        assertEquals("followed 1", out.get(0));
    }

    /** Job 15: club info's "Share club code" hands other apps the code's picture as a content URI that they can read. */
    @Test
    public void shareTheClubCodeAsAContentUri() throws Exception {
        Clubs.logIn("qf@clubs.net", "Quinlan");
        NewClubParent club = Clubs.create("Herons", 4);
        Clubs.loadMyClubs();
        // Storage permission is granted first so the share path can write out the code's picture.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ClubInfoActivity info = openClubInfo(club.getClub().getClubId(), 1).get();
        View share = info.findViewById(R.id.shareClubCode);
        // The share option only becomes visible once club info has loaded, so the click waits for
        // it.
        Backend.await(() -> share.getVisibility() == View.VISIBLE);
        share.performClick();
        // the code's picture comes through Glide's own threads, which take real time
        Intent chooser = null;
        // Polls up to 100 times at 100 ms, about ten seconds, idling the main looper each time so
        // Glide's posted callbacks run; chooser stays null if nothing starts, and the next line
        // then throws.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
            chooser = shadowOf(info).getNextStartedActivity();
        }
        // The chooser wraps the send intent, whose EXTRA_STREAM holds the picture's URI.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        // the manifest's provider, as Android creates it at start, hands the picture to the app that reads it
        Robolectric.buildContentProvider(FileProvider.class).create(info.getPackageManager()
                .resolveContentProvider(stream.getAuthority(), PackageManager.GET_META_DATA));
        try (InputStream in = info.getContentResolver().openInputStream(stream)) {
            // decodeStream returns null when the bytes are not an image, so a non-null bitmap
            // proves the shared file is a readable picture.
            assertNotNull(BitmapFactory.decodeStream(in));
        }
    }

    /** Job 14: "Allow" for the camera on home goes on to the scanner; a refused camera leaves the no-camera screen. */
    @Test
    public void allowingTheCameraOpensTheScanner() throws Exception {
        Clubs.logIn("qc@clubs.net", "Quill");
        ClubBaseActivity home = Robolectric.buildActivity(ClubBaseActivity.class).setup().get();
        // A denied result on request code 200 starts NoPreviewActivity; building it from that
        // intent checks it stays open instead of finishing.
        home.onRequestPermissionsResult(200, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(Robolectric.buildActivity(NoPreviewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get().isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Same request code with the permission granted both in the shadow app and in the results
        // array.
        home.onRequestPermissionsResult(200, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        NoPreviewActivity screen = Robolectric.buildActivity(NoPreviewActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // With the camera allowed, NoPreviewActivity goes straight on to CameraActivity.
        assertEquals(CameraActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 14: a storage request on home that is interrupted (no results) leaves home open. */
    @Test
    public void anInterruptedStorageRequestLeavesHomeOpen() throws Exception {
        Clubs.logIn("qe@clubs.net", "Quincy");
        ClubBaseActivity home = Robolectric.buildActivity(ClubBaseActivity.class).setup().get();
        // Request code 100 with empty permission and result arrays, as a request that ends without
        // an answer delivers.
        home.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertFalse(home.isFinishing());
    }

    /** Job 14: a picked photo of a QR code that is not a club's shows the same message as a photo with no code. */
    @Test
    public void aCodeThatIsNotAClubsIsNotRecognised() throws Exception {
        Clubs.logIn("qd@clubs.net", "Quentin");
        // Encodes a link that is not a club's into a 200 by 200 QR matrix.
        BitMatrix matrix = new QRCodeWriter().encode("https://elsewhere.example/menu", BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        // Set modules become black (0) and the rest white (0xFFFFFF), giving a readable code
        // image.
        for (int x = 0; x < 200; x++) for (int y = 0; y < 200; y++) image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xFFFFFF);
        // The image goes to a temporary PNG file so it can be handed over as a file URI, like a
        // photo picked from storage.
        File photo = File.createTempFile("code", ".png");
        ImageIO.write(image, "png", photo);
        ClubBaseActivity home = Robolectric.buildActivity(ClubBaseActivity.class).setup().get();
        // Delivers the file as the result of request code 101, as the photo picker's return would.
        home.onActivityResult(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Done when the latest toast shows recognize_club_code, the same text as for a photo
        // without a code.
        Backend.await(() -> home.getString(R.string.recognize_club_code).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** True when the view draws something (a picture that did not load draws nothing). */
    private static boolean painted(View v) {
        // Bitmap.createBitmap rejects zero sizes, so a view not yet laid out is drawn onto a 1 by
        // 1 bitmap.
        Bitmap shown = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shown));
        // A fresh ARGB_8888 bitmap is fully transparent; identical pixels mean the view drew
        // nothing.
        return !shown.sameAs(Bitmap.createBitmap(shown.getWidth(), shown.getHeight(), Bitmap.Config.ARGB_8888));
    }

    /**
     * Runs the club info presenter once and waits for its answer; returns the data, or null when
     * the call failed, so callers then fail on a null dereference.
     */
    private GetSubClubMemberData clubInfo(String club) throws Exception {
        List<GetSubClubMemberData> info = new ArrayList<>();
        new GetSubClubMemberPresenter(RuntimeEnvironment.getApplication(), new ClubInfoView() {
            @Override public void onClubInfoAPISuccess(GetSubClubMemberData data) { info.add(data); }
            @Override public void onClubInfoAPIFailure(String error) { info.add(null); }
        }, club).start();
        Backend.await(() -> !info.isEmpty());
        return info.get(0);
    }

    /**
     * Members' full names in the order the answer lists them, for comparing as one string.
     */
    private static List<String> names(GetSubClubMemberData info) {
        List<String> names = new ArrayList<>();
        for (GetSubClubMember m : info.getMembers()) names.add(m.getFullName());
        return names;
    }

    /**
     * Job 19: the add-members screen lists my friends (mutual followers), then my phone's contacts; the friend whose
     * check box I tap is added and shows on club info when I come back to it, the contact is invited.
     */
    @Test
    public void addAFriendAndInviteAContactFromTheAddMembersScreen() throws Exception {
        JsonObject bob = Backend.signUp("ab@clubs.net", "Bob");
        JsonObject ann = Clubs.logIn("aa@clubs.net", "Ann");
        friends(bob, ann);
        // Ann creates the club with Bob still outside it, so he shows as a friend to add.
        String club = Clubs.create("Book Club", 1).getClub().getClubId();
        Posts.photo(ann, club, "Reading list");
        Clubs.loadMyClubs(); // the app keeps the club, with its member count
        TestNorrelioApplication.contacts("Zoe Park", "5550101");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        ActivityController<ClubInfoActivity> info = openClubInfo(club, 1);
        TextView count = info.get().findViewById(R.id.membersCount);
        // Ann alone at first: the member count starts with "1".
        Backend.await(() -> count.getText().toString().startsWith("1"));

        // Opened directly with the club id, as club info would open it for an existing club.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateClubAddMembersListActivity.class)
                .putExtra("sub_club_id", club);
        CreateClubAddMembersListActivity screen = Robolectric.buildActivity(CreateClubAddMembersListActivity.class, intent)
                .setup().visible().get();
        ListView list = screen.findViewById(R.id.add_members_list);
        // Waits until there are more than two rows and row 1's name is showing: row 0 is the
        // friend Bob, row 1 the contact.
        Backend.await(() -> list.getChildCount() > 2 && list.getChildAt(1).findViewById(R.id.name).getVisibility() == View.VISIBLE);
        assertEquals("Zoe Park", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
        // Ticks Bob and Zoe, checking each box took the tap.
        for (int row = 0; row < 2; row++) {
            SmoothCheckBox box = list.getChildAt(row).findViewById(R.id.create_club_checkBox_select);
            box.performClick();
            assertTrue(box.isChecked());
        }
        screen.findViewById(R.id.add_members_done).performClick();
        // The screen finishes once the add request is done.
        Backend.await(screen::isFinishing);
        // Pausing and resuming club info makes it reload, so the new member count appears without
        // reopening it.
        info.pause().resume();
        // the list and the club's stored count (the "N members" line) agree
        TextView stored = info.get().findViewById(R.id.tv_followers_count_settings);
        // Both the live count and the stored-count line must reach 2: Ann and Bob.
        Backend.await(() -> count.getText().toString().startsWith("2") && stored.getText().toString().startsWith("2 "));
        GetSubClubMemberData members = clubInfo(club);
        assertEquals("[Ann Test, Bob Test]", names(members).toString());
        // Zoe, not a user, is recorded as an invitee with her number instead of as a member.
        assertEquals("Zoe Park 5550101", members.getInvitees().get(0).getName() + " " + members.getInvitees().get(0).getNumber());

        // removing Bob from the list leaves one member, counted and listed
        RecyclerView rows = info.get().findViewById(R.id.vebbleListView);
        // Club info was never made visible, so the RecyclerView is measured and laid out by hand
        // to create its rows; raw 1080 and 1920 have no mode bits set, so they measure as
        // UNSPECIFIED with those sizes.
        rows.measure(1080, 1920);
        rows.layout(0, 0, 1080, 1920);
        // Taps remove on every row whose name starts with Bob, which opens the row's popup menu.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(R.id.name)).getText().toString().startsWith("Bob")) {
                rows.getChildAt(i).findViewById(R.id.remove).performClick();
            }
        }
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Picks delete through the popup's own listener, then confirms the platform alert that
        // asks.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete));
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Done when the count is back to 1; the members card stays visible and the list holds only
        // Ann's row.
        Backend.await(() -> count.getText().toString().startsWith("1"));
        assertEquals(View.VISIBLE, info.get().findViewById(R.id.norrelioMembersCardView).getVisibility());
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    /**
     * Opens club info as a member of club type 1; isAdmin is passed as given. Returns the
     * controller after setup so callers can pause and resume it.
     */
    private ActivityController<ClubInfoActivity> openClubInfo(String club, int isAdmin) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClubInfoActivity.class).putExtra("sub_club_id", club)
                .putExtra("coming_from", "clubs").putExtra("isAdmin", isAdmin).putExtra("isMember", 1).putExtra("clubType", 1);
        return Robolectric.buildActivity(ClubInfoActivity.class, intent).setup();
    }

    /** Job 17: club info shows the members; the admin removes one, and a member leaves from the screen. */
    @Test
    public void clubInfoMembersRemoveAndLeave() throws Exception {
        JsonObject cat = Backend.signUp("rc@clubs.net", "Cat");
        JsonObject dan = Backend.signUp("rd@clubs.net", "Dan");
        JsonObject rae = Clubs.logIn("ra@clubs.net", "Rae");
        // Rae creates the club, then adds Cat and Dan, so club info counts three members.
        String club = Clubs.create("Walkers", 1).getClub().getClubId();
        addMembers(club, cat, dan);
        TextView count = openClubInfo(club, 1).get().findViewById(R.id.membersCount);
        Backend.await(() -> count.getText().toString().startsWith("3"));
        // Reads Cat's member record, whose account id the remove call needs.
        GetSubClubMember catMember = clubInfo(club).getMembers().stream()
                .filter(m -> m.getFullName().startsWith("Cat")).findFirst().get();
        // Only the overload with a member records a result; the position and follower overload
        // does nothing here.
        LeaveClubView view = new LeaveClubView() {
            @Override public void onLeaveClubAPIFailure(String error, boolean remove) { out.add("failed " + error); }
            @Override public void onLeaveClubAPISuccess(boolean error, String msg, int position, int followers) {}
            @Override public void onLeaveClubAPISuccess(boolean error, String msg, boolean remove, GetSubClubMember member) {
                out.add("removed " + member.getFullName());
            }
        };
        // true makes this a removal of Cat by the admin rather than leaving the club oneself.
        new LeaveClubPresenter(RuntimeEnvironment.getApplication(), club, view).start(catMember.getMemberAccountId(), true, catMember);
        Backend.await(() -> !out.isEmpty());
        // the presenter holds its view weakly (the app's screen keeps its own): kept here until the answer
        Reference.reachabilityFence(view);
        assertEquals("removed Cat Test", out.get(0));

        // Dan leaves as himself, opening club info as a non-admin after loading his clubs.
        Clubs.use(dan);
        Clubs.loadMyClubs();
        ClubInfoActivity screen = openClubInfo(club, 0).get();
        long t = android.os.SystemClock.uptimeMillis();
        // A lone ACTION_UP with no ACTION_DOWN before it would not fire a plain click listener, so
        // the leave row is driven through touch handling.
        screen.findViewById(R.id.leaveClub).dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 0, 0, 0));
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(screen::isFinishing);
        Clubs.use(rae);
        // Back as Rae, only she remains: Cat was removed and Dan left.
        assertEquals("[Rae Test]", names(clubInfo(club)).toString());
    }

    /**
     * Adds the given users to the club as the signed-in user, sending their encrypted account ids
     * as a JSON array; fails the test unless the answer is a success.
     */
    static void addMembers(String club, JsonObject... people) throws Exception {
        List<String> ids = new ArrayList<>();
        for (JsonObject p : people) ids.add(p.get("encrypted_account_id").getAsString());
        List<String> done = new ArrayList<>();
        // The fourth argument is null, so no contact numbers go with the ids.
        new com.norrelio.presenter.AddMembersPresenter(RuntimeEnvironment.getApplication(), club,
                new com.google.gson.Gson().toJson(ids), null, new com.norrelio.view.AddMembersView() {
                    @Override public void onAddMemberToClubAPISuccess(List<String> rejected, List<String> invited) { done.add("ok"); }
                    @Override public void onAddMemberToClubAPIFailure(String error) { done.add("failed " + error); }
                }).start();
        Backend.await(() -> !done.isEmpty());
        // A failure shows its error as the actual value of the assertion.
        assertEquals("ok", done.get(0));
    }

    /** Job 18: a member (club info offers members the edit) renames a club and changes its description; club info shows both. */
    @Test
    public void editClubNameAndDescription() throws Exception {
        JsonObject fox = Backend.signUp("ef@clubs.net", "Fox");
        // Eve creates the club and adds Fox; Fox, not the creator, does the edits.
        Clubs.logIn("ea@clubs.net", "Eve");
        String club = Clubs.create("Old Name", 1).getClub().getClubId();
        addMembers(club, fox);
        Clubs.use(fox);
        new UpdateClubNamePresenter(RuntimeEnvironment.getApplication(), new UpdateClubNameView() {
            @Override public void onUpdateClubNameApiSuccess(String name) { out.add(name); }
            @Override public void onUpdateClubNameApiFailure(String error) { out.add("failed " + error); }
        }, club).start("New Name");
        // Each edit is awaited before the next, so out holds the name, then the description.
        Backend.await(() -> out.size() == 1);
        new UpdateClubDescriptionPresenter(RuntimeEnvironment.getApplication(), club, new UpdateClubDescriptionView() {
            @Override public void onUpdateClubDescAPISuccess(JsonElement data, String description) { out.add(description); }
            @Override public void onUpdateClubDescAPIFailure(String error) { out.add("failed " + error); }
        }).start("We walk on Sundays");
        Backend.await(() -> out.size() == 2);
        assertEquals("[New Name, We walk on Sundays]", out.toString());
        // Reads the club back from the back end to check both edits were stored, not just
        // reported.
        GetSubClubMemberData info = clubInfo(club);
        assertEquals("New Name", info.getClubInfo().get(0).getClubName());
        assertEquals("We walk on Sundays", info.getClubInfo().get(0).getClubDescription());
    }
}
