// Stand-in for com.google.firebase.auth.AuthResult (firebase-auth is not served): the result type of the sign-in
// and create-user Tasks. The app reads nothing from it.
package com.google.firebase.auth;

public interface AuthResult {
}
