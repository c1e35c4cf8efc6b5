/*
 * Registers a Facebook share activity with Robolectric's package manager, accepting ACTION_SEND of
 * plain text. It then taps the Spread the word row of the settings list with real touch events
 * dispatched to the RecyclerView. The share intent the screen starts must target that component
 * and carry the invitation text from fb_spread_msg.
 */
package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.norrelio.Backend;
import com.norrelio.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

/** Job 48: settings → "Spread the word" shares the app's invitation through the Facebook app. */
@RunWith(RobolectricTestRunner.class)
public class SpreadTheWordTest {

    @Test
    public void spreadTheWordSharesTheInvitationWithFacebook() throws Exception {
        Backend.logIn("sam@mail.com", "Sam");
        // the device has the Facebook app, which takes shared text
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The filter below (ACTION_SEND, DEFAULT category, text/plain) is added so that a query
        // for text-sharing activities finds this component.
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.composer.shareintent.ShareIntentHandler");
        pm.addActivityIfNotPresent(facebook);
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        pm.addIntentFilterForActivity(facebook, send);

        ProfileSettingsActivity settings = Robolectric.buildActivity(ProfileSettingsActivity.class).setup().get();
        RecyclerView list = settings.findViewById(R.id.recycler_view);
        // The rows arrive asynchronously, so the adapter must have items before the list can be
        // scrolled.
        Backend.await(() -> list.getAdapter().getItemCount() > 0);
        // Position 19 is taken as the Spread the word row. Scrolling and idling the main looper
        // lays it out, so findViewByPosition returns a view.
        list.scrollToPosition(19);
        ShadowLooper.idleMainLooper();
        View row = list.getLayoutManager().findViewByPosition(19);
        // The coordinates are in the list's space because the events go to the list, which then
        // routes them to the row under the point.
        tap(list, row.getLeft() + row.getWidth() / 2f, row.getTop() + row.getHeight() / 2f);

        Intent share = shadowOf(settings).getNextStartedActivity();
        assertEquals(facebook, share.getComponent());
        assertEquals(settings.getString(R.string.fb_spread_msg), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Sends a down and an up 50 ms apart at one point, well under the long-press timeout, so the
     * gesture counts as a tap.
     */
    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
