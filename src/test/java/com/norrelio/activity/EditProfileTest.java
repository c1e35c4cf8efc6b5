/*
 * Drives the profile-editing screens under Robolectric and checks that each change reaches the
 * profile screen, the local database or the photo address. The save helper opens a screen, types
 * into one field, taps its save icon and waits for the screen to finish. Each edit is therefore
 * stored before the next step reads it. Every test logs in its own account first, because the
 * screens load and save the logged-in user. photoUrl reads the stored person row on a separate
 * executor and blocks for the answer. The test then checks that the address answers over HTTP.
 */
package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.norrelio.Backend;
import com.norrelio.R;
import com.norrelio.manager.NorrelioAppDatabaseManager;
import com.norrelio.manager.Retrofit2Manager;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job: edit my full name, username, about me and profile photo; the profile shows them. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    @Test
    public void editedNameUsernameAndAboutMeReachTheProfile() throws Exception {
        Backend.logIn("nia@mail.com", "Nia");
        // The three saves run one after another, and each waits for its screen to finish, so the
        // profile opened below sees all of them.
        save(UpdateFirstNameLastNameActivity.class, R.id.first_name, "Nina", R.id.name_save_icon);
        save(UpdateUserNameActivity.class, R.id.edittext_username, "nina_oak", R.id.username_save_icon);
        save(UpdateAboutMeActivity.class, R.id.edittext_aboutus, "I take photos.", R.id.about_us_save_icon);

        NewProfileStreamActivity me = Robolectric.buildActivity(NewProfileStreamActivity.class).setup().get();
        TextView title = me.findViewById(R.id.profile_title);
        // The title is filled after the profile loads, so the test waits for it. The expected text
        // pairs the new first name "Nina" with the last name "Test" that the account already had,
        // since only the first name was edited.
        Backend.await(() -> "Nina Test".equals(title.getText().toString()));
        assertEquals("I take photos.", ((TextView) me.findViewById(R.id.tv_user_profile_about_us)).getText().toString());
    }

    @Test
    public void aChangedFirstNameStaysSavableWhenTheLastNameIsTypedAsItWas() throws Exception {
        Backend.logIn("ursa@mail.com", "Ursa");
        Activity a = Robolectric.buildActivity(UpdateFirstNameLastNameActivity.class).setup().get();
        EditText first = a.findViewById(R.id.first_name);
        // The field is filled from the stored profile after the screen opens, so the test waits
        // for "Ursa" before typing; otherwise the loaded value could land over the typed one.
        Backend.await(() -> "Ursa".equals(first.getText().toString()));
        // Only the first name differs from the stored one; the last name is retyped exactly as
        // stored, "Test", and the save icon must still be shown.
        first.setText("Ursy");
        ((EditText) a.findViewById(R.id.last_name)).setText("Test");
        assertEquals(View.VISIBLE, a.findViewById(R.id.name_save_icon).getVisibility());
    }

    @Test
    public void aTakenUsernameIsRefused() throws Exception {
        Backend.logIn("pat@mail.com", "Pat");
        // Pat claims "pat_one" first; Quin, logged in next, then asks for the same name.
        save(UpdateUserNameActivity.class, R.id.edittext_username, "pat_one", R.id.username_save_icon);
        Backend.logIn("quin@mail.com", "Quin");
        Activity a = Robolectric.buildActivity(UpdateUserNameActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.edittext_username)).setText("pat_one");
        a.findViewById(R.id.username_save_icon).performClick();
        // The refusal arrives as a toast after the server answers, so the test waits for any toast
        // before reading its text.
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(a.getString(R.string.already_username), ShadowToast.getTextOfLatestToast());
        // A refused save leaves the screen open, unlike a successful one, where save() waits for
        // isFinishing.
        assertFalse(a.isFinishing());
    }

    @Test
    public void theUsernameHintsSayWhatTheRuleRefuses() throws Exception {
        Backend.logIn("rob@mail.com", "Rob");
        Activity a = Robolectric.buildActivity(UpdateUserNameActivity.class).setup().get();
        EditText name = a.findViewById(R.id.edittext_username);
        TextView hint = a.findViewById(R.id.validation_textview);
        // The hint follows each text change with no save tap. "rob.k" has five characters but a
        // dot, so the character rule speaks. "robk" has only allowed characters but is four long,
        // so the length rule speaks.
        name.setText("rob.k");
        assertEquals("A username can only have letters, numbers and underscores", hint.getText().toString());
        name.setText("robk");
        assertEquals("A username needs at least 5 characters", hint.getText().toString());
    }

    @Test
    public void croppedPhotoBecomesTheProfilePhoto() throws Exception {
        String me = Backend.logIn("ola@mail.com", "Ola").get("encrypted_account_id").getAsString();
        // An 8×8 PNG written to a temp file serves as the cropped image handed back to the
        // settings screen.
        File photo = File.createTempFile("crop", ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ProfileSettingsActivity settings = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        // The photo's path and source go in as an OK result through onActivityResult, as if the
        // crop screen had just returned.
        settings.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("imagePath", photo.getPath()).putExtra("source", 2));
        ExecutorService io = Executors.newSingleThreadExecutor();
        // The upload and the database update run in the background, so the test waits until the
        // person row holds a non-empty photo address.
        Backend.await(() -> !photoUrl(io, me).isEmpty());
        // the stored photo is served back at that address
        try (Response r = Retrofit2Manager.getRetrofit().callFactory().newCall(new Request.Builder().url(photoUrl(io, me)).build()).execute()) {
            assertEquals(200, r.code());
        }
    }

    /**
     * Reads the logged-in person's stored photo address on the given executor and blocks on get().
     * A null address comes back as "", so the caller's isEmpty check holds until the row is
     * updated.
     */
    private static String photoUrl(ExecutorService io, String me) {
        try {
            String url = io.submit(() -> NorrelioAppDatabaseManager.INSTANCE.getDb().personDao().findPersonByAccountId(me).getProfilePhotoUrl()).get();
            return url == null ? "" : url;
        } catch (Exception e) {
            // Any failure, including a missing person row that makes the lookup throw inside the
            // task, is rethrown unchecked so it can escape the await lambda.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens the screen, types the text into one field, taps the save icon and waits until the
     * screen finishes. A refused save would never finish, so the wait would not end.
     */
    private static void save(Class<? extends Activity> screen, int field, String text, int saveIcon) throws Exception {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        ((EditText) a.findViewById(field)).setText(text);
        a.findViewById(saveIcon).performClick();
        Backend.await(a::isFinishing);
    }
}
