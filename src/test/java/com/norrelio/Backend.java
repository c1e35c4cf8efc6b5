package com.norrelio;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrelio.app.NorrelioApplication;
import com.norrelio.database.entity.LoginUserEntity;
import com.norrelio.database.entity.PersonEntity;
import com.norrelio.enums.PersonType;
import com.norrelio.manager.SharedPreferenceManager;
import com.norrelio.manager.NorrelioAppDatabaseManager;
import com.norrelio.stub.server.StubServer;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: the back-end stand-in on a free port, accounts made on it, and waiting for the app's callbacks. */
public final class Backend {
    public static final StubServer SERVER;
    static {
        try {
            java.nio.file.Path data = Files.createTempDirectory("norrelio-test");
            SERVER = StubServer.start(0, data);
            System.setProperty("norrelio.server", "http://127.0.0.1:" + SERVER.port() + "/");
            System.setProperty("norrelio.firebase.file", data.resolve("firebase.json").toString());
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private Backend() {}

    /** Signs a new account up on the server and returns its login reply ("msg"). */
    public static JsonObject signUp(String email, String firstName) throws Exception {
        FormBody form = new FormBody.Builder().add("request", "register_new").add("current_email", email)
                .add("first_name", firstName).add("last_name", "Test").add("new_password", "secret1").build();
        Request req = new Request.Builder().url("http://127.0.0.1:" + SERVER.port() + "/v2/APIFiles/Services.php")
                .post(form).build();
        try (Response r = new OkHttpClient().newCall(req).execute()) {
            return JsonParser.parseString(r.body().string()).getAsJsonObject().getAsJsonObject("msg");
        }
    }

    /** Signs up and stores the session where the app keeps its logged-in user (Room, the statics, the login flag). */
    public static JsonObject logIn(String email, String firstName) throws Exception {
        JsonObject me = signUp(email, firstName);
        String id = me.get("encrypted_account_id").getAsString();
        NorrelioApplication.encryptedAccountId = id;
        NorrelioApplication.apiKey = me.get("API_key").getAsString();
        NorrelioApplication.sessionId = me.get("session_id").getAsString();
        NorrelioApplication.loginUser = new PersonEntity(id, firstName + " Test", "", "", PersonType.MYSELF.getValue(), null, 0,
                0, firstName, "Test", "", "", email, "", 0, 0, 0, 0, null, 0, "", false, 0, 0, 0, null, null);
        SharedPreferenceManager.getInstance().setLoginStatus(true);
        // Room refuses the main thread; the app writes from its io threads too
        Executors.newSingleThreadExecutor().submit(() -> {
            NorrelioAppDatabaseManager.INSTANCE.getDb().loginUserDao().clearAllData();
            NorrelioAppDatabaseManager.INSTANCE.getDb().personDao().insert(NorrelioApplication.loginUser);
            return NorrelioAppDatabaseManager.INSTANCE.getDb().loginUserDao().insert(new LoginUserEntity(
                    id, NorrelioApplication.apiKey, NorrelioApplication.sessionId, null, null, null, null, 0));
        }).get();
        return me;
    }

    /** Runs the main looper until the condition holds (the app's network replies arrive on it). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // the app's clock moves with the real one, so delayed work (batched image loads, timers) comes due
            ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("no answer within 10 s", done.getAsBoolean());
    }
}
