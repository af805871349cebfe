/*
 * Abstract binding base for a profile view (container, circular image, name, locale, gender); its
 * constructor stores none of the views.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ProfileBaseBinding extends ViewDataBinding {

    protected ProfileBaseBinding(Object _bindingComponent, View _root, int _localFieldCount, LinearLayout container, TextView gender, CircleImageView image, TextView locale, TextView name) {
        super(_bindingComponent, _root, _localFieldCount);
    }

}
