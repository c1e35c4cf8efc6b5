/*
 * Drives the language picker as a logged-in user. It opens the screen with the app_language
 * action, picks the second row and confirms. It then checks the stored language code, the next
 * screen started, and the texts of a picker built after the switch.
 */
package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.norrelio.Backend;
import com.norrelio.R;
import com.norrelio.locale.LocaleManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 37: settings → language; picking Hindi tells the server, switches the app's language and reopens home in Hindi. */
@RunWith(RobolectricTestRunner.class)
public class SelectLanguageTest {

    @Test
    public void pickingALanguageSwitchesTheAppToIt() throws Exception {
        Backend.logIn("lena@mail.com", "Lena");
        // The same intent is reused below to build the second picker, which is created after the
        // language changed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectLanguageActivity.class).setAction("app_language");
        SelectLanguageActivity screen = Robolectric.buildActivity(SelectLanguageActivity.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.select_language_list);
        // Child 1 is the second laid-out row. The class comment names Hindi as that choice, and
        // the assertion on "hi" depends on this row order.
        list.getChildAt(1).findViewById(R.id.language_container).performClick();
        screen.findViewById(R.id.select_language_done).performClick();

        // The wait on isFinishing lets the confirmation complete before the language is read.
        Backend.await(screen::isFinishing);
        assertEquals("hi", LocaleManager.getLanguage());
        // getNextStartedActivity pops the first intent this activity started, so home must be the
        // first screen started after Done.
        assertEquals(ClubBaseActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // A screen opened after the switch shows its texts in Hindi.
        SelectLanguageActivity next = Robolectric.buildActivity(SelectLanguageActivity.class, intent).setup().get();
        // Only a screen created after the switch is checked, because the first picker was inflated
        // with the old language's texts.
        assertEquals("भाषा", ((TextView) next.findViewById(R.id.select_language_title)).getText().toString());
        assertEquals("हो गया", ((TextView) next.findViewById(R.id.select_language_done)).getText().toString());
    }
}
