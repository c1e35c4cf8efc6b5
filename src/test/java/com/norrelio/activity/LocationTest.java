/*
 * Sets the phone's last position in shared preferences, shows LocationDialogFragment over a bare
 * activity and waits for its nearby-places list. The test then checks that the nearest place comes
 * first.
 */
package com.norrelio.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;
import com.norrelio.Backend;
import com.norrelio.Posts;
import com.norrelio.R;
import com.norrelio.fragments.LocationDialogFragment;
import com.norrelio.manager.SharedPreferenceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The location sticker's dialog lists the places nearest to the phone's last position. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {
    @Test
    public void theLocationDialogListsNearbyPlacesNearestFirst() throws Exception {
        Posts.forwardOutsideHttps();
        Backend.logIn("al.places@mail.com", "Al");
        // The dialog searches around the last position stored in preferences, so latitude and
        // longitude are set before it is shown.
        SharedPreferenceManager.getInstance().setLatitude(12.9820);
        SharedPreferenceManager.getInstance().setLongitude(77.6200);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LocationDialogFragment dialog = new LocationDialogFragment();
        // The fragment is shown through the framework FragmentManager, so a plain Activity is
        // enough as its host.
        dialog.show(host.getFragmentManager(), "locationFragment");
        // Commits the show right away so getView() returns the dialog's layout on the next line.
        host.getFragmentManager().executePendingTransactions();
        ListView places = dialog.getView().findViewById(R.id.moment_nearby_search_list);
        Backend.await(() -> places.getAdapter().getCount() > 1);
        // Builds row 0 directly from the adapter, with no recycled view, so no layout pass is
        // needed to read its text.
        TextView first = places.getAdapter().getView(0, null, places).findViewById(R.id.placeName);
        assertEquals("Lakeside Cafe", first.getText().toString());
    }
}
