// Stand-in for com.facebook.AccessToken (Facebook SDK 8.2.0, facebook-core): the token of an account signed in
// through the stand-in login dialog (com.facebook.login.LoginManager). The current token is kept in memory; changes
// reach the started AccessTokenTrackers.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the current token only in a static field, and its getToken and getUserId are
 * package-private, whereas the SDK persists the current token across restarts and makes both
 * getters public.
 */
public final class AccessToken {

    // Long-lived tokens last 60 days.
    private static final long LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;
    private final Date expires;

    public AccessToken(String accessToken, String userId, Collection<String> permissions,
                       Collection<String> declinedPermissions) {
        this.token = accessToken;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.declinedPermissions = Collections.unmodifiableSet(new HashSet<>(declinedPermissions));
        this.expires = new Date(System.currentTimeMillis() + LIFETIME_MILLIS);
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = currentAccessToken;
        currentAccessToken = accessToken;
        if (old != accessToken) {
            AccessTokenTracker.currentAccessTokenChanged(old, accessToken);
        }
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }

    String getToken() {
        return token;
    }

    String getUserId() {
        return userId;
    }
}
