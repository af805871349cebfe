/*
 * Abstract base for an item layout's binding: the constructor takes eight views from its subclass,
 * passes the component, root and observed-field count to ViewDataBinding and keeps only the root
 * RelativeLayout as a public field.
 */
package app.databinding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ItemBaseBinding extends ViewDataBinding {

    // views
    public final RelativeLayout rootLayout;

    protected ItemBaseBinding(Object bindingComponent, View root, int localFieldCount
        , RelativeLayout rootLayout
        , ImageView profileImage
        , TextView itemText
        , LinearLayout bodyLayout
        , ImageView itemIcon
        , TextView itemSubtext
        , RelativeLayout itemLayout
        , LinearLayout headerLayout
        ) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
    }
}
