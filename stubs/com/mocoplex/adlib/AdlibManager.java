// Stand-in for com.mocoplex.adlib.AdlibManager (Adlib ad SDK, not served here).
// Ads never fill: once a container is set, the ads handler gets one "failed to receive" message
// (what = -1, obj = platform name) and the container stays as it is.
package com.mocoplex.adlib;

import android.content.Context;
import android.os.Handler;

public class AdlibManager {
    public static final String NO_FILL_PLATFORM = "ADLIB";

    private final String key;
    private Handler adsHandler;

    public AdlibManager(String key) {
        this.key = key;
    }

    public void onCreate(Context context) {
    }

    public void onResume(Context context) {
    }

    public void onPause(Context context) {
    }

    public void onDestroy(Context context) {
        adsHandler = null;
    }

    public void setAdsHandler(Handler handler) {
        this.adsHandler = handler;
    }

    public void setAdsContainer(int containerId) {
        if (adsHandler != null) {
            adsHandler.obtainMessage(-1, NO_FILL_PLATFORM).sendToTarget();
        }
    }
}
