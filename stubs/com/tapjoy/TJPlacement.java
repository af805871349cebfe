// Stand-in for com.tapjoy.TJPlacement (Tapjoy SDK, not served here).
// No network: requestContent answers onRequestFailure on the main thread; content is never
// available or ready, and showContent does nothing.
package com.tapjoy;

import android.os.Handler;
import android.os.Looper;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private TJPlacementVideoListener videoListener;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public void setVideoListener(TJPlacementVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void requestContent() {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(
                () -> listener.onRequestFailure(this, new TJError(-1, "Tapjoy is not connected")));
        }
    }

    public boolean isContentAvailable() {
        return false;
    }

    public boolean isContentReady() {
        return false;
    }

    public void showContent() {
    }
}
