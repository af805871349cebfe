// Stand-in for com.google.firebase.iid.InstanceIdResult (Firebase Instance ID SDK, not served here).
package com.google.firebase.iid;

import androidx.annotation.NonNull;

public interface InstanceIdResult {
    @NonNull
    String getId();

    @NonNull
    String getToken();
}
