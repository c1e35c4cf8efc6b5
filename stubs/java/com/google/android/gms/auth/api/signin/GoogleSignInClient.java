// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInClient (play-services-auth 17.0.0): its sign-in
// intent opens the stand-in SignInHubActivity. Nothing is kept signed in on this machine, so signing out has
// nothing to clear.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleSignInClient {

    private final Activity activity;

    GoogleSignInClient(Activity activity) {
        this.activity = activity;
    }

    public Intent getSignInIntent() {
        return new Intent(activity, SignInHubActivity.class);
    }

    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
