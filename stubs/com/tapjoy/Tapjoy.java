// Stand-in for com.tapjoy.Tapjoy (Tapjoy SDK, not served here).
// No network: connect answers onConnectFailure on the main thread, currency calls answer their
// failure callbacks, and placements never load (see TJPlacement).
package com.tapjoy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.Hashtable;

public class Tapjoy {
    private static final String NOT_CONNECTED = "Tapjoy is not connected";

    private Tapjoy() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static boolean connect(Context context, String sdkKey, Hashtable<String, ?> connectFlags,
                                  final TJConnectListener listener) {
        if (listener != null) {
            post(listener::onConnectFailure);
        }
        return false;
    }

    /**
     * Ignores the flag, unlike the real SDK, which turns its debug logging on or off.
     */
    public static void setDebugEnabled(boolean enabled) {
    }

    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName, listener);
    }

    public static void getCurrencyBalance(final TJGetCurrencyBalanceListener listener) {
        if (listener != null) {
            post(() -> listener.onGetCurrencyBalanceResponseFailure(NOT_CONNECTED));
        }
    }

    public static void spendCurrency(int amount, final TJSpendCurrencyListener listener) {
        if (listener != null) {
            post(() -> listener.onSpendCurrencyResponseFailure(NOT_CONNECTED));
        }
    }

    public static void onActivityStart(Activity activity) {
    }

    public static void onActivityStop(Activity activity) {
    }
}
