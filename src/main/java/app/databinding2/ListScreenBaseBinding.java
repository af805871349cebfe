/*
 * Abstract base for the list screen's binding: the constructor receives seven views, among them
 * the search field, recycler view and ad container, but passes only the component, root and
 * observed-field count to ViewDataBinding and stores none of the views.
 */
package app.databinding2;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.mocoplex.adlib.AdlibAdViewContainer;

public abstract class ListScreenBaseBinding extends ViewDataBinding {

    protected ListScreenBaseBinding(Object bindingComponent, View root, int localFieldCount
        , AdlibAdViewContainer adContainer
        , EditText searchEdit
        , LinearLayout searchLayout
        , RecyclerView recyclerView
        , TextView listText
        , ImageView searchIcon
        , Toolbar toolbar
        ) {
        super(bindingComponent, root, localFieldCount);
    }
}
