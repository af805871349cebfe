// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth SDK, not served here).
// No network: phone sign-in is checked against the codes PhoneAuthProvider "sent" in this process
// (see PhoneAuthProvider.getLastSentCode()). A matching code signs in a user with a uid that stays
// the same for a phone number within the process; anything else fails with
// FirebaseAuthInvalidCredentialsException. currentUser is that user until signOut().
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private final Map<String, String> uidByPhone = new HashMap<>();
    private FirebaseUser currentUser;
    private String languageCode;

    private FirebaseAuth() {
    }

    @NonNull
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public void setLanguageCode(@NonNull String languageCode) {
        this.languageCode = languageCode;
    }

    @Nullable
    public String getLanguageCode() {
        return languageCode;
    }

    @Nullable
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    @NonNull
    public synchronized Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        String phone = null;
        if (credential instanceof PhoneAuthCredential) {
            PhoneAuthCredential phoneCredential = (PhoneAuthCredential) credential;
            phone = PhoneAuthProvider.phoneForCode(phoneCredential.verificationId, phoneCredential.getSmsCode());
        }
        if (phone == null) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                "ERROR_INVALID_VERIFICATION_CODE", "The sms verification code is invalid."));
        }
        String uid = uidByPhone.get(phone);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
            uidByPhone.put(phone, uid);
        }
        final FirebaseUser user = new FirebaseUser(uid, phone);
        currentUser = user;
        AuthResult result = new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        };
        return Tasks.forResult(result);
    }
}
