package com.norrelio;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.norrelio.app.NorrelioApplication;
import com.norrelio.database.entity.LoginUserEntity;
import com.norrelio.database.entity.PersonEntity;
import com.norrelio.enums.PersonType;
import com.norrelio.manager.NorrelioAppDatabaseManager;
import com.norrelio.model.newClub.NewClubParent;
import com.norrelio.presenter.CreateClubPresenter;
import com.norrelio.presenter.FollowPresenter;
import com.norrelio.presenter.GetAllClubsByTimeStampPresenter;
import com.norrelio.view.GetAllClubsByTimeStampView;
import com.norrelio.view.CreateClubView;
import com.norrelio.view.FollowView;
import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import org.robolectric.RuntimeEnvironment;

/** Test helper for the club and post jobs: sessions as the login screen keeps them, clubs, follows. */
public final class Clubs {
    private Clubs() {}

    /** Signs up and keeps the session as the login screen does (Room login row and person, application fields). */
    public static JsonObject logIn(String email, String name) throws Exception {
        JsonObject me = Backend.signUp(email, name);
        use(me);
        return me;
    }

    /** Makes the account of a login reply the app's logged-in user. */
    public static void use(JsonObject me) throws Exception {
        String id = me.get("encrypted_account_id").getAsString();
        String name = me.get("first_name").getAsString();
        NorrelioApplication.encryptedAccountId = id;
        NorrelioApplication.apiKey = me.get("API_key").getAsString();
        NorrelioApplication.sessionId = me.get("session_id").getAsString();
        PersonEntity myself = new PersonEntity(id, name, "", "", PersonType.MYSELF.getValue(), null, 0, 0L, name, "Test",
                "", "", "", "", 0, 0, 0, 0, null, 0, "", false, 0, 0, 0, null, null);
        NorrelioApplication.loginUser = myself;
        io(() -> {
            NorrelioAppDatabaseManager.INSTANCE.getDb().loginUserDao().clearAllData();
            NorrelioAppDatabaseManager.INSTANCE.getDb().personDao().insert(myself);
            return NorrelioAppDatabaseManager.INSTANCE.getDb().loginUserDao().insert(new LoginUserEntity(id,
                    NorrelioApplication.apiKey, NorrelioApplication.sessionId, null, null, null, null, 0));
        });
    }

    /** Room refuses the main thread. */
    public static <T> T io(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    /** Creates a club through the presenter the create-club screen uses (type 1 private, 4 public). */
    public static NewClubParent create(String name, int type) throws Exception {
        List<Object> out = new ArrayList<>();
        new CreateClubPresenter(RuntimeEnvironment.getApplication(), name, type, "", "about " + name, -1, -1, null,
                new CreateClubView() {
                    @Override public void onCreateClubAPISuccess(NewClubParent data) { out.add(data); }
                    @Override public void onCreateClubAPIFailure(String error) { out.add("failed " + error); }
                }).start();
        Backend.await(() -> !out.isEmpty());
        assertTrue(String.valueOf(out.get(0)), out.get(0) instanceof NewClubParent);
        return (NewClubParent) out.get(0);
    }

    /** The logged-in user follows another account, as on a profile. */
    public static void follow(JsonObject other) throws Exception {
        List<String> out = new ArrayList<>();
        new FollowPresenter(RuntimeEnvironment.getApplication(), new FollowView() {
            @Override public void onFollowAPISuccess(JsonElement reply, int position) { out.add("ok"); }
            @Override public void onFollowAPIFailure(String error, int position) { out.add("failed " + error); }
        }, other.get("encrypted_account_id").getAsString(), 0).start();
        Backend.await(() -> !out.isEmpty());
        assertTrue(out.get(0), out.get(0).equals("ok"));
    }

    /** Loads my clubs into the app's database, as the home screen does when it opens. */
    public static void loadMyClubs() throws Exception {
        List<String> done = new ArrayList<>();
        GetAllClubsByTimeStampView view = new GetAllClubsByTimeStampView() {
            @Override public void onGetAllClubsByTimeStampAPISuccess(List<NewClubParent> items, int page) { done.add("ok"); }
            @Override public void onDBSearchSuccess(NewClubParent item) {}
            @Override public void onGetAllClubsByTimeStampAPIFailure(String error) { done.add("failed"); }
            @Override public void onGetAllClubsByTimeStampLoadedFromDB(List<NewClubParent> items) {}
            @Override public void showLoader(boolean show) {}
        };
        new GetAllClubsByTimeStampPresenter(RuntimeEnvironment.getApplication(), view).start(1);
        Backend.await(() -> !done.isEmpty());
        // the presenter holds its view weakly (the app's screen keeps its own): kept here until the answer
        Reference.reachabilityFence(view);
    }
}
