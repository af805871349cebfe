// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging SDK, not served here).
// A plain Service; MessagingDelivery creates the app's subclass (the manifest's MESSAGING_EVENT service) and calls
// onNewToken / onMessageReceived on it, as FCM does.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.NonNull;

public abstract class FirebaseMessagingService extends Service {
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /** What the system does before a service runs: base context, then onCreate. */
    final void attach(Context base) {
        attachBaseContext(base);
        onCreate();
    }

    public void onMessageReceived(@NonNull RemoteMessage message) {
    }

    public void onNewToken(@NonNull String token) {
    }
}
