package com.norrelio.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.norrelio.Backend;
import com.norrelio.R;
import com.norrelio.presenter.BlockUserPresenter;
import com.norrelio.view.BlockUserInterface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/** Job: block a user (the profile screen's presenter), see them in the blocked list, unblock them there. */
@RunWith(RobolectricTestRunner.class)
public class BlockUserTest {
    private boolean blocked;

    @Test
    public void blockedUserIsListedAndUnblockedFromTheList() throws Exception {
        String other = Backend.signUp("hal@mail.com", "Hal").get("encrypted_account_id").getAsString();
        Backend.logIn("ivy@mail.com", "Ivy");
        new BlockUserPresenter(RuntimeEnvironment.getApplication(), new BlockUserInterface() {
            @Override public void onBlockUserAPISuccess() { blocked = true; }
            @Override public void onBlockUserAPIFailure(String response) { }
        }, other).start();
        Backend.await(() -> blocked);

        BlockUserActivity list = Robolectric.buildActivity(BlockUserActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.block_user_listView);
        Backend.await(() -> row(rows, "Hal Test") != null);
        int count = rows.getAdapter().getCount();

        row(rows, "Hal Test").findViewById(R.id.unblock_layout).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Backend.await(() -> rows.getAdapter().getCount() == count - 1);
    }

    private static View row(ListView rows, String name) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.block_user_profile_name);
            if (text != null && name.equals(text.getText().toString())) return rows.getChildAt(i);
        }
        return null;
    }
}
