// Stand-in for the back end's accounts and sessions: users with PBKDF2-hashed passwords, the
// encrypted account id the app carries (Base64 of the numeric id, ',' for '=' padding: "MQ,," is
// account 1, the house account), and login sessions (session_id + API_key) that every later call
// must present; a missing or ended session is refused with HTTP 401.
package com.norrelio.stub.server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.HexFormat;
import java.util.Locale;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

final class Accounts {
    static final String USERS = "users";
    static final String SESSIONS = "sessions";
    static final long HOUSE_ACCOUNT = 1;

    private static final SecureRandom RANDOM = new SecureRandom();
    private final JsonStore store;

    Accounts(JsonStore store) {
        this.store = store;
        if (store.byId(USERS, HOUSE_ACCOUNT) == null) {
            JsonObject house = new JsonObject();
            house.addProperty("id", HOUSE_ACCOUNT);
            house.addProperty("first_name", "Norrelio");
            house.addProperty("last_name", "Team");
            house.addProperty("email", "");
            house.addProperty("username", "norrelio");
            house.addProperty("about_me", "");
            house.addProperty("house", true);
            house.addProperty("created", now());
            store.insert(USERS, house);
        }
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ------------------------------------------------------------------ ids

    static String enc(long id) {
        return Base64.getEncoder().encodeToString(Long.toString(id).getBytes(StandardCharsets.UTF_8)).replace('=', ',');
    }

    /** The numeric id of an encrypted id (or of a plain number); -1 when it is neither. */
    static long dec(String text) {
        if (text == null || text.trim().isEmpty()) return -1;
        String t = text.trim();
        try {
            String plain = new String(Base64.getDecoder().decode(t.replace(',', '=').replace('-', '+').replace('_', '/')),
                    StandardCharsets.UTF_8).trim();
            if (plain.matches("\\d{1,18}")) return Long.parseLong(plain);
        } catch (IllegalArgumentException ignored) {
            // not Base64
        }
        return t.matches("\\d{1,18}") ? Long.parseLong(t) : -1;
    }

    JsonObject user(long id) {
        return id < 0 ? null : store.byId(USERS, id);
    }

    /** The user an encrypted id names, or null. */
    JsonObject user(String encId) {
        return user(dec(encId));
    }

    JsonObject byEmail(String email) {
        String e = email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
        if (e.isEmpty()) return null;
        return store.first(USERS, u -> e.equals(Json.s(u, "email")));
    }

    JsonObject byUsername(String username) {
        String n = username == null ? "" : username.trim().toLowerCase(Locale.ROOT);
        if (n.isEmpty()) return null;
        return store.first(USERS, u -> n.equals(Json.s(u, "username").toLowerCase(Locale.ROOT)));
    }

    // ------------------------------------------------------------------ passwords

    static String newSalt() {
        byte[] salt = new byte[16];
        RANDOM.nextBytes(salt);
        return HexFormat.of().formatHex(salt);
    }

    static String hash(String password, String saltHex) {
        try {
            KeySpec spec = new PBEKeySpec(password.toCharArray(), HexFormat.of().parseHex(saltHex), 10000, 256);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            return HexFormat.of().formatHex(key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores a new password (and ends any temporary one). */
    void setPassword(JsonObject user, String password) {
        String salt = newSalt();
        user.addProperty("password_salt", salt);
        user.addProperty("password_hash", hash(password, salt));
        user.remove("temp_password_salt");
        user.remove("temp_password_hash");
        store.save(USERS);
    }

    /** 0 = wrong, 1 = the password, 2 = the temporary password from a reset. */
    static int checkPassword(JsonObject user, String password) {
        if (password == null || password.isEmpty()) return 0;
        if (user.has("password_hash") && hash(password, Json.s(user, "password_salt")).equals(Json.s(user, "password_hash"))) {
            return 1;
        }
        if (user.has("temp_password_hash")
                && hash(password, Json.s(user, "temp_password_salt")).equals(Json.s(user, "temp_password_hash"))) {
            return 2;
        }
        return 0;
    }

    /** Makes a temporary password for a reset, stores its hash and returns it. */
    String makeTempPassword(JsonObject user) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnpqrstuvwxyz23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        String salt = newSalt();
        user.addProperty("temp_password_salt", salt);
        user.addProperty("temp_password_hash", hash(sb.toString(), salt));
        store.save(USERS);
        return sb.toString();
    }

    static String token(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return HexFormat.of().formatHex(b);
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(RANDOM.nextInt(10));
        return sb.toString();
    }

    // ------------------------------------------------------------------ sessions

    /** Opens a session for the user with the device fields of a login or register call. */
    JsonObject openSession(JsonObject user, Http.Req req, boolean tempPassword) {
        JsonObject s = new JsonObject();
        s.addProperty("account", Json.l(user, "id"));
        s.addProperty("session_id", token(16));
        s.addProperty("api_key", token(20));
        for (String f : new String[]{"device_uid", "device_type", "device_os", "device_version", "device_brand_name",
                "device_token", "city", "language_id"}) {
            s.addProperty(f, req.str(f));
        }
        s.addProperty("ip_address", req.str("ip_address").replace("\"", ""));
        s.addProperty("temp_password", tempPassword);
        s.addProperty("created", now());
        store.insert(SESSIONS, s);
        int logins = (int) Json.l(user, "logins");
        user.addProperty("logins", logins + 1);
        if (!req.str("language_id").isEmpty()) user.addProperty("language_id", req.str("language_id"));
        store.save(USERS);
        return s;
    }

    /** The caller of an authenticated call: its user and session. */
    static final class Caller {
        final JsonObject user;
        final JsonObject session;
        final long id;

        Caller(JsonObject user, JsonObject session) {
            this.user = user;
            this.session = session;
            this.id = Json.l(user, "id");
        }
    }

    /**
     * Checks account_id + api_key (and session_id when sent) against an open session. A failure
     * ends the call with HTTP 401, in the Services.php envelope when svc is set.
     */
    Caller require(Http.Req req, boolean svc) {
        long id = dec(req.str("account_id"));
        String apiKey = req.str("api_key");
        String sessionId = req.str("session_id");
        JsonObject user = user(id);
        JsonObject session = user == null || apiKey.isEmpty() ? null
                : store.first(SESSIONS, s -> Json.l(s, "account") == id && apiKey.equals(Json.s(s, "api_key"))
                && (sessionId.isEmpty() || sessionId.equals(Json.s(s, "session_id"))));
        if (session == null) {
            throw new Http.Fail(svc ? Http.svcFail(401, "session_expired")
                    : Http.fail(401, "session_expired", "Your session has expired. Please sign in again."));
        }
        session.addProperty("last_seen", now());
        return new Caller(user, session);
    }

    void closeSession(JsonObject session) {
        String sid = Json.s(session, "session_id");
        store.delete(SESSIONS, s -> sid.equals(Json.s(s, "session_id")));
    }

    /** Ends every session of the user except the given one (after a password change). */
    void closeOtherSessions(long account, String keepSessionId) {
        store.delete(SESSIONS, s -> Json.l(s, "account") == account && !keepSessionId.equals(Json.s(s, "session_id")));
    }
}
