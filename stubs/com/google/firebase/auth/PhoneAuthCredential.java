// Stand-in for com.google.firebase.auth.PhoneAuthCredential (Firebase Auth SDK, not served here).
// Built by PhoneAuthProvider.getCredential(verificationId, code).
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class PhoneAuthCredential extends AuthCredential {
    final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    @Override
    public String getProvider() {
        return PhoneAuthProvider.PROVIDER_ID;
    }

    @Nullable
    public String getSmsCode() {
        return smsCode;
    }
}
