// Stand-in for com.tapjoy.TJPlacementVideoListener (Tapjoy SDK, not served here).
package com.tapjoy;

public interface TJPlacementVideoListener {
    void onVideoStart(TJPlacement placement);

    void onVideoError(TJPlacement placement, String message);

    void onVideoComplete(TJPlacement placement);
}
