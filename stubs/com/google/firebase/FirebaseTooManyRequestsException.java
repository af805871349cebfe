// Stand-in for com.google.firebase.FirebaseTooManyRequestsException (Firebase SDK, not served here).
package com.google.firebase;

public class FirebaseTooManyRequestsException extends FirebaseException {
    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
