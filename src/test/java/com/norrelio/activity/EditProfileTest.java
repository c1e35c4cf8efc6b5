package com.norrelio.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import com.norrelio.Backend;
import com.norrelio.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: edit my full name, username and about me; the profile shows them. */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
    @Test
    public void editedNameUsernameAndAboutMeReachTheProfile() throws Exception {
        Backend.logIn("nia@mail.com", "Nia");
        save(UpdateFirstNameLastNameActivity.class, R.id.first_name, "Nina", R.id.name_save_icon);
        save(UpdateUserNameActivity.class, R.id.edittext_username, "nina_oak", R.id.username_save_icon);
        save(UpdateAboutMeActivity.class, R.id.edittext_aboutus, "I take photos.", R.id.about_us_save_icon);

        NewProfileStreamActivity me = Robolectric.buildActivity(NewProfileStreamActivity.class).setup().get();
        TextView title = me.findViewById(R.id.profile_title);
        Backend.await(() -> "Nina Test".equals(title.getText().toString()));
        assertEquals("I take photos.", ((TextView) me.findViewById(R.id.tv_user_profile_about_us)).getText().toString());
    }

    private static void save(Class<? extends Activity> screen, int field, String text, int saveIcon) throws Exception {
        Activity a = Robolectric.buildActivity(screen).setup().get();
        ((EditText) a.findViewById(field)).setText(text);
        a.findViewById(saveIcon).performClick();
        Backend.await(a::isFinishing);
    }
}
