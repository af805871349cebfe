// Stand-in for com.google.firebase.iid.FirebaseInstanceId (Firebase Instance ID SDK, not served here).
// No network: the instance id and the push token are random values made once and kept for the
// process; getInstanceId() returns an already completed Task. Asking for the token starts push
// delivery (com.google.firebase.messaging.MessagingDelivery), as the real SDK registers with FCM then.
package com.google.firebase.iid;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.MessagingDelivery;
import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);
    private final String token = id + ":APA91b" + UUID.randomUUID().toString().replace("-", "");

    private FirebaseInstanceId() {
    }

    @NonNull
    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    @NonNull
    public String getId() {
        return id;
    }

    @Nullable
    public String getToken() {
        MessagingDelivery.start(token);
        return token;
    }

    @NonNull
    public Task<InstanceIdResult> getInstanceId() {
        MessagingDelivery.start(token);
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getToken() {
                return token;
            }
        });
    }
}
