// Stand-in for com.tnkfactory.ad.TnkAdListener (Tnk ad SDK, not served here).
package com.tnkfactory.ad;

public interface TnkAdListener {
    void onClose(int type);

    void onFailure(int errCode);

    void onLoad();

    void onShow();
}
