// Stand-in for com.tnkfactory.ad.ServiceCallback (Tnk ad SDK, not served here).
package com.tnkfactory.ad;

import android.content.Context;

public interface ServiceCallback {
    void onReturn(Context context, Object result);
}
