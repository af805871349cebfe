/*
 * Abstract base for a card layout's binding: it passes the binding component, root view and
 * observed-field count to ViewDataBinding and keeps only the root LinearLayout as a public field.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class CardBaseBinding extends ViewDataBinding {

    // views
    public final LinearLayout rootLayout;

    protected CardBaseBinding(Object bindingComponent, View root, int localFieldCount
        , LinearLayout rootLayout
        , TextView nameText
        , CircleImageView avatarImage
        , TextView infoText
        ) {
        super(bindingComponent, root, localFieldCount);
        this.rootLayout = rootLayout;
    }
}
