// Stand-in for com.facebook.login.LoginManager (Facebook SDK 8.2.0, facebook-common, which leaves the build with the
// rest of the SDK). No Facebook server can be reached here, so logging in shows a plain dialog where the user types
// the account's name and e-mail (the e-mail may stay empty: then "email" is declined, as when a user withholds it).
// OK signs that account in on this machine: its user id is derived from the e-mail (or, without one, the name), so
// the same account gets the same id again; its /me JSON (id, name, first_name, last_name, email, picture) is kept
// in the app's SharedPreferences "com.facebook.login.accounts" for GraphRequest.newMeRequest; a new AccessToken
// with the permissions asked for becomes the current one; and the registered callback gets onSuccess.
// Cancel or back calls onCancel; OK with no name, or with an e-mail lacking '@', calls onError.
// The dialog's views carry the ids signin_name, signin_email, signin_ok and signin_cancel, looked up by name in the
// app's resources (where src/main/res/values/ids_signin.xml declares them), so that the start can fill them in.
package com.facebook.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

public class LoginManager {

    private static final String ACCOUNTS = "com.facebook.login.accounts";

    private static LoginManager instance;

    private FacebookCallback<LoginResult> callback;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Activity activity, Collection<String> permissions) {
        Dialog dialog = new Dialog(activity);
        TextView title = new TextView(activity);
        title.setText("Log in with Facebook");
        EditText name = field(activity, "signin_name", "Name", InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        EditText email = field(activity, "signin_email", "E-mail", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button ok = button(activity, "signin_ok", "OK");
        Button cancel = button(activity, "signin_cancel", "Cancel");
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        form.setPadding(padding, padding, padding, padding);
        form.addView(title);
        form.addView(name);
        form.addView(email);
        form.addView(ok);
        form.addView(cancel);
        dialog.setContentView(form);
        dialog.setOnCancelListener(d -> {
            if (callback != null) {
                callback.onCancel();
            }
        });
        cancel.setOnClickListener(v -> dialog.cancel());
        ok.setOnClickListener(v -> {
            dialog.dismiss();
            signIn(activity, permissions, name.getText().toString().trim(), email.getText().toString().trim());
        });
        dialog.show();
    }

    private void signIn(Context context, Collection<String> permissions, String name, String email) {
        FacebookCallback<LoginResult> callback = this.callback;
        if (name.isEmpty() || (!email.isEmpty() && !email.contains("@"))) {
            if (callback != null) {
                callback.onError(new FacebookException(name.isEmpty()
                        ? "Login failed: no account name was given." : "Login failed: " + email + " is not an e-mail address."));
            }
            return;
        }
        // Permissions may come as one comma-separated string.
        Set<String> granted = new HashSet<>();
        granted.add("public_profile");
        for (String permission : permissions) {
            for (String part : permission.split(",")) {
                if (!part.trim().isEmpty()) {
                    granted.add(part.trim());
                }
            }
        }
        Set<String> declined = new HashSet<>();
        if (email.isEmpty() && granted.remove("email")) {
            declined.add("email");
        }
        String userId = userId(email.isEmpty() ? name : email);
        int space = name.indexOf(' ');
        try {
            JSONObject me = new JSONObject()
                    .put("id", userId)
                    .put("name", name)
                    .put("first_name", space < 0 ? name : name.substring(0, space))
                    .put("last_name", space < 0 ? "" : name.substring(space + 1).trim())
                    .put("picture", new JSONObject().put("data", new JSONObject().put("is_silhouette", true)));
            if (!email.isEmpty()) {
                me.put("email", email);
            }
            context.getApplicationContext().getSharedPreferences(ACCOUNTS, Context.MODE_PRIVATE).edit()
                    .putString(userId, me.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), userId, granted, declined);
        AccessToken.setCurrentAccessToken(token);
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
    }

    // A 16-digit number drawn from the account's e-mail or name.
    private static String userId(String account) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(account.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
            BigInteger span = BigInteger.valueOf(9_000_000_000_000_000L);
            return new BigInteger(1, digest).mod(span).add(BigInteger.valueOf(1_000_000_000_000_000L)).toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static EditText field(Context context, String idName, String hint, int variation) {
        EditText field = new EditText(context);
        field.setId(id(context, idName));
        field.setHint(hint);
        field.setSingleLine(true);
        field.setInputType(InputType.TYPE_CLASS_TEXT | variation);
        return field;
    }

    private static Button button(Context context, String idName, String text) {
        Button button = new Button(context);
        button.setId(id(context, idName));
        button.setText(text);
        return button;
    }

    private static int id(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        return id != 0 ? id : View.generateViewId();
    }
}
