/*
 * Signs up one user and logs in as another through the Backend helper, then has FollowPresenter
 * follow the first user by their encrypted account id. The view stub records each callback as a
 * line of text. The test waits until a line arrives and expects success at the given position,
 * with the server's followed list holding just that id.
 */
package com.norrelio.presenter;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrelio.Backend;
import com.norrelio.view.FollowView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job: follow another user (profiles, search results, suggestions). */
@RunWith(RobolectricTestRunner.class)
public class FollowPresenterTest {
    private final List<String> results = new ArrayList<>();
    private final FollowView view = new FollowView() {
        @Override public void onFollowAPISuccess(JsonElement reply, int position) {
            // The position given to FollowPresenter comes back unchanged, so 3 in gives "ok 3
            // ...". The followed array prints as JSON, for example ["id"].
            results.add("ok " + position + " " + reply.getAsJsonObject().getAsJsonObject("data").get("followed"));
        }
        @Override public void onFollowAPIFailure(String error, int position) { results.add("failed " + position); }
    };

    @Test
    public void followingAnotherUserSucceedsAndTheServerRecordsIt() throws Exception {
        JsonObject other = Backend.signUp("bea@test.example", "Bea");
        Backend.logIn("al@test.example", "Al");
        String id = other.get("encrypted_account_id").getAsString();
        new FollowPresenter(RuntimeEnvironment.getApplication(), view, id, 3).start();
        Backend.await(() -> !results.isEmpty());
        assertEquals("ok 3 [\"" + id + "\"]", results.get(0));
    }
}
