/*
 * Abstract base for a single-title layout's binding; it receives the title TextView but forwards
 * only the component, root and observed-field count.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TitleBaseBinding extends ViewDataBinding {

    protected TitleBaseBinding(Object bindingComponent, View root, int localFieldCount
        , TextView titleText
        ) {
        super(bindingComponent, root, localFieldCount);
    }
}
