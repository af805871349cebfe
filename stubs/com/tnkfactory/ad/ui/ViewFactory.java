// Stand-in for com.tnkfactory.ad.ui.ViewFactory (Tnk ad SDK, not served here): the view helpers
// the app's RewardAdView copy calls.
package com.tnkfactory.ad.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewFactory {
    private ViewFactory() {
    }

    public static View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    public static RelativeLayout createRelativeLayout(Context context, ViewGroup.LayoutParams params, int id) {
        RelativeLayout layout = new RelativeLayout(context);
        layout.setLayoutParams(params);
        layout.setId(id);
        return layout;
    }

    public static TextView createTextView(Context context, ViewGroup.LayoutParams params, int id) {
        TextView textView = new TextView(context);
        textView.setLayoutParams(params);
        textView.setId(id);
        return textView;
    }
}
