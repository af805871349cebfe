// Stand-in for com.google.firebase.auth.AuthResult (Firebase Auth SDK, not served here).
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public interface AuthResult {
    @Nullable
    FirebaseUser getUser();
}
