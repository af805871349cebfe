/*
 * Abstract base for the main screen's binding, which holds a pager, several layout and image
 * pairs, header and footer areas and an ad container. The constructor takes nineteen views and
 * forwards the component, root and observed-field count to ViewDataBinding. It stores six of the
 * views as public final fields, and the other thirteen are passed in but not kept.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.mocoplex.adlib.AdlibAdViewContainer;

public abstract class MainBaseBinding extends ViewDataBinding {

    // views
    public final AdlibAdViewContainer adContainer;
        public final LinearLayout contentLayout;
        public final LinearLayout footerLayout;
        public final ImageView iconView;
        public final TextView subtitleView;
        public final TextView titleView;

    protected MainBaseBinding(Object bindingComponent, View root, int localFieldCount
        , AdlibAdViewContainer adContainer
        , LinearLayout bottomLayout
        , ViewPager viewPager
        , RelativeLayout dashLayout
        , ImageView dashView
        , RelativeLayout listLayout
        , ImageView listView
        , RelativeLayout personLayout
        , ImageView personView
        , TextView titleView
        , ImageView titleImage
        , LinearLayout contentLayout
        , RelativeLayout menuLayout
        , ImageView menuView
        , TextView headerText
        , TextView subtitleView
        , ImageView iconView
        , LinearLayout footerLayout
        , LinearLayout topLayout
        ) {
        super(bindingComponent, root, localFieldCount);
        // Callers reach the ad container, content area, footer, icon, subtitle and title through
        // these fields.
        this.adContainer = adContainer;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.iconView = iconView;
        this.subtitleView = subtitleView;
        this.titleView = titleView;
    }
}
