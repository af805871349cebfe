/*
 * Abstract base for the drawer layout's binding: it forwards the component, root and
 * observed-field count to ViewDataBinding and keeps three of the eight values it receives,
 * including the nested NavBodyBinding for the included navigation body.
 */
package app.databinding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

public abstract class DrawerBaseBinding extends ViewDataBinding {

    // views
    public final DrawerLayout drawerLayout;
        /**
         * Holds the binding of an included layout rather than a view; the subclass registers it as
         * a contained binding.
         */
        public final NavBodyBinding navBody;
        public final NavigationView navigationView;

    protected DrawerBaseBinding(Object bindingComponent, View root, int localFieldCount
        , FrameLayout contentLayout
        , DrawerLayout drawerLayout
        , FrameLayout footerLayout
        , NavBodyBinding navBody
        , NavigationView navigationView
        , FrameLayout titleLayout
        , Toolbar toolbar
        , TextView titleView
        ) {
        super(bindingComponent, root, localFieldCount);
        this.drawerLayout = drawerLayout;
        this.navBody = navBody;
        this.navigationView = navigationView;
    }
}
