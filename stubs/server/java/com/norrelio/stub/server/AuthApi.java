// Stand-in for the back end's sign-up and session calls: Services.php requests login,
// register_new, checkEmail, checkFbId, getUpdateStatus, updateDeviceToken and logout; the REST
// calls /user/check_email/, /user/send_otp/, the OTP-by-call path, /user/verify_otp/,
// /user/change_language/, /user/update_chat_id/; the IP lookup /v2/APIFiles/get_ip.php; and the
// web pages /v2/resetpassword.php (forgot password) and /v2/updatepassword.php (change password).
// No SMS or e-mail can be sent, so one-time codes and temporary passwords are written to the log.
package com.norrelio.stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;

final class AuthApi {
    static final String OTPS = "otps";
    static final String SOCIAL_CHECKS = "social_checks";
    static final String SETTINGS = "settings";
    private static final long OTP_SECONDS = 600;

    private final StubServer server;
    private final JsonStore store;
    private final Accounts accounts;
    private final People people;

    AuthApi(StubServer server) {
        this.server = server;
        this.store = server.store;
        this.accounts = server.accounts;
        this.people = server.people;
    }

    void register() {
        server.services.put("login", this::login);
        server.services.put("register_new", this::registerNew);
        server.services.put("checkEmail", this::checkEmail);
        server.services.put("checkFbId", this::checkFbId);
        server.services.put("getUpdateStatus", this::updateStatus);
        server.services.put("updateDeviceToken", this::updateDeviceToken);
        server.services.put("logout", this::logout);
        server.routes.put("/user/check_email", this::checkEmailFbId);
        server.routes.put("/user/send_otp", this::sendOtp);
        server.routes.put("/user/86ed5512180e62c03244b2d2e6897233", this::otpOnCall);
        server.routes.put("/user/verify_otp", this::verifyOtp);
        server.routes.put("/user/change_language", this::changeLanguage);
        server.routes.put("/user/update_chat_id", this::updateChatId);
        server.routes.put("/v2/APIFiles/get_ip.php", StubServer::ipReply);
        server.routes.put("/v2/resetpassword.php", this::resetPasswordPage);
        server.routes.put("/v2/updatepassword.php", this::updatePasswordPage);
    }

    static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    // ------------------------------------------------------------------ login and register

    /** The "msg" object of a login or register reply (LoginModelContent). */
    private JsonObject loginContent(Http.Req req, JsonObject user, JsonObject session, boolean welcome) {
        long id = Json.l(user, "id");
        int followers = people.followers(id).size();
        int followings = people.followings(id).size();
        long clubs = store.where(ClubApi.MEMBERS, m -> Json.l(m, "account") == id).size();
        long friends = people.followers(id).stream().filter(f -> people.follows(id, f)).count();
        return Json.obj(
                "session_id", Json.s(session, "session_id"),
                "account_id", String.valueOf(id),
                "name", People.fullName(user),
                "first_name", Json.s(user, "first_name"),
                "last_name", Json.s(user, "last_name"),
                "profile_photo_url", req.url(Json.s(user, "photo")),
                "encrypted_account_id", Accounts.enc(id),
                "Endpoint_Arn", "",
                "total_connections", String.valueOf(friends),
                "total_subclub", String.valueOf(clubs),
                "total_followers", String.valueOf(followers),
                "total_followings", String.valueOf(followings),
                "email_id", Json.s(user, "email"),
                "mobile_no", Json.s(user, "mobile_no"),
                "country_code", Json.s(user, "country_code"),
                "login_time", Json.l(session, "created"),
                "API_key", Json.s(session, "api_key"),
                "about", Json.s(user, "about_me"),
                "welcome", welcome,
                "gender", Json.s(user, "gender"),
                "promo_link", "",
                "username", Json.s(user, "username"),
                "is_temp_pass", Json.b(session, "temp_password") ? 1 : 0);
    }

    private Http.Reply login(Http.Req req) {
        String name = req.str("username");
        JsonObject user = validEmail(name) ? accounts.byEmail(name) : accounts.byUsername(name);
        if (name.isEmpty() || req.str("password").isEmpty()) {
            return Http.Reply.json(200, Json.obj("error", true, "msg", "Please enter your email and password."));
        }
        int match = user == null || Json.b(user, "house") ? 0 : Accounts.checkPassword(user, req.params.get("password"));
        if (match == 0) {
            return Http.Reply.json(200, Json.obj("error", true, "msg", "Incorrect email or password."));
        }
        boolean welcome = Json.l(user, "logins") == 1; // the first log-in after sign-up (registering opened a session)
        JsonObject session = accounts.openSession(user, req, match == 2);
        JsonObject reply = Http.svcOk();
        reply.add("msg", loginContent(req, user, session, welcome));
        return Http.Reply.json(200, reply);
    }

    private Http.Reply registerNew(Http.Req req) {
        String email = req.str("current_email").toLowerCase(Locale.ROOT);
        String firstName = req.str("first_name");
        String password = req.params.getOrDefault("new_password", "");
        if (firstName.isEmpty()) return Http.Reply.json(200, Json.obj("error", true, "msg", "Please enter your first name."));
        if (!validEmail(email)) return Http.Reply.json(200, Json.obj("error", true, "msg", "Please enter a valid email address."));
        if (password.trim().isEmpty()) return Http.Reply.json(200, Json.obj("error", true, "msg", "Please choose a password."));
        if (accounts.byEmail(email) != null) {
            return Http.Reply.json(200, Json.obj("error", true, "msg", "An account with this email already exists."));
        }
        String fbId = "";
        try {
            JsonElement fb = req.has("fbdata") ? JsonParser.parseString(req.str("fbdata")) : null;
            if (fb != null && fb.isJsonObject()) fbId = Json.s(fb.getAsJsonObject(), "id");
        } catch (RuntimeException ignored) {
            // not JSON: no Facebook id
        }
        String fb = fbId;
        // One-tap social sign-up: /user/check_email/ found the address free just before.
        boolean social = store.delete(SOCIAL_CHECKS, c -> email.equals(Json.s(c, "email"))
                || (!fb.isEmpty() && fb.equals(Json.s(c, "fb_id")))) > 0;
        JsonObject user = Json.obj("first_name", firstName, "last_name", req.str("last_name"), "email", email,
                "username", "", "about_me", "", "gender", req.str("gender"),
                "dob", String.join("-", req.str("dob_year"), req.str("dob_month"), req.str("dob_date")),
                "city", req.str("city"), "language_id", req.str("language_id"), "fb_id", fbId, "social", social,
                "photo", req.str("profileImgUrl"), "thumb", req.str("profileImgUrl"),
                "photo_width", req.num("oimg_width", 0), "photo_height", req.num("oimg_height", 0),
                "mobile_no", "", "country_code", "", "chat_uid", "", "logins", 0, "created", Accounts.now());
        JsonObject otp = store.first(OTPS, o -> Json.b(o, "verified") && !Json.b(o, "used")
                && (email.equals(Json.s(o, "email")) || (!req.str("device_uid").isEmpty()
                && req.str("device_uid").equals(Json.s(o, "device_uid")))));
        if (otp != null) {
            user.addProperty("mobile_no", Json.s(otp, "mobile_number"));
            user.addProperty("country_code", Json.s(otp, "country_code"));
            otp.addProperty("used", true);
            store.save(OTPS);
        }
        store.insert(Accounts.USERS, user);
        accounts.setPassword(user, password);
        StubServer.log("registered account " + Json.l(user, "id") + " <" + email + ">" + (social ? " (social sign-up)" : ""));
        JsonObject session = accounts.openSession(user, req, false);
        JsonObject reply = Http.svcOk();
        reply.add("msg", loginContent(req, user, session, true));
        return Http.Reply.json(200, reply);
    }

    /** Services.php checkEmail: {status: "success"} when the address is free. */
    private Http.Reply checkEmail(Http.Req req) {
        String email = req.str("Current_Email");
        if (!validEmail(email)) {
            return Http.Reply.json(200, Json.obj("status", "failure", "message", "Please enter a valid email address."));
        }
        if (accounts.byEmail(email) != null) {
            return Http.Reply.json(200, Json.obj("status", "failure", "message", "An account with this email already exists."));
        }
        return Http.Reply.json(200, Json.obj("status", "success", "message", "This email is available."));
    }

    /**
     * /user/check_email/ (social sign-in): 200 = no account, register; 202 = known account, with
     * type "new_user" for an account made by one-tap social sign-up (it logs in with the key the
     * app derives from dsalt; "" means the app's default, the one it signed up with) or
     * "old_user" for one with a typed password (also one whose password was changed on the
     * update page); 406 = neither an e-mail nor a Facebook id.
     */
    private Http.Reply checkEmailFbId(Http.Req req) {
        String email = req.str("email").toLowerCase(Locale.ROOT);
        String fbId = req.str("fb_id");
        boolean hasFb = !fbId.isEmpty() && !fbId.equals("0");
        if (!validEmail(email) && !hasFb) {
            return Http.fail(406, "invalid_email", "A valid email is needed.");
        }
        JsonObject user = validEmail(email) ? accounts.byEmail(email) : null;
        if (user == null && hasFb) user = store.first(Accounts.USERS, u -> fbId.equals(Json.s(u, "fb_id")));
        if (user == null) {
            store.delete(SOCIAL_CHECKS, c -> email.equals(Json.s(c, "email")));
            store.insert(SOCIAL_CHECKS, Json.obj("email", email, "fb_id", hasFb ? fbId : "", "created", Accounts.now()));
            return Http.rest(200, "No account with this email.", Json.obj("type", "not_found", "dsalt", ""));
        }
        boolean social = Json.b(user, "social");
        return Http.rest(202, 202, "An account with this email exists.", "",
                Json.obj("type", social ? "new_user" : "old_user", "dsalt", ""));
    }

    /** Services.php checkFbId: statusCode 404 when no account has this Facebook id. */
    private Http.Reply checkFbId(Http.Req req) {
        String fbId = req.str("fb_id");
        JsonObject user = fbId.isEmpty() ? null : store.first(Accounts.USERS, u -> fbId.equals(Json.s(u, "fb_id")));
        return Http.Reply.json(200, user == null
                ? Json.obj("statusCode", 404, "message", "No account uses this Facebook id.")
                : Json.obj("statusCode", 200, "message", "An account uses this Facebook id.", "email", Json.s(user, "email")));
    }

    /**
     * getUpdateStatus: the newest version code any client has reported is the latest; an older
     * client is told to update (force when below the stored minimum, 0 unless edited).
     */
    private Http.Reply updateStatus(Http.Req req) {
        long current = req.num("current_version", 0);
        String os = req.str("os_name").isEmpty() ? "android" : req.str("os_name").toLowerCase(Locale.ROOT);
        JsonObject row = store.first(SETTINGS, s -> ("app_version_" + os).equals(Json.s(s, "key")));
        if (row == null) {
            row = store.insert(SETTINGS, Json.obj("key", "app_version_" + os, "latest", current, "minimum", 0, "latest_name", req.str("versionName")));
        } else if (current > Json.l(row, "latest")) {
            row.addProperty("latest", current);
            row.addProperty("latest_name", req.str("versionName"));
            store.save(SETTINGS);
        }
        JsonObject reply = Http.svcOk();
        reply.addProperty("update", current < Json.l(row, "latest"));
        reply.addProperty("force_update", current < Json.l(row, "minimum"));
        reply.addProperty("latest_version", Json.l(row, "latest"));
        return Http.Reply.json(200, reply);
    }

    private Http.Reply updateDeviceToken(Http.Req req) {
        Accounts.Caller me = accounts.require(req, true);
        me.session.addProperty("device_token", req.str("device_token"));
        if (req.has("device_os")) me.session.addProperty("device_os", req.str("device_os"));
        store.save(Accounts.SESSIONS);
        JsonObject reply = Http.svcOk();
        reply.addProperty("msg", "Device token updated.");
        return Http.Reply.json(200, reply);
    }

    private Http.Reply logout(Http.Req req) {
        Accounts.Caller me = accounts.require(req, true);
        accounts.closeSession(me.session);
        JsonObject reply = Http.svcOk();
        reply.addProperty("msg", "Logged out.");
        return Http.Reply.json(200, reply);
    }

    // ------------------------------------------------------------------ mobile number check

    static String cleanNumber(String n) {
        return n.replaceAll("[\\s()-]", "");
    }

    static JsonObject findOtp(JsonStore store, String countryCode, String mobile) {
        String cc = cleanNumber(countryCode);
        String m = cleanNumber(mobile);
        JsonObject found = null;
        for (JsonObject o : store.where(OTPS, o -> cc.equals(Json.s(o, "country_code")) && m.equals(Json.s(o, "mobile_number")))) {
            found = o;
        }
        return found;
    }

    private Http.Reply sendOtp(Http.Req req) {
        String cc = cleanNumber(req.str("country_code"));
        String mobile = cleanNumber(req.str("mobile_number"));
        String email = req.str("email").toLowerCase(Locale.ROOT);
        if (!cc.matches("\\+?\\d{1,4}") || !mobile.matches("\\d{6,15}")) {
            return Http.fail(400, "invalid_number", "Please enter a valid mobile number.");
        }
        JsonObject owner = store.first(Accounts.USERS, u -> mobile.equals(Json.s(u, "mobile_no")) && cc.equals(Json.s(u, "country_code")));
        if (owner != null && !email.equals(Json.s(owner, "email"))) {
            return Http.fail(401, "number_taken", "This mobile number is already registered with another account.");
        }
        store.delete(OTPS, o -> cc.equals(Json.s(o, "country_code")) && mobile.equals(Json.s(o, "mobile_number")) && !Json.b(o, "verified"));
        String code = Accounts.digits(4);
        store.insert(OTPS, Json.obj("country_code", cc, "mobile_number", mobile, "email", email, "code", code,
                "expires", Accounts.now() + OTP_SECONDS, "attempts", 0, "verified", false, "used", false));
        StubServer.log("SMS to " + cc + " " + mobile + ": your verification code is " + code);
        return Http.ok(Json.obj("mobile_number", mobile, "country_code", cc, "expires_in", OTP_SECONDS));
    }

    private Http.Reply otpOnCall(Http.Req req) {
        JsonObject otp = findOtp(store, req.str("country_code"), req.str("mobile_number"));
        if (otp == null || Json.b(otp, "verified") || Json.l(otp, "expires") < Accounts.now()) {
            return Http.fail(400, "no_code", "Please ask for a new code first.");
        }
        StubServer.log("call to " + Json.s(otp, "country_code") + " " + Json.s(otp, "mobile_number")
                + ": reading out code " + Json.s(otp, "code"));
        return Http.ok(Json.obj("msg", "You will get a call shortly."));
    }

    private Http.Reply verifyOtp(Http.Req req) {
        JsonObject otp = findOtp(store, req.str("country_code"), req.str("mobile_number"));
        if (otp == null || Json.b(otp, "verified")) {
            return Http.fail(400, "no_code", "Please ask for a new code first.");
        }
        if (Json.l(otp, "expires") < Accounts.now() || Json.l(otp, "attempts") >= 5) {
            return Http.fail(400, "code_expired", "This code has expired. Please ask for a new one.");
        }
        if (!Json.s(otp, "code").equals(req.str("otp"))) {
            otp.addProperty("attempts", Json.l(otp, "attempts") + 1);
            store.save(OTPS);
            return Http.fail(401, "wrong_code", "The code you entered is incorrect.");
        }
        otp.addProperty("verified", true);
        otp.addProperty("device_uid", req.str("device_uid"));
        store.save(OTPS);
        return Http.ok(Json.obj("mobile_number", Json.s(otp, "mobile_number"), "country_code", Json.s(otp, "country_code"), "verified", true));
    }

    // ------------------------------------------------------------------ account settings

    private Http.Reply changeLanguage(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        if (!req.has("language_id")) return Http.fail(400, "missing_language", "Please choose a language.");
        me.user.addProperty("language_id", req.str("language_id"));
        me.session.addProperty("language_id", req.str("language_id"));
        store.save(Accounts.USERS);
        store.save(Accounts.SESSIONS);
        return Http.ok(Json.obj("msg", "updated successfully", "language_id", req.str("language_id")));
    }

    /** Stores the chat (Firebase) uid of the caller: field chat_uid (or uid / chat_id). */
    private Http.Reply updateChatId(Http.Req req) {
        Accounts.Caller me = accounts.require(req, false);
        String uid = req.has("chat_uid") ? req.str("chat_uid") : req.has("uid") ? req.str("uid") : req.str("chat_id");
        if (uid.isEmpty()) return Http.fail(400, "missing_chat_uid", "chat_uid is required.");
        me.user.addProperty("chat_uid", uid);
        store.save(Accounts.USERS);
        return Http.ok(Json.obj("chat_uid", uid));
    }

    // ------------------------------------------------------------------ password pages

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + title + "</title></head><body style=\"font-family:sans-serif;margin:24px\"><h2>" + title + "</h2>"
                + body + "</body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Http.Reply resetPasswordPage(Http.Req req) {
        String form = "<form method=\"post\"><p><input name=\"email\" type=\"email\" placeholder=\"Email\" required></p>"
                + "<p><button type=\"submit\">Send temporary password</button></p></form>";
        if (!req.method.equals("POST")) {
            return Http.Reply.html(200, page("Forgot password", "<p>Enter the email of your account.</p>" + form));
        }
        String email = req.str("email");
        JsonObject user = accounts.byEmail(email);
        if (user != null && !Json.b(user, "house")) {
            String temp = accounts.makeTempPassword(user);
            StubServer.log("e-mail to " + Json.s(user, "email") + ": your temporary password is " + temp);
        }
        return Http.Reply.html(200, page("Forgot password", "<p>If an account uses " + escape(email)
                + ", a temporary password is on its way. Sign in with it: it keeps working beside your old password,"
                + " and the app offers no change of a temporary password.</p>"));
    }

    private Http.Reply updatePasswordPage(Http.Req req) {
        Accounts.Caller me;
        try {
            me = accounts.require(req, false);
        } catch (Http.Fail f) {
            return Http.Reply.html(401, page("Change password", "<p>Your session has expired. Please sign in again.</p>"));
        }
        String hidden = "<input type=\"hidden\" name=\"account_id\" value=\"" + escape(req.str("account_id")) + "\">"
                + "<input type=\"hidden\" name=\"api_key\" value=\"" + escape(req.str("api_key")) + "\">"
                + "<input type=\"hidden\" name=\"version\" value=\"" + escape(req.str("version")) + "\">";
        String form = "<form method=\"post\">" + hidden
                + "<p><input name=\"current_password\" type=\"password\" placeholder=\"Current password\" required></p>"
                + "<p><input name=\"new_password\" type=\"password\" placeholder=\"New password\" required></p>"
                + "<p><input name=\"confirm_password\" type=\"password\" placeholder=\"Confirm new password\" required></p>"
                + "<p><button type=\"submit\">Change password</button></p></form>";
        if (!req.method.equals("POST")) {
            return Http.Reply.html(200, page("Change password", form));
        }
        String error = null;
        String fresh = req.params.getOrDefault("new_password", "");
        if (Accounts.checkPassword(me.user, req.params.getOrDefault("current_password", "")) == 0) {
            error = "The current password is incorrect.";
        } else if (fresh.length() < 6) {
            error = "The new password needs at least 6 characters.";
        } else if (!fresh.equals(req.params.getOrDefault("confirm_password", ""))) {
            error = "The two new passwords differ.";
        }
        if (error != null) {
            return Http.Reply.html(400, page("Change password", "<p style=\"color:#c00\">" + error + "</p>" + form));
        }
        // a typed password from now on: social sign-in asks for it (check_email answers "old_user")
        me.user.addProperty("social", false);
        accounts.setPassword(me.user, fresh);
        me.session.addProperty("temp_password", false);
        store.save(Accounts.SESSIONS);
        accounts.closeOtherSessions(me.id, Json.s(me.session, "session_id"));
        return Http.Reply.html(200, page("Change password", "<p>Your password has been changed.</p>"));
    }
}
