/*
 * Abstract base for the profile layout's binding: it receives six views, including a
 * CircleImageView and a plain divider View, and forwards only the component, root and
 * observed-field count to ViewDataBinding.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ProfileBaseBinding extends ViewDataBinding {

    protected ProfileBaseBinding(Object bindingComponent, View root, int localFieldCount
        , LinearLayout profileLayout
        , View divider
        , TextView detailText
        , CircleImageView profileImage
        , TextView statusText
        , TextView nameText
        ) {
        super(bindingComponent, root, localFieldCount);
    }
}
