// Stand-in for com.mocoplex.adlib.AdlibAdViewContainer (Adlib ad SDK, not served here).
// An empty layout: no ad is ever placed in it.
package com.mocoplex.adlib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AdlibAdViewContainer extends RelativeLayout {
    public AdlibAdViewContainer(Context context) {
        super(context);
    }

    public AdlibAdViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdlibAdViewContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
