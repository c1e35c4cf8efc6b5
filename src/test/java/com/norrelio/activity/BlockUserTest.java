package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.norrelio.Backend;
import com.norrelio.R;
import com.norrelio.presenter.BlockUserPresenter;
import com.norrelio.view.BlockUserInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Job: block users (the profile screen's presenter), see each once in the blocked list, unblock one there. */
@RunWith(RobolectricTestRunner.class)
public class BlockUserTest {
    private int blocked;

    @Test
    public void blockedUsersAreListedOnceAndUnblockedFromTheList() throws Exception {
        String hal = Backend.signUp("hal@mail.com", "Hal").get("encrypted_account_id").getAsString();
        String jay = Backend.signUp("jay@mail.com", "Jay").get("encrypted_account_id").getAsString();
        Backend.logIn("ivy@mail.com", "Ivy");
        for (String other : new String[]{hal, jay}) {
            new BlockUserPresenter(RuntimeEnvironment.getApplication(), new BlockUserInterface() {
                @Override public void onBlockUserAPISuccess() { blocked++; }
                @Override public void onBlockUserAPIFailure(String response) { }
            }, other).start();
        }
        Backend.await(() -> blocked == 2);

        BlockUserActivity list = Robolectric.buildActivity(BlockUserActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.block_user_listView);
        Backend.await(() -> names(rows).contains("Hal Test") && names(rows).contains("Jay Test"));
        // the page asked for on opening and the next one (the scroll reached the list's end) have answered
        long settled = System.currentTimeMillis() + 1000;
        Backend.await(() -> names(rows).size() > 2 || System.currentTimeMillis() > settled);
        List<String> shown = names(rows);
        Collections.sort(shown);
        assertEquals(Arrays.asList("Hal Test", "Jay Test"), shown);

        rows.getChildAt(names(rows).indexOf("Hal Test")).findViewById(R.id.unblock_layout).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> names(rows).size() == 1);
        assertEquals(Arrays.asList("Jay Test"), names(rows));
    }

    /** The names on the list's rows, top to bottom (the footer aside). */
    private static List<String> names(ListView rows) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.block_user_profile_name);
            if (text != null) names.add(text.getText().toString());
        }
        return names;
    }
}
