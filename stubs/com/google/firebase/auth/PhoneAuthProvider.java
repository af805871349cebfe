// Stand-in for com.google.firebase.auth.PhoneAuthProvider (Firebase Auth SDK, not served here).
// No SMS is sent: verifyPhoneNumber makes a random 6-digit code for the number and, on the main
// thread, calls onCodeSent(verificationId, token), or onVerificationFailed with
// FirebaseAuthInvalidCredentialsException when the number is not in E.164 form (+ and 7-15 digits).
// Tests and manual runs read the code with PhoneAuthProvider.getLastSentCode() (and the number with
// getLastSentPhoneNumber()); FirebaseAuth.signInWithCredential accepts only that code for that
// verificationId.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.firebase.FirebaseException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class PhoneAuthProvider {
    public static final String PROVIDER_ID = "phone";

    private static final SecureRandom random = new SecureRandom();
    /** verificationId -> {phone number, code} */
    private static final Map<String, String[]> sent = new HashMap<>();
    private static String lastSentCode;
    private static String lastSentPhoneNumber;

    private PhoneAuthProvider() {
    }

    /** The code of the latest verifyPhoneNumber call in this process, or null if none. */
    @Nullable
    public static synchronized String getLastSentCode() {
        return lastSentCode;
    }

    /** The phone number of the latest verifyPhoneNumber call in this process, or null if none. */
    @Nullable
    public static synchronized String getLastSentPhoneNumber() {
        return lastSentPhoneNumber;
    }

    public static void verifyPhoneNumber(@NonNull PhoneAuthOptions options) {
        final OnVerificationStateChangedCallbacks callbacks = options.callbacks;
        Handler main = new Handler(Looper.getMainLooper());
        if (!options.phoneNumber.matches("\\+[0-9]{7,15}")) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseAuthInvalidCredentialsException(
                "ERROR_INVALID_PHONE_NUMBER", "The format of the phone number provided is incorrect.")));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        synchronized (PhoneAuthProvider.class) {
            lastSentCode = String.format(Locale.US, "%06d", random.nextInt(1000000));
            lastSentPhoneNumber = options.phoneNumber;
            sent.put(verificationId, new String[]{options.phoneNumber, lastSentCode});
        }
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    @NonNull
    public static PhoneAuthCredential getCredential(@NonNull String verificationId, @NonNull String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** The phone number the code was sent to, when the code matches the one sent for verificationId. */
    static synchronized String phoneForCode(String verificationId, String code) {
        String[] entry = verificationId == null ? null : sent.get(verificationId);
        if (entry == null || !entry[1].equals(code)) {
            return null;
        }
        return entry[0];
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(@NonNull PhoneAuthCredential credential);

        public abstract void onVerificationFailed(@NonNull FirebaseException e);

        public void onCodeSent(@NonNull String verificationId, @NonNull ForceResendingToken token) {
        }
    }
}
