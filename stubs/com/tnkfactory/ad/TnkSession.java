// Stand-in for com.tnkfactory.ad.TnkSession (Tnk ad SDK, not served here).
// No network: the offerwall never loads (popupAdList calls onFailure on the main thread), and the
// point query and purchase never answer, so no Tnk point is ever credited.
package com.tnkfactory.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TnkSession {
    public static final int FAIL_NO_AD = -1;

    private static String userName;

    private TnkSession() {
    }

    public static void enableLogging(boolean enable) {
    }

    public static void setUserName(Context context, String name) {
        userName = name;
    }

    public static void queryPoint(Context context, boolean showProgress, ServiceCallback callback) {
    }

    public static void purchaseItem(Context context, int cost, String itemName, boolean showProgress,
                                    ServiceCallback callback) {
    }

    public static void popupAdList(Activity activity, String title, final TnkAdListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onFailure(FAIL_NO_AD));
        }
    }
}
