/*
 * Exercises three settings rows against the test backend, building each screen directly and
 * reading started intents back from Robolectric shadows. Logout goes through its confirmation
 * dialog. A password change is posted to the URL the password web page loads, and then required in
 * the login dialog of a Facebook sign-in. The privacy row's page is checked for its title and URL.
 */
package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.norrelio.Backend;
import com.norrelio.R;
import com.norrelio.manager.Retrofit2Manager;
import com.norrelio.manager.SharedPreferenceManager;
import com.studio.utils.AesSecurity;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Jobs: log out, change the password (Facebook sign-in then asks for it), and open the help and policy pages, from the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void logoutEndsTheSessionAndOpensRegistration() throws Exception {
        Backend.logIn("jo@mail.com", "Jo");
        ProfileSettingsActivity settings = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        // onClickLogout only shows a confirmation; the positive button of the latest dialog is
        // what logs out.
        settings.onClickLogout(new View(settings));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda hand out the intent it peeked at. Peeking leaves
        // the intent queued, and the wait ends at the first application-level start.
        Backend.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null);
        assertEquals(RegistrationActivityNew.class.getName(), next[0].getComponent().getClassName());
        // The screen change alone is not enough: the login flag kept in shared preferences must
        // also be cleared.
        assertFalse(SharedPreferenceManager.getInstance().getLoginStatus());
    }

    @Test
    public void aPasswordChangedOnThePasswordRowsPageIsAskedForAtFacebookSignIn() throws Exception {
        Backend.SERVER.port();
        SignUpTest.facebook("Kim Lee", "kim@mail.com", ClubBaseActivity.class);
        ProfileSettingsActivity settings = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        // The edit-password row starts WebViewActivity. Building that activity from the same
        // intent lets the loaded URL be read from the web view's shadow.
        settings.onClickOnEditPassword(new View(settings));
        Intent page = shadowOf(settings).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        // no web engine here: the page's form posted as the web view would, through the app's own client
        // (the current password of a one-tap account is the key the app derived for it)
        FormBody form = new FormBody.Builder().add("current_password", AesSecurity.INSTANCE.performEncrypt(settings.getString(R.string.sha_key), ""))
                .add("new_password", "kites42").add("confirm_password", "kites42").build();
        // try-with-resources closes the response; only the status code is checked, and 200 means
        // the change was accepted.
        try (Response r = Retrofit2Manager.getRetrofit().callFactory().newCall(new Request.Builder().url(url).post(form).build()).execute()) {
            assertEquals(200, r.code());
        }

        RegistrationActivityNew reg = Robolectric.buildActivity(RegistrationActivityNew.class).setup().get();
        // For the same account, Facebook sign-in now shows a dialog tagged Login_fragment asking
        // for the password, instead of logging straight in.
        LoginTest.tap(reg.findViewById(R.id.loginWithFacebook));
        SignUpTest.signIn("Kim Lee", "kim@mail.com");
        // The fragment is attached later, so its tag is waited for first; requireView throws while
        // the fragment has no view.
        Backend.await(() -> reg.getSupportFragmentManager().findFragmentByTag("Login_fragment") != null);
        View dialog = ((DialogFragment) reg.getSupportFragmentManager().findFragmentByTag("Login_fragment")).requireView();
        ((EditText) dialog.findViewById(R.id.password)).setText("kites42");
        LoginTest.tap(dialog.findViewById(R.id.btn_login));
        // logged in: the registration screen closes
        Backend.await(reg::isFinishing);
    }

    @Test
    public void privacyRowOpensThePolicyPageUnderItsTitle() throws Exception {
        Backend.logIn("lou@mail.com", "Lou");
        ProfileSettingsActivity settings = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        // The intent the row starts carries both a title and a URL. Rebuilding WebViewActivity
        // from it checks what the page really shows.
        settings.onClickPrivacyPolicy(new View(settings));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals(settings.getString(R.string.privacy_policy_settings),
                ((TextView) web.findViewById(R.id.webview_activity_title)).getText().toString());
        assertEquals("https://app.example/privacy.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
