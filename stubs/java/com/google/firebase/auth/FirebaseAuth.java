// Stand-in for com.google.firebase.auth.FirebaseAuth (firebase-auth is not served): email/password accounts kept in
// the shared store of the database stand-in (LocalStore) under the hidden root key ".auth", so every app instance
// on this machine knows them. Passwords are stored as salted PBKDF2 hashes. The signed-in user belongs to this app
// instance: it is kept in the app's SharedPreferences (in memory only while no FirebaseApp is initialised).
// Results come as gms Tasks, completed off the main thread (like the SDK's server round trip), whose listeners run
// on the main thread.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.database.LocalStore;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class FirebaseAuth {

    private static final String PREFS = "firebase_auth_stand_in";
    private static final String PREF_UID = "uid";
    private static final int ITERATIONS = 10000;
    private static final String UID_CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final AuthResult RESULT = new AuthResult() {
    };

    /**
     * The work runs off the main thread and takes about as long as the SDK's server round trip (the app's own writes
     * that it starts beside a sign-in finish first, as they do against the real server); listeners run on the main
     * thread.
     */
    private static final long ROUND_TRIP_MS = 300;
    private static final Executor NETWORK = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "firebase-auth-stand-in");
        t.setDaemon(true);
        return t;
    });

    private static FirebaseAuth instance;

    private String memoryUid;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        return Tasks.<Void>forResult(null).continueWithTask(NETWORK, t -> roundTrip(createUser(email, password)));
    }

    private static <T> Task<T> roundTrip(Task<T> result) throws InterruptedException {
        Thread.sleep(ROUND_TRIP_MS);
        return result;
    }

    private Task<AuthResult> createUser(String email, String password) {
        try {
            checkInput(email, password);
            final List<String> path = accountPath(email);
            final byte[] salt = new byte[16];
            RANDOM.nextBytes(salt);
            final Map<String, Object> account = new HashMap<>();
            account.put("uid", newUid());
            account.put("email", email.trim());
            account.put("salt", hex(salt));
            account.put("hash", hex(hash(password, salt)));
            account.put("created_at", System.currentTimeMillis());
            Boolean created = LocalStore.get().edit(new LocalStore.Edit<Boolean>() {
                @Override
                public Boolean apply(Map<String, Object> root) {
                    if (LocalStore.getAt(root, path) != null) return false;
                    LocalStore.setAt(root, path, LocalStore.normalize(account, 0));
                    return true;
                }
            });
            if (!created) throw new FirebaseException("The email address is already in use by another account.");
            setCurrentUid((String) account.get("uid"));
            return Tasks.forResult(RESULT);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        return Tasks.<Void>forResult(null).continueWithTask(NETWORK, t -> roundTrip(signIn(email, password)));
    }

    private Task<AuthResult> signIn(String email, String password) {
        try {
            checkInput(email, password);
            Object account = LocalStore.get().read(accountPath(email));
            if (!(account instanceof Map)) throw new FirebaseException("There is no user with this email address.");
            Map<?, ?> fields = (Map<?, ?>) account;
            byte[] expected = unhex(String.valueOf(fields.get("hash")));
            byte[] actual = hash(password, unhex(String.valueOf(fields.get("salt"))));
            if (!MessageDigest.isEqual(expected, actual)) throw new FirebaseException("The password is invalid.");
            setCurrentUid(String.valueOf(fields.get("uid")));
            return Tasks.forResult(RESULT);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** The signed-in user of this app instance, or null. */
    public FirebaseUser getCurrentUser() {
        SharedPreferences prefs = prefs();
        String uid = prefs != null ? prefs.getString(PREF_UID, null) : memoryUid;
        return uid != null ? new FirebaseUser(uid) : null;
    }

    public void signOut() {
        setCurrentUid(null);
    }

    private void setCurrentUid(String uid) {
        memoryUid = uid;
        SharedPreferences prefs = prefs();
        if (prefs != null) prefs.edit().putString(PREF_UID, uid).apply();
    }

    private static SharedPreferences prefs() {
        try {
            return FirebaseApp.getInstance().getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        } catch (RuntimeException e) {
            return null; // no FirebaseApp in this process
        }
    }

    private static void checkInput(String email, String password) throws FirebaseException {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+")) {
            throw new FirebaseException("The email address is badly formatted.");
        }
        if (password == null || password.length() < 6) {
            throw new FirebaseException("The password must be at least 6 characters.");
        }
    }

    /** Accounts are keyed by a hash of the lower-case email, since an email is not a valid database key. */
    private static List<String> accountPath(String email) throws GeneralSecurityException {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest(email.trim().toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
        return Arrays.asList(".auth", "accounts", hex(digest));
    }

    private static byte[] hash(String password, byte[] salt) throws GeneralSecurityException {
        PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), salt, ITERATIONS, 256);
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
    }

    private static String newUid() {
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) {
            uid.append(UID_CHARS.charAt(RANDOM.nextInt(UID_CHARS.length())));
        }
        return uid.toString();
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    private static byte[] unhex(String text) throws IOException {
        if (text.length() % 2 != 0) throw new IOException("Damaged account record");
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
