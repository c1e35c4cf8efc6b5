/*
 * Signs up and logs in with Facebook and Google. Each sign-in UI is filled in through views named
 * signin_name, signin_email and signin_ok, looked up by name. The facebook helper checks that one
 * registration screen finishes and starts exactly one screen. Repeated calls to it therefore walk
 * an account through sign-up, its first login and later logins, with the expected landing screen
 * given for each step.
 */
package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.norrelio.Backend;
import com.norrelio.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Job: sign up with a Facebook or Google account; the same account later logs in (first to the follow suggestions). */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * Fills in whichever dialog was shown last, so it must be called right after the Facebook
     * button is tapped. The view ids are resolved by name in the dialog context's package rather
     * than through R.
     */
    static void signIn(String name, String email) {
        Dialog d = ShadowDialog.getLatestDialog();
        android.content.res.Resources r = d.getContext().getResources();
        String pkg = d.getContext().getPackageName();
        ((EditText) d.findViewById(r.getIdentifier("signin_name", "id", pkg))).setText(name);
        ((EditText) d.findViewById(r.getIdentifier("signin_email", "id", pkg))).setText(email);
        d.findViewById(r.getIdentifier("signin_ok", "id", pkg)).performClick();
    }

    @Test
    public void facebookSignUpOpensHome() throws Exception {
        Backend.SERVER.port();
        facebook("Cy Dee", "cy@mail.com", ClubBaseActivity.class);
    }

    @Test
    public void facebookSignUpWithoutAnEmailOpensHome() throws Exception {
        Backend.SERVER.port();
        // An empty e-mail is passed through unchanged, and the sign-up must still reach home.
        facebook("Fay Gold", "", ClubBaseActivity.class);
        // after logging out, a new registration screen: the login uses the e-mail the sign-up derived from the Facebook id
        facebook("Fay Gold", "", FollowSuggestionsActivity.class);
    }

    @Test
    public void theSameFacebookAccountLogsInTheSecondTime() throws Exception {
        Backend.SERVER.port();
        facebook("Di Fox", "di@mail.com", ClubBaseActivity.class);
        // the account exists now: the server answers check_email with 202 and the app logs in, the first time
        // to the follow suggestions (which stay after the chat sign-in), later to home
        facebook("Di Fox", "di@mail.com", FollowSuggestionsActivity.class);
        facebook("Di Fox", "di@mail.com", ClubBaseActivity.class);
    }

    @Test
    public void googleSignUpOpensHome() throws Exception {
        Backend.SERVER.port();
        RegistrationActivityNew reg = Robolectric.buildActivity(RegistrationActivityNew.class).setup().get();
        LoginTest.tap(reg.findViewById(R.id.loginWithGoogle));
        // Google sign-in is started for a result. Its request intent is used both to build
        // SignInHubActivity and to deliver that activity's result back.
        ShadowActivity.IntentForResult request = shadowOf(reg).getNextStartedActivityForResult();
        Activity google = Robolectric.buildActivity(SignInHubActivity.class, request.intent).setup().get();
        android.content.res.Resources r = google.getResources();
        ((EditText) google.findViewById(r.getIdentifier("signin_name", "id", google.getPackageName()))).setText("Ed Gray");
        ((EditText) google.findViewById(r.getIdentifier("signin_email", "id", google.getPackageName()))).setText("ed@mail.com");
        google.findViewById(r.getIdentifier("signin_ok", "id", google.getPackageName())).performClick();
        // receiveResult hands the sign-in activity's result code and data to the registration
        // screen's onActivityResult, as the system does when it finishes.
        shadowOf(reg).receiveResult(request.intent, shadowOf(google).getResultCode(), shadowOf(google).getResultIntent());
        // Any SignInHubActivity intent at the head of the application's queue is popped and the
        // wait goes on. The wait ends only when ClubBaseActivity is next.
        Backend.await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(SignInHubActivity.class.getName())) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return false;
            }
            return next != null && next.getComponent().getClassName().equals(ClubBaseActivity.class.getName());
        });
    }

    /** Signs in with Facebook from the registration screen, which closes on that screen alone. */
    static void facebook(String name, String email, Class<?> lands) throws Exception {
        // A fresh registration screen is built for each call, so repeated calls never share screen
        // state.
        RegistrationActivityNew reg = Robolectric.buildActivity(RegistrationActivityNew.class).setup().get();
        LoginTest.tap(reg.findViewById(R.id.loginWithFacebook));
        signIn(name, email);
        Backend.await(reg::isFinishing);
        // The first application-level start must be the expected screen, and the assertNull after
        // it requires that it was the only one.
        assertEquals(lands.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
