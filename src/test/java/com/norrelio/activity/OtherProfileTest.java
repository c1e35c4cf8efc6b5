/*
 * Robolectric tests of another user's profile. The first test signs up a second account, logs in
 * as a different user, and opens the profile screen with the other account's id. It then drives
 * the follow button through follow and unfollow, waiting on the button's label after each tap. The
 * second test builds the profile presenter directly with a view that records "loaded" or "failed".
 * It points the server property at an unreachable address while the presenter starts, restores the
 * property, and checks that only the failure callback ran.
 */
package com.norrelio.activity;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import com.norrelio.Backend;
import com.norrelio.R;
import com.norrelio.model.profile_user_info.ProfileUserData;
import com.norrelio.presenter.OtherProfileInfoPresenter;
import com.norrelio.view.ProfileUserInfoInterface;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs: another user's profile; follow and unfollow from it. */
@RunWith(RobolectricTestRunner.class)
public class OtherProfileTest {
    @Test
    public void followAndUnfollowFromAnotherProfile() throws Exception {
        // Sign-up returns the new account's JSON; its encrypted_account_id is the key the profile
        // screen reads from the "encryptedAccountId" extra.
        String other = Backend.signUp("fay@mail.com", "Fay").get("encrypted_account_id").getAsString();
        // Logging in as a second user makes the opened profile someone else's, so the follow
        // button applies.
        Backend.logIn("gus@mail.com", "Gus");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewOtherProfileStreamActivity.class)
                .putExtra("encryptedAccountId", other);
        NewOtherProfileStreamActivity profile = Robolectric.buildActivity(NewOtherProfileStreamActivity.class, intent).setup().get();
        TextView button = profile.findViewById(R.id.btn_follow_following);
        // as a user, tap it once the profile's answer shows it (hidden, it already reads "Follow" and does nothing)
        Backend.await(() -> button.isShown() && button.getText().toString().equals(profile.getString(R.string.follow)));
        button.performClick();
        // The label switches to the "following" string only after the follow request is answered,
        // so the second tap acts on a followed profile.
        Backend.await(() -> button.getText().toString().equals(profile.getString(R.string.following_label)));
        // Tapping a followed profile opens a confirmation dialog, and its positive button confirms
        // the unfollow.
        button.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> button.getText().toString().equals(profile.getString(R.string.follow)));
    }

    @Test
    public void anotherProfileThatCannotLoadWithoutNetworkReportsIt() throws Exception {
        String other = Backend.signUp("hal.off@mail.com", "Hal").get("encrypted_account_id").getAsString();
        Backend.logIn("ida.off@mail.com", "Ida");
        List<String> out = new ArrayList<>();
        OtherProfileInfoPresenter presenter = new OtherProfileInfoPresenter(RuntimeEnvironment.getApplication(), new ProfileUserInfoInterface() {
            @Override public void onProfileUserInfoInterfaceAPISuccess(ProfileUserData data) { out.add("loaded"); }
            @Override public void onProfileUserInfoInterfaceAPIFailure(String error) { out.add("failed"); }
        });
        // The configured server is saved so the finally block can put it back for the tests that
        // follow in the same JVM.
        String server = System.getProperty("norrelio.server");
        System.setProperty("norrelio.server", "http://127.0.0.1:1/"); // offline: nothing answers
        try {
            presenter.start(other);
            // This waits for the first callback only; the assertion below then requires that
            // exactly one entry, "failed", was recorded.
            Backend.await(() -> !out.isEmpty());
        } finally {
            System.setProperty("norrelio.server", server);
        }
        assertEquals("[failed]", out.toString());
    }
}
