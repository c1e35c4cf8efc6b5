// Stand-in for play-services-auth 17.0.0's sign-in screen (com.google.android.gms.auth.api.signin.internal.
// SignInHubActivity), which leaves the build: a plain dialog-styled activity where the user types the Google
// account's name and e-mail on this machine. OK returns the account (RESULT_OK) as GoogleSignInAccount JSON: an id
// derived from the e-mail (the same e-mail gets the same id again), an ID token, the e-mail, the name split into
// given and family name, and the profile and email scopes. OK with no name or an e-mail lacking '@' returns status
// 12500 (SIGN_IN_FAILED); Cancel or back returns 12501 (SIGN_IN_CANCELLED). GoogleSignIn reads the result.
// The views carry the ids signin_name, signin_email, signin_ok and signin_cancel, looked up by name in the app's
// resources (where src/main/res/values/ids_signin.xml declares them), so that the start can fill them in.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.common.Scopes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

public class SignInHubActivity extends Activity {

    static final String EXTRA_ACCOUNT = "googleSignInAccount";
    static final String EXTRA_STATUS = "googleSignInStatus";
    static final int SIGN_IN_FAILED = 12500;
    static final int SIGN_IN_CANCELLED = 12501;

    // ID tokens last an hour.
    private static final long TOKEN_LIFETIME_SECONDS = 3600;

    private EditText name;
    private EditText email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(android.R.style.Theme_DeviceDefault_Light_Dialog);
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, SIGN_IN_CANCELLED));
        TextView title = new TextView(this);
        title.setText("Sign in with Google");
        name = field("signin_name", "Name", InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        email = field("signin_email", "E-mail", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        Button ok = button("signin_ok", "OK");
        Button cancel = button("signin_cancel", "Cancel");
        ok.setOnClickListener(v -> signIn());
        cancel.setOnClickListener(v -> finish());
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        form.setPadding(padding, padding, padding, padding);
        form.addView(title);
        form.addView(name);
        form.addView(email);
        form.addView(ok);
        form.addView(cancel);
        setContentView(form);
    }

    private void signIn() {
        String fullName = name.getText().toString().trim();
        String address = email.getText().toString().trim();
        if (fullName.isEmpty() || !address.contains("@")) {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, SIGN_IN_FAILED));
            finish();
            return;
        }
        int space = fullName.indexOf(' ');
        try {
            JSONObject account = new JSONObject()
                    .put("id", accountId(address))
                    .put("tokenId", UUID.randomUUID().toString())
                    .put("email", address)
                    .put("displayName", fullName)
                    .put("givenName", space < 0 ? fullName : fullName.substring(0, space))
                    .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS))
                    .put("obfuscatedIdentifier", accountId(address))
                    .put("grantedScopes", new JSONArray().put(Scopes.PROFILE).put(Scopes.EMAIL));
            if (space >= 0) {
                account.put("familyName", fullName.substring(space + 1).trim());
            }
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, account.toString()));
        } catch (JSONException e) {
            setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_STATUS, SIGN_IN_FAILED));
        }
        finish();
    }

    // A 21-digit number drawn from the account's e-mail.
    private static String accountId(String address) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(address.toLowerCase(Locale.ROOT).getBytes(StandardCharsets.UTF_8));
            BigInteger base = BigInteger.TEN.pow(20);
            return new BigInteger(1, digest).mod(base.multiply(BigInteger.valueOf(9))).add(base).toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private EditText field(String idName, String hint, int variation) {
        EditText field = new EditText(this);
        field.setId(id(idName));
        field.setHint(hint);
        field.setSingleLine(true);
        field.setInputType(InputType.TYPE_CLASS_TEXT | variation);
        return field;
    }

    private Button button(String idName, String text) {
        Button button = new Button(this);
        button.setId(id(idName));
        button.setText(text);
        return button;
    }

    private int id(String name) {
        int id = getResources().getIdentifier(name, "id", getPackageName());
        return id != 0 ? id : View.generateViewId();
    }
}
