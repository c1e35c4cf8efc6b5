/*
 * Drives the rating prompt by writing the rate_norrelio preferences directly: usedFor back-dates
 * the install time and sets the launch count. One test opens home in Hindi after eight days and
 * nine launches. It expects the Hindi title and button, clicks the positive button and looks for
 * the store VIEW intent. The other test calls RateNorrelio directly after six days and twenty
 * launches and expects no dialog.
 */
package com.norrelio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.norrelio.Backend;
import com.norrelio.activity.ClubBaseActivity;
import com.norrelio.locale.LocaleManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 49: after a week and ten launches of home the app asks for a rating, in the language the user chose; "Rate now"
 * opens the store page.
 */
@RunWith(RobolectricTestRunner.class)
public class RateNorrelioTest {

    private static void usedFor(long days, int launches) {
        // Days become milliseconds in long arithmetic, so 8 days gives 691,200,000 ms. commit
        // writes synchronously, so the values are in place before the activity reads them.
        RuntimeEnvironment.getApplication().getSharedPreferences("rate_norrelio", Context.MODE_PRIVATE).edit()
                .putLong("install_date", System.currentTimeMillis() - days * 24 * 60 * 60 * 1000)
                .putInt("launch_times", launches).commit();
    }

    @Test
    public void tenthLaunchAfterAWeekAsksForARating() throws Exception {
        Backend.logIn("rita@mail.com", "Rita");
        usedFor(8, 9);
        LocaleManager.setNewLocale(RuntimeEnvironment.getApplication(), "hi");
        Activity home = Robolectric.buildActivity(ClubBaseActivity.class).setup().get();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("ऐप को रेट करें", ((TextView) ask.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("अभी रेट करें", ask.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = shadowOf(home).getNextStartedActivity();
        while (store != null && !Intent.ACTION_VIEW.equals(store.getAction())) store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=" + home.getPackageName(), store.getDataString());
    }

    @Test
    public void noPromptBeforeAWeekHasPassed() {
        usedFor(6, 20);
        RateNorrelio.INSTANCE.showRateDialogIfNeeded(Robolectric.buildActivity(Activity.class).setup().get());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
