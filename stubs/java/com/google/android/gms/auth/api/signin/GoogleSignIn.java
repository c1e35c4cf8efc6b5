// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (play-services-auth 17.0.0, which leaves the
// build: Google's sign-in servers can't be reached here). Signing in goes through the stand-in SignInHubActivity,
// where the user types the account on this machine; its result becomes the served GoogleSignInAccount
// (play-services-base), made by that class's JSON factory. A cancelled sign-in fails with status 12501
// (SIGN_IN_CANCELLED) and a failed one with 12500 (SIGN_IN_FAILED), as in the SDK.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;

public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String account = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT);
        if (account != null) {
            try {
                // zaa(String) is GoogleSignInAccount's only public factory for a full account (play-services-base 17.5.0).
                return Tasks.forResult(GoogleSignInAccount.zaa(account));
            } catch (JSONException e) {
                return Tasks.forException(new ApiException(new Status(SignInHubActivity.SIGN_IN_FAILED)));
            }
        }
        int status = data == null ? SignInHubActivity.SIGN_IN_CANCELLED
                : data.getIntExtra(SignInHubActivity.EXTRA_STATUS, SignInHubActivity.SIGN_IN_CANCELLED);
        return Tasks.forException(new ApiException(new Status(status)));
    }
}
