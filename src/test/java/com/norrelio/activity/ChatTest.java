/*
 * Drives the app's chat screens end to end under Robolectric, with two users created for each
 * test. Accounts are made through Backend, chat accounts through ChatLoginUtil, and screens are
 * started with the intents the app itself builds or captures. Ann's and Bob's screens run in one
 * process and can be open together, because chatSignIn switches both NorrelioApplication's stored
 * user and the FirebaseAuth user. Each started activity is kept in `opened` and torn down after
 * the test. Waits go through Backend.await with conditions that re-read the screen, and the read
 * helpers lay views out at 1080x1800 before walking them. twoUsers must run before any chat is
 * opened, and it leaves Ann as the signed-in user.
 */
package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.net.Uri;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.norrelio.annca.internal.ui.camera.Camera1Activity;
import com.norrelio.annca.internal.ui.preview.ChatCameraPreviewActivity;
import android.app.Notification;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import androidx.appcompat.widget.SwitchCompat;
import com.norrelio.youtubeplayer.ui.views.YoutubeSeekbar;
import org.robolectric.shadows.ShadowMediaPlayer;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.app.RemoteInput;
import com.norrelio.receiver.NotificationActionReceiver;
import android.os.Environment;
import android.widget.GridView;
import com.norrelio.matisse.ui.MatisseActivity;
import android.widget.ListView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonElement;
import com.norrelio.presenter.FollowPresenter;
import com.norrelio.receiver.MyFcmListenerService;
import com.norrelio.stub.server.StubServer;
import com.norrelio.view.FollowView;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import org.json.JSONObject;
import java.io.FileOutputStream;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.norrelio.Backend;
import com.norrelio.Finger;
import com.norrelio.R;
import com.norrelio.app.NorrelioApplication;
import com.norrelio.database.entity.PersonEntity;
import com.norrelio.enums.PersonType;
import com.norrelio.manager.SharedPreferenceManager;
import com.norrelio.interfaces.LoginStatus;
import com.norrelio.model.chat.ChatInfoModel;
import com.norrelio.util.ChatLoginUtil;
import com.norrelio.util.StaggeredGridView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import java.util.concurrent.TimeUnit;
import org.robolectric.shadows.ShadowDialog;
import androidx.appcompat.app.AlertDialog;

/** Jobs 41-46: chat between two users through the Firebase stand-in and the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Shared by every test in the JVM and bumped once per twoUsers call, so each test gets fresh
     * e-mail addresses: the third call uses bob3 and ann3.
     */
    private static int n;
    /**
     * The user records Backend returns; bobInfo and the sign-in helpers read fields such as
     * encrypted_account_id, email_id and name from them.
     */
    private JsonObject ann, bob;
    /**
     * Chat uids read from FirebaseAuth right after each chat sign-up; they address messages,
     * pushes and the conversation tree.
     */
    private String annUid, bobUid;

    /** Bob and Ann have accounts and chat accounts (made at registration); Ann is the one logged in here. */
    private void twoUsers() throws Exception {
        // Incremented before use, so a test that signs up Cid with n + 1 beforehand gets the same
        // number as the Bob and Ann that follow, for example cid4, bob4, ann4.
        n++;
        // Bob is set up first and Ann last, because chatSignUp calls setMe and leaves FirebaseAuth
        // on the account it just made. Ann is therefore the user every test starts as.
        bob = Backend.signUp("bob" + n + "@mail.com", "Bob");
        bobUid = chatSignUp(bob);
        ann = Backend.logIn("ann" + n + "@mail.com", "Ann");
        annUid = chatSignUp(ann);
        // Marks the app as logged in, so screens opened later take the logged-in path.
        SharedPreferenceManager.getInstance().setLoginStatus(true);
    }

    /**
     * Builds the conversation target that ChatActivity reads from its "chat_info" extra. The
     * relationship is passed through unchanged: tests use "mutual" for a normal chat and
     * "following" to make it arrive as a request. Callers that want Cid copy this and overwrite
     * only the uid and name, keeping Bob's account id.
     */
    private ChatInfoModel bobInfo(String relationship) {
        ChatInfoModel info = new ChatInfoModel();
        info.setChat_uid(bobUid);
        info.setName("Bob Test");
        info.setAc_id(bob.get("encrypted_account_id").getAsString());
        info.setRelationshipStatus(relationship);
        return info;
    }

    /** Job 41: a text sent in ChatActivity shows there, and reaches the other user's open chat as it is written. */
    @Test
    public void textMessageShowsAndReachesTheOtherUserInRealTime() throws Exception {
        twoUsers();
        // The cast picks the Parcelable overload of putExtra, which is the form ChatActivity reads
        // back as "chat_info".
        ChatActivity annChat = openChat(new Intent().putExtra("chat_info", (Parcelable) bobInfo("mutual")));
        send(annChat, "hello bob");
        Backend.await(() -> texts(annChat).contains("hello bob"));

        // Switches this process to Bob while Ann's chat stays open, so her screen can show what
        // Bob writes.
        chatSignIn(bob);
        // Bob opens the conversation by id alone. The id is the one Ann's chat just used, read
        // from ChatActivity's companion.
        ChatActivity bobChat = openChat(new Intent().putExtra("conversation_id",
                ChatActivity.Companion.getCurrentlyOpenConversationId()));
        Backend.await(() -> texts(bobChat).contains("hello bob"));
        send(bobChat, "hi ann");
        Backend.await(() -> texts(annChat).contains("hi ann"));
    }

    /** The chat page (ClubBaseActivity page 2) lists my conversations newest first, and moves one up when a message comes. */
    @Test
    public void chatPageListsConversationsNewestFirst() throws Exception {
        // Cid is made before twoUsers and numbered n + 1 to match the pair that twoUsers is about
        // to create; twoUsers then makes Ann the current user again.
        JsonObject cid = Backend.signUp("cid" + (n + 1) + "@mail.com", "Cid");
        String cidUid = chatSignUp(cid);
        twoUsers();
        ChatActivity toBob = openChat(new Intent().putExtra("chat_info", (Parcelable) bobInfo("mutual")));
        send(toBob, "first");
        Backend.await(() -> texts(toBob).contains("first"));
        // Taken now, because opening Cid's chat replaces the currently open conversation id.
        String bobThread = ChatActivity.Companion.getCurrentlyOpenConversationId();
        ChatInfoModel toCidInfo = bobInfo("mutual");
        toCidInfo.setChat_uid(cidUid);
        toCidInfo.setName("Cid Test");
        ChatActivity toCid = openChat(new Intent().putExtra("chat_info", (Parcelable) toCidInfo));
        // Ensures "second" carries a strictly later timestamp than "first", so newest-first
        // ordering has a single answer.
        Thread.sleep(5); // sent on a later millisecond
        send(toCid, "second");
        Backend.await(() -> texts(toCid).contains("second"));

        ClubBaseActivity home = start(ClubBaseActivity.class, new Intent());
        // This click switches the home screen to its chat page, where chatListRecyclerView lives.
        home.findViewById(R.id.fabPTF).performClick();
        RecyclerView list = home.findViewById(R.id.chatListRecyclerView);
        // Cid is listed first because "second" is the newer last message.
        Backend.await(() -> names(list).equals(Arrays.asList("Cid Test", "Bob Test")));

        chatSignIn(bob);
        // Bob answers in the Bob thread, which makes it newest. The same list is polled again and
        // should flip to Bob before Cid.
        ChatActivity bobChat = openChat(new Intent().putExtra("conversation_id", bobThread));
        send(bobChat, "answer");
        Backend.await(() -> names(list).equals(Arrays.asList("Bob Test", "Cid Test")));
    }

    /** Blocking from a conversation's options on the chat page blocks the user and takes the conversation off the list. */
    @Test
    public void blockingFromTheChatPageRemovesTheConversation() throws Exception {
        twoUsers();
        ChatActivity toBob = openChat(new Intent().putExtra("chat_info", (Parcelable) bobInfo("mutual")));
        send(toBob, "bye");
        Backend.await(() -> texts(toBob).contains("bye"));
        ClubBaseActivity home = start(ClubBaseActivity.class, new Intent());
        home.findViewById(R.id.fabPTF).performClick();
        RecyclerView list = home.findViewById(R.id.chatListRecyclerView);
        Backend.await(() -> names(list).equals(Arrays.asList("Bob Test")));
        // The long press opens an AlertDialog of row options, read back through ShadowDialog.
        list.getChildAt(0).performLongClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view; it is built from the dialog's own adapter for
        // position 1.
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1); // Block User
        Backend.await(() -> names(list).isEmpty());
    }

    /** A chat on screen handed another conversation (a push's conversation id alone) shows that conversation's user and writes to them. */
    @Test
    public void aNewIntentWithAnotherConversationTalksToItsUser() throws Exception {
        JsonObject cid = Backend.signUp("cid" + (n + 1) + "@mail.com", "Cid");
        String cidUid = chatSignUp(cid);
        twoUsers();
        ChatInfoModel toCidInfo = bobInfo("mutual");
        toCidInfo.setChat_uid(cidUid);
        toCidInfo.setName("Cid Test");
        ChatActivity toCid = openChat(new Intent().putExtra("chat_info", (Parcelable) toCidInfo));
        send(toCid, "hi cid");
        Backend.await(() -> texts(toCid).contains("hi cid"));
        String cidThread = ChatActivity.Companion.getCurrentlyOpenConversationId();
        // `opened` keeps start order: index 0 is Cid's chat. It is destroyed so that only Bob's
        // chat stays on screen.
        opened.get(0).pause().stop().destroy();
        ChatActivity chat = openChat(new Intent().putExtra("chat_info", (Parcelable) bobInfo("mutual")));
        send(chat, "hi bob");
        Backend.await(() -> texts(chat).contains("hi bob"));
        // Index 1 is the controller of Bob's chat. newIntent hands the running activity Cid's
        // conversation id, as a push would.
        opened.get(1).newIntent(new Intent().putExtra("conversation_id", cidThread));
        TextView name = chat.findViewById(R.id.chatUserNameTextView);
        Backend.await(() -> name.getText().toString().equals("Cid Test") && texts(chat).contains("hi cid"));
        send(chat, "and again");
        Backend.await(() -> texts(chat).contains("and again"));
        // Reads the JSON file named by the norrelio.firebase.file system property, where the
        // conversation data is kept.
        JSONObject tree = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("norrelio.firebase.file"))), StandardCharsets.UTF_8));
        // Under Ann's conversations, Cid's thread id must map to Cid's uid, proving that the
        // message after the new intent went to Cid and not to Bob.
        assertEquals(cidUid, tree.getJSONObject("chat").getJSONObject("users").getJSONObject(annUid).getJSONObject("conversations").getString(cidThread));
    }

    /**
     * Lays the list out first so its children exist, then reads each visible row's nameTextView in
     * screen order. Only rows that fit within 1800 pixels are counted.
     */
    private static List<String> names(RecyclerView list) {
        layout(list);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.nameTextView)).getText().toString());
        }
        return out;
    }

    /** Another app instance on the machine writes Bob's answer into the shared Firebase file: Ann's open chat shows it. */
    @Test
    public void messageWrittenByAnotherAppInstanceShows() throws Exception {
        twoUsers();
        ChatActivity annChat = openChat(new Intent().putExtra("chat_info", (Parcelable) bobInfo("mutual")));
        send(annChat, "anyone?");
        Backend.await(() -> texts(annChat).contains("anyone?"));
        String thread = ChatActivity.Companion.getCurrentlyOpenConversationId();

        // Same file as the chat data; it is edited as another process would edit it.
        Path file = Paths.get(System.getProperty("norrelio.firebase.file"));
        JSONObject tree = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
        // Adds a message keyed "-zz" to this thread, with Bob as owner, the text wrapped in a JSON
        // string under details, and the current time as sentOn.
        tree.getJSONObject("chat").getJSONObject("messages").getJSONObject(thread).put("-zz", new JSONObject()
                .put("details", "{\"text\":\"from the other instance\"}").put("type", 1).put("owner", bobUid)
                .put("sentOn", System.currentTimeMillis()).put("message_id", "-zz"));
        // The new tree is written beside the file and then atomically moved over it, so a reader
        // never sees a half-written file.
        Path tmp = Paths.get(file + ".other");
        Files.write(tmp, tree.toString().getBytes(StandardCharsets.UTF_8));
        Files.move(tmp, file, StandardCopyOption.ATOMIC_MOVE, StandardCopyOption.REPLACE_EXISTING);
        Backend.await(() -> texts(annChat).contains("from the other instance"));
    }

    /** An image from the gallery: picked, previewed, sent through storage, and shown in the chat. */
    @Test
    public void galleryPhotoIsPreviewedSentAndShows() throws Exception {
        twoUsers();
        // One 40x30 PNG is saved in the public Pictures folder, so the picker's grid has exactly
        // one item at position 0.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pictures, "beach.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ChatActivity chat = openChat(new Intent().putExtra("chat_info", (Parcelable) bobInfo("mutual")));
        chat.findViewById(R.id.chatGalleryImageView).performClick();
        // The gallery icon starts the picker for a result. The captured intent both starts
        // MatisseActivity and is matched when the result comes back.
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        MatisseActivity matisse = start(MatisseActivity.class, pick);
        GridView grid = matisse.findViewById(R.id.matisse_grid);
        // Clicking the grid cell selects the picture and sets the picker's result intent.
        grid.getAdapter().getView(0, null, grid).performClick();
        // The picker's result is handed back to the chat against the original request, as Android
        // would deliver it.
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, shadowOf(matisse).getResultIntent());

        // Handling that result starts the preview screen for a result in turn, captured the same
        // way.
        Intent preview = shadowOf(chat).getNextStartedActivityForResult().intent;
        ChatGalleryPreviewActivity previewScreen = start(ChatGalleryPreviewActivity.class, preview);
        previewScreen.findViewById(R.id.post).performClick();
        shadowOf(chat).receiveResult(preview, Activity.RESULT_OK, shadowOf(previewScreen).getResultIntent());
        // The sent picture is counted by its media layout; one row means it was uploaded and
        // shown.
        Backend.await(() -> mediaRows(chat) == 1);
    }

    /** Job 41: a GIF tapped in the chat's GIF grid is sent and shows in the chat. */
    @Test
    public void gifTappedInTheGridIsSentAndShows() throws Exception {
        twoUsers();
        ChatActivity chat = openChat(new Intent().putExtra("chat_info", (Parcelable) bobInfo("mutual")));
        chat.findViewById(R.id.chatGifImageView).performClick();
        // the grid shows once the trending GIFs are in
        Backend.await(() -> CommentTest.find(chat.getWindow().getDecorView(), StaggeredGridView.class) != null);
        // The first cell is clicked with a null view, so only its position matters.
        CommentTest.find(chat.getWindow().getDecorView(), StaggeredGridView.class).performItemClick(null, 0, 0);
        Backend.await(() -> mediaRows(chat) == 1);
    }

    /** Job 42: "+" on the chat page lists the people I follow; picking one opens the chat with them. */
    @Test
    public void pickingSomeoneIFollowOpensTheChatWithThem() throws Exception {
        twoUsers();
        List<String> followed = new ArrayList<>();
        // Ann follows Bob through the app's presenter. Either callback adds an entry, so the wait
        // ends on success or on failure alike.
        new FollowPresenter(RuntimeEnvironment.getApplication(), new FollowView() {
            @Override public void onFollowAPISuccess(JsonElement reply, int position) { followed.add("ok"); }
            @Override public void onFollowAPIFailure(String error, int position) { followed.add(error); }
        }, bob.get("encrypted_account_id").getAsString(), 0).start();
        Backend.await(() -> !followed.isEmpty());

        ClubBaseActivity home = start(ClubBaseActivity.class, new Intent());
        home.findViewById(R.id.fabPTF).performClick();
        home.findViewById(R.id.openFollowingsImageView).performClick();
        // The "+" icon starts ChatFollowingActivity; the intent is captured and started by hand.
        Intent plus = shadowOf(home).getNextStartedActivity();
        assertEquals(ChatFollowingActivity.class.getName(), plus.getComponent().getClassName());
        ChatFollowingActivity following = start(ChatFollowingActivity.class, plus);
        ListView list = following.findViewById(R.id.listView);
        Backend.await(() -> list.getAdapter().getCount() > 1); // Bob and the footer
        View row = list.getAdapter().getView(0, null, list);
        // Tapping the row's top view starts ChatActivity with a ChatInfoModel for Bob in
        // "chat_info".
        row.findViewById(R.id.topView).performClick();
        Intent next = shadowOf(following).getNextStartedActivity();
        ChatInfoModel info = next.getParcelableExtra("chat_info");
        assertEquals(bobUid, info.getChat_uid());
        ChatActivity chat = openChat(next);
        send(chat, "hello");
        Backend.await(() -> texts(chat).contains("hello"));
    }

    /** Job 43: a chat from someone Bob does not follow comes as a request; Bob accepts it and can answer. */
    @Test
    public void chatRequestIsListedAndAccepted() throws Exception {
        twoUsers();
        // "following" rather than "mutual": Bob does not follow Ann, so her message should reach
        // him as a request.
        ChatActivity annChat = openChat(new Intent().putExtra("chat_info", (Parcelable) bobInfo("following")));
        send(annChat, "may I?");
        Backend.await(() -> texts(annChat).contains("may I?"));

        chatSignIn(bob);
        ChatRequestListActivity requests = start(ChatRequestListActivity.class, new Intent());
        RecyclerView list = requests.findViewById(R.id.chatListRecyclerView);
        // The request list is polled by adapter count, because that count does not need a layout.
        Backend.await(() -> list.getAdapter().getItemCount() == 1);
        // Laid out so getChildAt(0) returns a row that can be clicked.
        layout(list);
        list.getChildAt(0).performClick();
        ChatActivity bobChat = openChat(shadowOf(requests).getNextStartedActivity());
        // The accept and reject bar shows once the conversation is known to be a request.
        Backend.await(() -> bobChat.findViewById(R.id.chatRequestLayout).getVisibility() == View.VISIBLE);
        assertTrue(texts(bobChat).contains("may I?"));
        bobChat.findViewById(R.id.chatAcceptButton).performClick();
        // Accepting swaps the request bar for the input bar and removes the entry from the
        // still-open request list.
        Backend.await(() -> bobChat.findViewById(R.id.chatInputLayout).getVisibility() == View.VISIBLE
                && list.getAdapter().getItemCount() == 0);
    }

    /** Rejecting a request closes the chat and takes it off the request list. */
    @Test
    public void chatRequestIsRejected() throws Exception {
        twoUsers();
        ChatActivity annChat = openChat(new Intent().putExtra("chat_info", (Parcelable) bobInfo("following")));
        send(annChat, "hey");
        Backend.await(() -> texts(annChat).contains("hey"));
        String thread = ChatActivity.Companion.getCurrentlyOpenConversationId();

        chatSignIn(bob);
        RecyclerView list = start(ChatRequestListActivity.class, new Intent()).findViewById(R.id.chatListRecyclerView);
        Backend.await(() -> list.getAdapter().getItemCount() == 1);
        ChatActivity bobChat = openChat(new Intent().putExtra("conversation_id", thread));
        Backend.await(() -> bobChat.findViewById(R.id.chatRequestLayout).getVisibility() == View.VISIBLE);
        bobChat.findViewById(R.id.chatRejectButton).performClick();
        // Rejecting finishes the chat on the click itself; only the removal from the list is
        // waited for.
        assertTrue(bobChat.isFinishing());
        Backend.await(() -> list.getAdapter().getItemCount() == 0);
    }

    /** Job 44: the camera icon of a conversation on the chat page; the photo taken there and posted is sent in that chat. */
    @Test
    public void photoFromTheChatRowCameraIsPostedIntoTheChat() throws Exception {
        postFromTheChatRowCamera(false);
    }

    /** Job 44 for a video recorded there (the record button held): with its stickers laid over by ffmpeg, it is sent in that chat. */
    @Test
    public void videoFromTheChatRowCameraIsPostedIntoTheChat() throws Exception {
        postFromTheChatRowCamera(true);
    }

    /**
     * Ann opens the chat with Bob and sends "look" so the conversation appears on the chat page.
     * The row's camera icon then goes through NorrelioCameraActivity, Camera1Activity and
     * ChatCameraPreviewActivity. Posting starts a chat intent carrying "media_file", and that
     * intent is finally opened as a chat. `video` chooses between a click (photo) and a held press
     * (video).
     */
    private void postFromTheChatRowCamera(boolean video) throws Exception {
        twoUsers();
        // Not awaited; the chat-page wait below covers the message arriving.
        send(openChat(new Intent().putExtra("chat_info", (Parcelable) bobInfo("mutual"))), "look");
        ClubBaseActivity home = start(ClubBaseActivity.class, new Intent());
        home.findViewById(R.id.fabPTF).performClick();
        RecyclerView list = home.findViewById(R.id.chatListRecyclerView);
        Backend.await(() -> names(list).size() == 1);
        // The camera, audio, storage and location permissions are all granted up front, so the
        // camera screens' permission checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // touch is used instead of performClick, because these icons respond to touch events.
        touch(list.getChildAt(0).findViewById(R.id.openCameraImageView));
        // Each screen in the camera chain is started from the intent its predecessor started.
        Activity opening = start(NorrelioCameraActivity.class, shadowOf(home).getNextStartedActivity());
        Camera1Activity camera = start(Camera1Activity.class, shadowOf(opening).getNextStartedActivity());
        View shutter = camera.findViewById(R.id.record_button);
        if (video) Finger.hold(shutter, 2000); else shutter.performClick();
        // Runs the work posted by the shutter, so the camera has started the preview screen before
        // it is read.
        ShadowLooper.idleMainLooper();
        ChatCameraPreviewActivity preview = start(ChatCameraPreviewActivity.class, shadowOf(camera).getNextStartedActivity());
        if (video) {
            // saved before it is posted: the one video lands in the gallery folder
            touch(preview.findViewById(R.id.save));
            File gallery = new File(Environment.getExternalStorageDirectory(), "Norrelio");
            // Saving completes asynchronously. The code waits for the first file, runs three more
            // seconds of main-looper time, and then requires exactly one .mp4.
            Backend.await(() -> gallery.list() != null && gallery.list().length > 0);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            assertEquals(1, gallery.list().length);
            assertTrue(gallery.list()[0].endsWith(".mp4"));
        }
        touch(preview.findViewById(R.id.post));
        Backend.await(() -> shadowOf(preview).peekNextStartedActivity() != null); // rendered on the GL thread
        Intent posted = shadowOf(preview).getNextStartedActivity();
        // The posted intent names a file that exists, and it ends in .mp4 exactly when a video was
        // recorded.
        assertTrue(new File(posted.getStringExtra("media_file")).exists());
        assertEquals(video, posted.getStringExtra("media_file").endsWith(".mp4"));
        ChatActivity chat = openChat(posted);
        Backend.await(() -> mediaRows(chat) == 1);
    }

    /** Ann renames herself in the settings: Bob's chat list (with her unread count) and the chat it opens show her new name. */
    @Test
    public void renamedUserShowsUnderTheNewNameInTheOtherUsersChats() throws Exception {
        twoUsers();
        send(openChat(new Intent().putExtra("chat_info", (Parcelable) bobInfo("mutual"))), "call me Anna");
        // Only the first name is changed. "Test" is the last name that setMe gives everyone, so
        // the expected full name is "Anna Test".
        UpdateFirstNameLastNameActivity rename = start(UpdateFirstNameLastNameActivity.class, new Intent());
        ((EditText) rename.findViewById(R.id.first_name)).setText("Anna");
        rename.findViewById(R.id.name_save_icon).performClick();
        // The settings screen finishes once the save is done, so the rename is stored before Bob
        // looks.
        Backend.await(rename::isFinishing);

        chatSignIn(bob);
        ClubBaseActivity home = start(ClubBaseActivity.class, new Intent());
        home.findViewById(R.id.fabPTF).performClick();
        RecyclerView list = home.findViewById(R.id.chatListRecyclerView);
        Backend.await(() -> names(list).equals(Arrays.asList("Anna Test")));
        // her unread message is counted on a coloured badge under white text
        TextView count = list.getChildAt(0).findViewById(R.id.messageCountTextView);
        assertEquals("1", count.getText().toString());
        // The badge must have a background colour of its own; white would make white text
        // unreadable.
        assertNotEquals(Color.WHITE, ((GradientDrawable) count.getBackground()).getColor().getDefaultColor());
        list.getChildAt(0).performClick();
        // Tapping the row starts the chat with her, and the title there must also carry the new
        // name.
        ChatActivity bobChat = openChat(shadowOf(home).getNextStartedActivity());
        assertEquals("Anna Test", ((TextView) bobChat.findViewById(R.id.chatUserNameTextView)).getText().toString());
    }

    /** A video from the chat camera is sent with its size; tapped, it opens full screen in its shape and plays. */
    @Test
    public void videoMessageOpensFullScreenAndPlays() throws Exception {
        // Every MediaPlayer source reports a 5000 ms duration, so the player's seek bar should
        // read "0:05".
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        twoUsers();
        // A 64-byte zero file with an .mp4 name serves as both the video and its thumbnail. The
        // 640x360 size travels in the intent with it.
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), new byte[64]);
        ChatActivity chat = openChat(new Intent().putExtra("chat_info", (Parcelable) bobInfo("mutual"))
                .putExtra("media_file", clip.getPath()).putExtra("media_thumb", clip.getPath())
                .putExtra("width", 640).putExtra("height", 360));
        Backend.await(() -> mediaRows(chat) == 1);
        shown(chat, R.id.chatMessageBubbleLayout).get(0).performClick();
        VideoFullScreenViewer viewer = start(VideoFullScreenViewer.class, shadowOf(chat).getNextStartedActivity());
        ViewGroup.LayoutParams size = viewer.findViewById(R.id.videoView).getLayoutParams();
        // The view keeps the 640:360 shape. For example, a width of 1080 gives 1080 * 360 / 640 =
        // 607 after integer division.
        assertEquals(size.width * 360 / 640, size.height);
        YoutubeSeekbar bar = viewer.findViewById(R.id.playerSeekbar);
        Backend.await(() -> "0:05".equals(bar.getVideoDurationTextView().getText().toString()));
    }

    /** A finger down and up (the buttons listen to touches; their actions follow 200 ms later). */
    private static void touch(View v) {
        // Down at t and up 50 ms later form a tap. Idling the main looper 200 ms then runs the
        // delayed action.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** Job 45: Bob's chat shows Ann active while her app is open, and her last-seen time once it goes to the background. */
    @Test
    public void presenceFollowsTheOtherUsersApp() throws Exception {
        twoUsers();
        ChatActivity annChat = openChat(new Intent().putExtra("chat_info", (Parcelable) bobInfo("mutual")));
        send(annChat, "ping");
        Backend.await(() -> texts(annChat).contains("ping"));
        String thread = ChatActivity.Companion.getCurrentlyOpenConversationId();

        chatSignIn(bob);
        ChatActivity bobChat = openChat(new Intent().putExtra("conversation_id", thread));
        TextView status = bobChat.findViewById(R.id.chatUserStatusTextView);
        // While Ann's app is open, her status reads "Active now".
        Backend.await(() -> "Active now".contentEquals(status.getText()));
        // Switches back to Ann before calling makeUserOffline, so the offline mark is made under
        // her account.
        chatSignIn(ann);
        ChatLoginUtil.getInstance(annChat).makeUserOffline();
        // A non-empty status other than "Active now" is her last-seen text.
        Backend.await(() -> status.getText().length() > 0 && !"Active now".contentEquals(status.getText()));
    }

    /** A user who turned "last seen" off in the settings shows no last-seen time to others. */
    @Test
    public void lastSeenTurnedOffIsNotShown() throws Exception {
        twoUsers();
        ChatActivity annChat = openChat(new Intent().putExtra("chat_info", (Parcelable) bobInfo("mutual")));
        send(annChat, "ping");
        Backend.await(() -> texts(annChat).contains("ping"));
        String thread = ChatActivity.Companion.getCurrentlyOpenConversationId();
        // the settings' last row: its switch shows "seen" until Ann turns it off
        RecyclerView rows = start(ProfileSettingsActivity.class, new Intent()).findViewById(R.id.recycler_view);
        // The wait is for the settings rows to load; only the last row is used.
        Backend.await(() -> rows.getAdapter().getItemCount() > 5);
        // Scrolling and laying out bind the last row's view holder, which
        // findViewHolderForAdapterPosition then returns.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        layout(rows);
        SwitchCompat lastSeen = rows.findViewHolderForAdapterPosition(rows.getAdapter().getItemCount() - 1)
                .itemView.findViewById(R.id.lastSeenSettingSwitch);
        assertEquals(View.VISIBLE, lastSeen.getVisibility());
        assertTrue(lastSeen.isChecked());
        lastSeen.performClick();
        // Gives the switch's change a second of main-looper time before Ann goes offline.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ChatLoginUtil.getInstance(annChat).makeUserOffline();

        chatSignIn(bob);
        ChatActivity bobChat = openChat(new Intent().putExtra("conversation_id", thread));
        Backend.await(() -> texts(bobChat).contains("ping"));
        // A second of main-looper time lets any status update land before the status view is
        // checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, bobChat.findViewById(R.id.chatUserStatusTextView).getVisibility());
    }

    /** Login stores me on an io thread beside the chat sign-in, whose answer may come first: the sign-in still completes. */
    @Test
    public void chatSignInAnsweredBeforeMyLoginIsStored() throws Exception {
        JsonObject dot = Backend.signUp("dot@mail.com", "Dot");
        chatSignUp(dot);
        // The chat sign-in starts while no user is stored, as happens when its answer beats the io
        // thread.
        NorrelioApplication.loginUser = null; // not stored yet
        AtomicReference<String> done = new AtomicReference<>();
        ChatLoginUtil.getInstance(Robolectric.buildActivity(Activity.class).setup().get()).initializeFirebase(
                dot.get("email_id").getAsString(), dot.get("encrypted_account_id").getAsString(), status(done));
        Backend.await(() -> done.get() != null);
        assertEquals("ok", done.get());
        // Restores a stored user, so nothing later in the process finds loginUser null.
        setMe(dot);
    }

    /** A conversation handed on in an intent keeps its last message when Android parcels it. */
    @Test
    public void chatInfoKeepsItsLastMessageThroughAParcel() {
        ChatInfoModel.LastMessage last = new ChatInfoModel.LastMessage();
        last.setDetails("see you at nine");
        ChatInfoModel info = new ChatInfoModel();
        info.setLastMessage(last);
        info.setChat_uid("uid-parcel");
        // The model is written, rewound to position 0 so reading starts at the beginning, read
        // back through CREATOR, and the parcel is then recycled.
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        ChatInfoModel back = ChatInfoModel.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("see you at nine", back.getLastMessage().getDetails());
        assertEquals("uid-parcel", back.getChat_uid());
    }

    /** Job 46: the message's push reaches the other user's MyFcmListenerService, which shows a notification; tapping it opens the chat. */
    @Test
    public void chatMessagePushShowsANotificationThatOpensTheChat() throws Exception {
        Notification shown = pushFromAnnToBob("are you there");
        // The notification's content intent is started on the home screen, which is expected to
        // forward to ChatActivity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        ClubBaseActivity home = start(ClubBaseActivity.class, tap);
        // Peeks rather than takes, so the same intent is still there for getNextStartedActivity
        // below.
        Backend.await(() -> {
            Intent next = shadowOf(home).peekNextStartedActivity();
            return next != null && ChatActivity.class.getName().equals(next.getComponent().getClassName());
        });
        ChatActivity bobChat = openChat(shadowOf(home).getNextStartedActivity());
        Backend.await(() -> texts(bobChat).contains("are you there"));
    }

    /** The push reaching Bob's phone marks the message delivered: Ann's chat shows "Delivered" before Bob reads it. */
    @Test
    public void messageWhosePushArrivedShowsDelivered() throws Exception {
        pushFromAnnToBob("still there?");
        chatSignIn(ann);
        // Ann reopens her chat after Bob's device received the push; her message's time line
        // should end in "Delivered".
        ChatActivity annChat = openChat(new Intent().putExtra("chat_info", (Parcelable) bobInfo("mutual")));
        Backend.await(() -> shown(annChat, R.id.chatMessageTimeTextView).stream()
                .anyMatch(v -> ((TextView) v).getText().toString().endsWith("Delivered")));
    }

    /** Replying inside the notification writes the answer into the conversation and pushes it to the sender. */
    @Test
    public void inlineReplyAnswersTheSender() throws Exception {
        Notification shown = pushFromAnnToBob("lunch?");
        // A copy of the reply action's intent is made, and the typed answer is added under
        // "text_reply", the key the action's RemoteInput uses.
        Intent reply = new Intent(shadowOf(shown.actions[0].actionIntent).getSavedIntent());
        Bundle typed = new Bundle();
        typed.putCharSequence("text_reply", "sure");
        RemoteInput.addResultsToIntent(shown.actions[0].getRemoteInputs(), reply, typed);
        // The receiver is called directly with that intent, outside any broadcast.
        new NotificationActionReceiver().onReceive(RuntimeEnvironment.getApplication(), reply);
        List<String> toAnn = new ArrayList<>();
        // addAll keeps collecting whatever the server holds for Ann; the wait ends once at least
        // one push is in.
        Backend.await(() -> toAnn.addAll(Backend.SERVER.takeMessages(annUid)) || !toAnn.isEmpty());
        // The first push's "message" field ends with the reply text.
        assertTrue(StubServer.fcmData(toAnn.get(0)).get("message").endsWith("sure"));
    }

    /** The reply outlives onReceive (goAsync); its broadcast is finished once the answer is written. */
    @Test
    public void inlineReplyHoldsItsBroadcastUntilTheAnswerIsWritten() throws Exception {
        Notification shown = pushFromAnnToBob("tea?");
        Intent reply = new Intent();
        Bundle typed = new Bundle();
        typed.putCharSequence("text_reply", "yes please");
        RemoteInput.addResultsToIntent(shown.actions[0].getRemoteInputs(), reply, typed);
        // Sends the action's PendingIntent with the reply as fill-in, so the broadcast goes
        // through a registered NotificationActionReceiver.
        shown.actions[0].actionIntent.send(RuntimeEnvironment.getApplication(), 0, reply);
        ShadowLooper.idleMainLooper();
        BroadcastReceiver receiver = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .map(w -> w.broadcastReceiver).filter(r -> r instanceof NotificationActionReceiver).findFirst().get();
        // The receiver must have called goAsync, and its pending result's future must already be
        // done once the main looper has idled.
        assertTrue(shadowOf(receiver).wentAsync());
        assertTrue(shadowOf(shadowOf(receiver).getOriginalPendingResult()).getFuture().isDone());
    }

    /** The uploaded video's download URL can't be had (no file at that reference): its progress dialog closes. */
    @Test
    public void videoWhoseDownloadUrlFailsClosesItsProgressDialog() throws Exception {
        twoUsers();
        ChatActivity chat = openChat(new Intent().putExtra("chat_info", (Parcelable) bobInfo("mutual")));
        File clip = File.createTempFile("clip", ".mp4");
        Files.write(clip.toPath(), new byte[64]);
        // A real clip is uploaded and its result used. The listener, however, is given a reference
        // at a different path ("none.mp4") that nothing was uploaded to.
        StorageReference root = FirebaseStorage.getInstance().getReference();
        UploadTask upload = root.child("chat/url-fails/" + clip.getName()).putFile(Uri.fromFile(clip));
        Backend.await(upload::isComplete);
        ProgressDialog dialog = new ProgressDialog(chat);
        dialog.show();
        // onSuccess is called by hand with the finished upload. The dialog, shown just before,
        // must be closed after the main looper runs.
        new UploadVideoListener(chat, root.child("chat/url-fails/none.mp4"), dialog).onSuccess(upload.getResult());
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    /** Ann writes to Bob and leaves the chat; Bob's device (signed in as Bob) gets the push. Returns its notification. */
    private Notification pushFromAnnToBob(String text) throws Exception {
        twoUsers();
        ChatActivity annChat = openChat(new Intent().putExtra("chat_info", (Parcelable) bobInfo("mutual")));
        send(annChat, text);
        Backend.await(() -> texts(annChat).contains(text));
        // Destroys Ann's screens now; the @After pass later skips them because they are already
        // destroyed.
        closeScreens(); // Ann leaves the chat

        chatSignIn(bob);
        List<String> pushes = new ArrayList<>();
        // The pushes queued for Bob's uid are drained until at least one is in.
        Backend.await(() -> pushes.addAll(Backend.SERVER.takeMessages(bobUid)) || !pushes.isEmpty());
        MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);
        // Each push is replayed into the FCM service: its data map is copied into a Bundle of
        // strings and wrapped in a RemoteMessage.
        for (String body : pushes) {
            Bundle b = new Bundle();
            StubServer.fcmData(body).forEach(b::putString);
            service.onMessageReceived(new RemoteMessage(b));
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Backend.await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        // The first notification shown must carry the sent text.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)).contains(text));
        return shown;
    }

    // ---- helpers: the app's chat sign-up (registration) and sign-in (login), screens

    /** Registration's chat account (RegistrationActivityNew.firebaseRegistration); returns the chat uid. */
    static String chatSignUp(JsonObject user) throws Exception {
        // The stored user is set first, as registration does, so the chat account matches the
        // app's account.
        setMe(user);
        AtomicReference<String> done = new AtomicReference<>();
        // Unlike chatSignIn, this runs on the application context. `done` stays null until a
        // LoginStatus callback fires.
        ChatLoginUtil.getInstance(RuntimeEnvironment.getApplication()).createUserIfLoginFailed(
                user.get("email_id").getAsString(), user.get("encrypted_account_id").getAsString(), status(done));
        Backend.await(() -> done.get() != null);
        assertEquals("ok", done.get());
        // After success, the current FirebaseAuth user is the account just created, so its uid is
        // this user's chat uid.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Login's chat sign-in (LoginDialogFragment.loginToFirebase hands the encrypted account id). */
    static String chatSignIn(JsonObject user) throws Exception {
        setMe(user);
        // A plain activity is built and set up to pass to ChatLoginUtil as the calling screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get(); // the login screen
        AtomicReference<String> done = new AtomicReference<>();
        ChatLoginUtil.getInstance(activity).initializeFirebase(
                user.get("email_id").getAsString(), user.get("encrypted_account_id").getAsString(), status(done));
        Backend.await(() -> done.get() != null);
        assertEquals("ok", done.get());
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** The user this app instance is logged in as, as login and registration set it before the chat sign-in. */
    static void setMe(JsonObject user) {
        // The first name comes from the user record and the last name is always "Test". That is
        // why lists show names such as "Bob Test".
        NorrelioApplication.loginUser = new PersonEntity(user.get("encrypted_account_id").getAsString(),
                user.get("name").getAsString(), null, "", PersonType.MYSELF.getValue(), null, 0, 0L,
                user.get("first_name").getAsString(), "Test", null, null, user.get("email_id").getAsString(), "",
                0, 0, 0, 0, null, 0, "", false, 0, 0, 0, null, null);
        // The encrypted account id and API key are set beside the entity for code that reads them
        // from the application class.
        NorrelioApplication.encryptedAccountId = user.get("encrypted_account_id").getAsString();
        NorrelioApplication.apiKey = user.get("API_key").getAsString();
    }

    /**
     * Turns the two LoginStatus callbacks into "ok" or "failed" in `done`. Until one fires, `done`
     * stays null and the callers keep waiting.
     */
    private static LoginStatus status(AtomicReference<String> done) {
        return new LoginStatus() {
            @Override public void onLoginSuccess() { done.set("ok"); }
            @Override public void onLoginFailed() { done.set("failed"); }
        };
    }

    /**
     * Controllers in start order. The indices are meaningful to tests that reach back to an
     * earlier screen.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Starts an activity as the app would; the test closes it at its end, as a user leaving it. */
    private <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass makes an intent captured from another activity start the requested class.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent.setClass(RuntimeEnvironment.getApplication(), cls));
        opened.add(c);
        return c.setup().get();
    }

    /**
     * Each screen is paused, stopped and destroyed unless it was already destroyed, for instance
     * by a test calling this method itself.
     */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : opened) {
            if (!c.get().isDestroyed()) c.pause().stop().destroy();
        }
    }

    private ChatActivity openChat(Intent intent) {
        return start(ChatActivity.class, intent);
    }

    /**
     * Types the text and clicks send without waiting; callers await the message themselves.
     */
    static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chatMessageEditText)).setText(text);
        chat.findViewById(R.id.chatSendTextView).performClick();
    }

    /**
     * Measures and lays the view out at an exact 1080x1800, so lists create and position their
     * rows.
     */
    static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
    }

    /** The texts of the message rows on screen. */
    static List<String> texts(ChatActivity chat) {
        List<String> out = new ArrayList<>();
        for (View v : shown(chat, R.id.chatMessageTextView)) out.add(((TextView) v).getText().toString());
        return out;
    }

    /** The message rows on screen that show a picture. */
    static int mediaRows(ChatActivity chat) {
        return shown(chat, R.id.chatMediaLayout).size();
    }

    /**
     * Lays out the chat's message list, then collects every visible view with the given id under
     * it.
     */
    static List<View> shown(Activity activity, int id) {
        View list = activity.findViewById(R.id.chatRecyclerView);
        layout(list);
        List<View> out = new ArrayList<>();
        collect(list, id, out);
        return out;
    }

    /**
     * Walks depth first and stops at any view not VISIBLE, so nothing inside a hidden or gone
     * subtree is counted.
     */
    private static void collect(View v, int id, List<View> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
        }
    }
}
