/*
 * Covers logging in from the registration screen's "have an account" dialog, the session kept for
 * the next start, and the forgot-password page. Each login test taps through the Login_fragment
 * dialog, then calls started(). That method runs queued main-looper work and moves every activity
 * the application started into the started list, which collects names until cleared. tap sends a
 * down and an up event because the buttons respond to touches.
 */
package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import com.norrelio.Backend;
import com.norrelio.R;
import com.norrelio.manager.Retrofit2Manager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import okhttp3.Request;
import okhttp3.Response;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs: log in with email and password from "I already have an account"; a later start restores the session; forgot password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void loginWithPasswordOpensHomeAndTheNextStartSkipsRegistration() throws Exception {
        Backend.signUp("dee@mail.com", "Dee");
        // the first log-in after sign-up stays on the follow suggestions (also after the chat sign-in), the next goes home
        for (Class<?> lands : new Class<?>[]{FollowSuggestionsActivity.class, ClubBaseActivity.class}) {
            // The controller is kept so the registration screen can be paused and stopped once the
            // next screen covers it.
            ActivityController<RegistrationActivityNew> screen = Robolectric.buildActivity(RegistrationActivityNew.class).setup();
            RegistrationActivityNew reg = screen.get();
            tap(reg.findViewById(R.id.tv_have_an_acc));
            // Runs the pending fragment transaction so findFragmentByTag finds the login dialog.
            ShadowLooper.idleMainLooper();
            View dialog = ((DialogFragment) reg.getSupportFragmentManager().findFragmentByTag("Login_fragment")).requireView();
            ((EditText) dialog.findViewById(R.id.email_id)).setText("dee@mail.com");
            ((EditText) dialog.findViewById(R.id.password)).setText("secret1");
            tap(dialog.findViewById(R.id.btn_login));
            // the screen it opens covers the registration screen, which stops as on a device; the chat sign-in still ends
            Backend.await(() -> !started().isEmpty());
            screen.pause().stop();
            Backend.await(reg::isFinishing);
            // Exactly one activity is started per login: follow suggestions the first time, home
            // the second.
            assertEquals(Collections.singletonList(lands.getName()), started());
            // Clears the names so the next round, and the launcher check, see only their own
            // starts.
            started.clear();
        }

        // the saved session: a later start goes straight to home
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Backend.await(() -> started().contains(ClubBaseActivity.class.getName()));
        // Only home may open; a registration start would mean the session was not restored.
        assertEquals(false, started.contains(RegistrationActivityNew.class.getName()));
    }

    @Test
    public void wrongPasswordKeepsTheDialogOpen() throws Exception {
        Backend.signUp("eve@mail.com", "Eve");
        RegistrationActivityNew reg = Robolectric.buildActivity(RegistrationActivityNew.class).setup().get();
        tap(reg.findViewById(R.id.tv_have_an_acc));
        ShadowLooper.idleMainLooper();
        View dialog = ((DialogFragment) reg.getSupportFragmentManager().findFragmentByTag("Login_fragment")).requireView();
        ((EditText) dialog.findViewById(R.id.email_id)).setText("eve@mail.com");
        ((EditText) dialog.findViewById(R.id.password)).setText("wrong-one");
        tap(dialog.findViewById(R.id.btn_login));
        // A wrong password answers with a toast; the test waits for it before checking the dialog.
        Backend.await(() -> ShadowToast.getLatestToast() != null);
        // The login button is still shown, so the dialog stayed open.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_login).getVisibility());
        assertTrue(started().isEmpty());
    }

    @Test
    public void forgotPasswordOpensTheResetPage() throws Exception {
        Backend.SERVER.port();
        RegistrationActivityNew reg = Robolectric.buildActivity(RegistrationActivityNew.class).setup().get();
        tap(reg.findViewById(R.id.tv_have_an_acc));
        ShadowLooper.idleMainLooper();
        View dialog = ((DialogFragment) reg.getSupportFragmentManager().findFragmentByTag("Login_fragment")).requireView();
        tap(dialog.findViewById(R.id.forgot_password));
        // The forgot-password tap starts its page after queued work, so 200 ms of main-looper time
        // is run first.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ForgotPasswordActivity page = Robolectric.buildActivity(ForgotPasswordActivity.class, next).setup().get();
        // The address the web view was told to load, fetched below through the app's HTTP client.
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // the page as the web view would fetch it, through the app's own client
        try (Response r = Retrofit2Manager.getRetrofit().callFactory().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue(r.body().string().contains("name=\"email\""));
        }
    }

    /**
     * Class names of started activities gathered by started(), in order, across calls until
     * cleared.
     */
    private final List<String> started = new ArrayList<>();

    /** A touch as the user gives it (the app's buttons act on touch events). */
    static void tap(View v) {
        // A down at event time 0 and an up at 50 on the same point (1,1) form a short tap inside
        // the view.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Runs 100 ms of main-looper work, then takes every queued started-activity intent from the
     * application and appends its class name. It returns the whole list, including names gathered
     * by earlier calls.
     */
    private List<String> started() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        return started;
    }
}
