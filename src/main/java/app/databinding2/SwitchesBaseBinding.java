/*
 * Abstract base for a layout with a container and four switches: the constructor forwards the
 * component, root and observed-field count to ViewDataBinding and stores all five views as public
 * final fields, in the same order the subclass passes them.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.ViewDataBinding;

public abstract class SwitchesBaseBinding extends ViewDataBinding {

    // views
    public final LinearLayout container;
        public final SwitchCompat switchOne;
        public final SwitchCompat switchTwo;
        public final SwitchCompat switchThree;
        public final SwitchCompat switchFour;

    protected SwitchesBaseBinding(Object bindingComponent, View root, int localFieldCount
        , LinearLayout container
        , SwitchCompat switchOne
        , SwitchCompat switchTwo
        , SwitchCompat switchThree
        , SwitchCompat switchFour
        ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.switchOne = switchOne;
        this.switchTwo = switchTwo;
        this.switchThree = switchThree;
        this.switchFour = switchFour;
    }
}
