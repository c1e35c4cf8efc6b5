package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.DialogFragment;
import com.norrelio.Backend;
import com.norrelio.R;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Jobs: log in with email and password from "I already have an account"; a later start restores the session. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Test
    public void loginWithPasswordOpensHomeAndTheNextStartSkipsRegistration() throws Exception {
        Backend.signUp("dee@mail.com", "Dee");
        RegistrationActivityNew reg = Robolectric.buildActivity(RegistrationActivityNew.class).setup().get();
        tap(reg.findViewById(R.id.tv_have_an_acc));
        ShadowLooper.idleMainLooper();
        View dialog = ((DialogFragment) reg.getSupportFragmentManager().findFragmentByTag("Login_fragment")).requireView();
        ((EditText) dialog.findViewById(R.id.email_id)).setText("dee@mail.com");
        ((EditText) dialog.findViewById(R.id.password)).setText("secret1");
        tap(dialog.findViewById(R.id.btn_login));
        Backend.await(() -> started().contains(ClubBaseActivity.class.getName()));

        // the saved session: a later start goes straight to home
        started.clear();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Backend.await(() -> started().contains(ClubBaseActivity.class.getName()));
        assertEquals(false, started.contains(RegistrationActivityNew.class.getName()));
    }

    private final List<String> started = new ArrayList<>();

    /** A touch as the user gives it (the app's buttons act on touch events). */
    static void tap(View v) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    private List<String> started() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            started.add(i.getComponent().getClassName());
        }
        return started;
    }
}
