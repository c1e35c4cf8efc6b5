package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import com.norrelio.Backend;
import com.norrelio.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs: sign up with a Facebook account (and the account then logs in). */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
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
        RegistrationActivityNew reg = Robolectric.buildActivity(RegistrationActivityNew.class).setup().get();
        LoginTest.tap(reg.findViewById(R.id.loginWithFacebook));
        signIn("Cy Dee", "cy@mail.com");
        Intent[] next = new Intent[1];
        Backend.await(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null);
        assertEquals(ClubBaseActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
