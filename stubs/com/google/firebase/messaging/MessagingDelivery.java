// Stand-in for Firebase Cloud Messaging's delivery path (Google's push servers and the Play services client,
// not here). The app's stand-in server (stubs/stubserver) queues each data push per token behind
// GET /fcm/pull?token=; this class fetches them and hands each to the app's service for
// com.google.firebase.MESSAGING_EVENT (as the manifest names it) on the main thread, as FCM does: onNewToken(token)
// once the token exists, then onMessageReceived(RemoteMessage) per push.
// Server address: the app's setting api_base_url (SharedPreferences "<package>_preferences", else system
// property app.api_base_url, else http://127.0.0.1:8080/), the same the app's ApiClient reads.
package com.google.firebase.messaging;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

public final class MessagingDelivery {
    public static final String ACTION = "com.google.firebase.MESSAGING_EVENT";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080/";
    private static final int POLL_WAIT_MS = 10_000;

    private static Thread poller;
    private static FirebaseMessagingService service;
    private static Context serviceContext;

    private MessagingDelivery() {
    }

    /** Called when the app first asks for its token: tells the app the token and starts the background poll. */
    public static synchronized void start(@NonNull final String token) {
        if (poller != null) {
            return;
        }
        poller = new Thread(() -> poll(token), "fcm-stand-in");
        poller.setDaemon(true);
        poller.start();
        onMain(() -> {
            FirebaseMessagingService s = service(application());
            if (s != null) {
                s.onNewToken(token);
            }
        });
    }

    /** Fetches what is queued for this app's token now and delivers it (at once when called on the main thread). */
    public static int pullNow(@NonNull Context context) throws IOException {
        Context app = context.getApplicationContext();
        List<Map<String, String>> pushes = fetch(app, FirebaseInstanceId.getInstance().getToken(), 0);
        for (Map<String, String> data : pushes) {
            deliver(app, data);
        }
        return pushes.size();
    }

    private static void poll(String token) {
        while (true) {
            try {
                Context app = application();
                if (app == null) {
                    Thread.sleep(1000);
                    continue;
                }
                for (Map<String, String> data : fetch(app, token, POLL_WAIT_MS)) {
                    deliver(app, data);
                }
            } catch (InterruptedException e) {
                return;
            } catch (Exception e) {
                // server not up (yet): try again later
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    private static List<Map<String, String>> fetch(Context app, String token, int waitMs) throws IOException {
        URL url = new URL(baseUrl(app) + "fcm/pull?token=" + URLEncoder.encode(token, "UTF-8") + "&wait=" + waitMs);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(2000);
        connection.setReadTimeout(waitMs + 5000);
        try (Reader in = new InputStreamReader(connection.getInputStream(), "UTF-8")) {
            return new Gson().fromJson(in, new TypeToken<List<Map<String, String>>>() {}.getType());
        } finally {
            connection.disconnect();
        }
    }

    private static void deliver(Context app, Map<String, String> data) {
        onMain(() -> {
            FirebaseMessagingService s = service(app);
            if (s != null) {
                s.onMessageReceived(new RemoteMessage(data));
            }
        });
    }

    private static void onMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    /** The app's service for MESSAGING_EVENT, created and attached to the application once per application. */
    @Nullable
    private static FirebaseMessagingService service(@Nullable Context app) {
        if (app == null) {
            return null;
        }
        if (service != null && serviceContext == app) {
            return service;
        }
        Intent intent = new Intent(ACTION).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(intent, 0);
        if (found == null || found.isEmpty()) {
            return null;
        }
        try {
            FirebaseMessagingService s = (FirebaseMessagingService) Class
                    .forName(found.get(0).serviceInfo.name, true, app.getClassLoader())
                    .getDeclaredConstructor().newInstance();
            s.attach(app);
            service = s;
            serviceContext = app;
            return s;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + found.get(0).serviceInfo.name, e);
        }
    }

    private static String baseUrl(Context app) {
        String url = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getString("api_base_url", null);
        if (url == null) {
            url = System.getProperty("app.api_base_url", DEFAULT_BASE_URL);
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /** The running application (what FCM's own content provider would hand over at start). */
    @Nullable
    private static Context application() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
