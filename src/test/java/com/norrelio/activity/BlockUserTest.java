package com.norrelio.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;
import com.google.gson.Gson;
import com.norrelio.APIEndPointInterface.ApiService;
import com.norrelio.Backend;
import com.norrelio.R;
import com.norrelio.manager.Retrofit2Manager;
import com.norrelio.model.block_user.BlockUserBase;
import com.norrelio.model.block_user.BlockUserList;
import com.norrelio.presenter.BlockUserPresenter;
import com.norrelio.presenter.GetBlockedUserPresenter;
import com.norrelio.view.BlockUserDataListInterface;
import com.norrelio.view.BlockUserInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import retrofit2.Response;

/** Job: block users (the profile screen's presenter), see each once in the blocked list, unblock one there. */
@RunWith(RobolectricTestRunner.class)
public class BlockUserTest {
    private int blocked;

    @Test
    public void blockedUsersAreListedOnceAndUnblockedFromTheList() throws Exception {
        ListView rows = blockedList("Hal", "Jay", "Ivy");
        List<String> shown = names(rows);
        Collections.sort(shown);
        assertEquals(Arrays.asList("Hal Test", "Jay Test"), shown);

        unblock(rows, names(rows).indexOf("Hal Test"));
        Backend.await(() -> names(rows).size() == 1);
        assertEquals(Arrays.asList("Jay Test"), names(rows));
    }

    @Test
    public void theRowLeftAfterUnblockingTheTopOneCanStillBeUnblocked() throws Exception {
        ListView rows = blockedList("Nel", "Oto", "Pim");
        String left = names(rows).get(1);
        unblock(rows, 0);
        Backend.await(() -> names(rows).equals(Arrays.asList(left)));
        // the row left now shows in the view the top row had, whose unblock control was hidden for the request
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.unblock_layout).getVisibility());
    }

    /** A listed person the app cannot keep (no first name in the reply): the list hears that loading failed. */
    @Test
    public void aRowThatCannotBeKeptReportsAFailure() throws Exception {
        String lou = Backend.signUp("lou.block@mail.com", "Lou").get("encrypted_account_id").getAsString();
        Backend.logIn("kit.block@mail.com", "Kit");
        List<String> out = new ArrayList<>();
        GetBlockedUserPresenter presenter = new GetBlockedUserPresenter(RuntimeEnvironment.getApplication(), new BlockUserDataListInterface() {
            @Override public void onBlockUserDataListBaseAPISuccess(List<BlockUserList> list, boolean isLoadMore) { out.add("listed"); }
            @Override public void onBlockUserDataListBaseAPIFailure(String error) { out.add("failed"); }
        });
        BlockUserBase reply = new Gson().fromJson("{\"data\":[{\"act_id\":\"" + lou + "\",\"name\":\"Lou Test\"}]}", BlockUserBase.class);
        presenter.onResponse(Retrofit2Manager.getRetrofit().create(ApiService.class).getBlockUserList(new HashMap<>(), new HashMap<>()),
                Response.success(reply));
        Backend.await(() -> !out.isEmpty());
        assertEquals("[failed]", out.toString());
    }

    /** Signs two people up, blocks both as a third and opens that one's blocked list. */
    private ListView blockedList(String one, String two, String me) throws Exception {
        String first = Backend.signUp(one.toLowerCase() + "@mail.com", one).get("encrypted_account_id").getAsString();
        String second = Backend.signUp(two.toLowerCase() + "@mail.com", two).get("encrypted_account_id").getAsString();
        Backend.logIn(me.toLowerCase() + "@mail.com", me);
        for (String other : new String[]{first, second}) {
            new BlockUserPresenter(RuntimeEnvironment.getApplication(), new BlockUserInterface() {
                @Override public void onBlockUserAPISuccess() { blocked++; }
                @Override public void onBlockUserAPIFailure(String response) { }
            }, other).start();
        }
        Backend.await(() -> blocked == 2);

        BlockUserActivity list = Robolectric.buildActivity(BlockUserActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.block_user_listView);
        Backend.await(() -> names(rows).contains(one + " Test") && names(rows).contains(two + " Test"));
        // the page asked for on opening and the next one (the scroll reached the list's end) have answered
        long settled = System.currentTimeMillis() + 1000;
        Backend.await(() -> names(rows).size() > 2 || System.currentTimeMillis() > settled);
        return rows;
    }

    /** Unblocks the Nth row: its unblock control, the menu's "Unblock ..." and the dialog's Unblock. */
    private static void unblock(ListView rows, int n) {
        rows.getChildAt(n).findViewById(R.id.unblock_layout).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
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
