package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.norrelio.Backend;
import com.norrelio.R;
import com.norrelio.app.NorrelioApplication;
import com.norrelio.database.entity.PersonEntity;
import com.norrelio.enums.PersonType;
import com.norrelio.interfaces.LoginStatus;
import com.norrelio.model.chat.ChatInfoModel;
import com.norrelio.util.ChatLoginUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Jobs 41-46: chat between two users through the Firebase stand-in and the back-end stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /** Job 41: a text sent in ChatActivity shows there, and reaches the other user's open chat as it is written. */
    @Test
    public void textMessageShowsAndReachesTheOtherUserInRealTime() throws Exception {
        JsonObject bob = Backend.signUp("bob41@mail.com", "Bob");
        String bobUid = chatSignUp(bob);
        JsonObject ann = Backend.logIn("ann41@mail.com", "Ann");
        String annUid = chatSignUp(ann);

        ChatInfoModel info = new ChatInfoModel();
        info.setChat_uid(bobUid);
        info.setName("Bob Test");
        info.setAc_id(bob.get("encrypted_account_id").getAsString());
        info.setRelationshipStatus("mutual");
        ChatActivity annChat = openChat(new Intent().putExtra("chat_info", (Parcelable) info));
        send(annChat, "hello bob");
        Backend.await(() -> texts(annChat).contains("hello bob"));

        chatSignIn(annChat, bob);
        String thread = ChatActivity.Companion.getCurrentlyOpenConversationId();
        ChatActivity bobChat = openChat(new Intent().putExtra("conversation_id", thread));
        Backend.await(() -> texts(bobChat).contains("hello bob"));
        send(bobChat, "hi ann");
        Backend.await(() -> texts(annChat).contains("hi ann"));
    }

    // ---- helpers: the app's chat sign-up (registration) and sign-in (login), screens

    /** Registration's chat account (RegistrationActivityNew.firebaseRegistration); returns the chat uid. */
    static String chatSignUp(JsonObject user) throws Exception {
        setMe(user);
        AtomicReference<String> done = new AtomicReference<>();
        ChatLoginUtil.getInstance(RuntimeEnvironment.getApplication()).createUserIfLoginFailed(
                user.get("email_id").getAsString(), user.get("encrypted_account_id").getAsString(), status(done));
        Backend.await(() -> done.get() != null);
        assertEquals("ok", done.get());
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** Login's chat sign-in (LoginDialogFragment.loginToFirebase hands the encrypted account id). */
    static String chatSignIn(Activity activity, JsonObject user) throws Exception {
        setMe(user);
        AtomicReference<String> done = new AtomicReference<>();
        ChatLoginUtil.getInstance(activity).initializeFirebase(
                user.get("email_id").getAsString(), user.get("encrypted_account_id").getAsString(), status(done));
        Backend.await(() -> done.get() != null);
        assertEquals("ok", done.get());
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    /** The user this app instance is logged in as, as login and registration set it before the chat sign-in. */
    static void setMe(JsonObject user) {
        NorrelioApplication.loginUser = new PersonEntity(user.get("encrypted_account_id").getAsString(),
                user.get("name").getAsString(), null, "", PersonType.MYSELF.getValue(), null, 0, 0L,
                user.get("first_name").getAsString(), "Test", null, null, user.get("email_id").getAsString(), "",
                0, 0, 0, 0, null, 0, "", false, 0, 0, 0, null, null);
        NorrelioApplication.encryptedAccountId = user.get("encrypted_account_id").getAsString();
        NorrelioApplication.apiKey = user.get("API_key").getAsString();
    }

    private static LoginStatus status(AtomicReference<String> done) {
        return new LoginStatus() {
            @Override public void onLoginSuccess() { done.set("ok"); }
            @Override public void onLoginFailed() { done.set("failed"); }
        };
    }

    static ChatActivity openChat(Intent intent) {
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), ChatActivity.class));
        return c.setup().get();
    }

    static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.chatMessageEditText)).setText(text);
        chat.findViewById(R.id.chatSendTextView).performClick();
    }

    /** The texts of the message rows on screen. */
    static List<String> texts(ChatActivity chat) {
        View list = chat.findViewById(R.id.chatRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        List<String> out = new ArrayList<>();
        collect(list, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getId() == R.id.chatMessageTextView && v.getVisibility() == View.VISIBLE) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
