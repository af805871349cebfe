// Stand-in for com.google.firebase.auth.AuthCredential (Firebase Auth SDK, not served here).
package com.google.firebase.auth;

public abstract class AuthCredential {
    public abstract String getProvider();
}
